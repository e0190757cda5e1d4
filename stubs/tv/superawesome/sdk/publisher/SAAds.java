package tv.superawesome.sdk.publisher;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SuperAwesome ad SDK's ad store (an ad service, not rebuilt), shared by
 * {@link SAInterstitialAd} and {@link SAVideoAd}: loading a placement makes an ad available, and
 * playing one uses it up. No ad is fetched or shown.
 */
final class SAAds {
    private final boolean video;
    private final Set<Integer> loaded = ConcurrentHashMap.newKeySet();
    private SAInterface listener;

    SAAds(boolean video) {
        this.video = video;
    }

    void setListener(SAInterface listener) {
        this.listener = listener;
    }

    void load(int placementId, int lineItemId, int creativeId, Context context) {
        // Reports at once on the caller's thread, unlike the real SDK, which answers after a
        // network request; line item and creative ids are ignored.
        report(placementId, loaded.add(placementId) ? SAEvent.adLoaded : SAEvent.adAlreadyLoaded);
    }

    boolean hasAdAvailable(int placementId) {
        return loaded.contains(placementId);
    }

    void play(int placementId, Context context) {
        if (!loaded.remove(placementId)) {
            report(placementId, SAEvent.adFailedToShow);
            return;
        }
        report(placementId, SAEvent.adShown);
        if (video) {
            report(placementId, SAEvent.adEnded);
        }
        report(placementId, SAEvent.adClosed);
    }

    private void report(int placementId, SAEvent event) {
        if (listener != null) {
            listener.onEvent(placementId, event);
        }
    }
}
