package tv.superawesome.sdk.publisher;

import android.content.Context;

/** Stand-in for the SuperAwesome ad SDK's video ads (an ad service, not rebuilt); see {@link SAAds}. */
public final class SAVideoAd {
    private static final SAAds ads = new SAAds(true);

    private SAVideoAd() {
    }

    public static void setListener(SAInterface listener) {
        ads.setListener(listener);
    }

    public static void load(int placementId, int lineItemId, int creativeId, Context context) {
        ads.load(placementId, lineItemId, creativeId, context);
    }

    public static boolean hasAdAvailable(int placementId) {
        return ads.hasAdAvailable(placementId);
    }

    /**
     * All events fire before this returns, not as the real video plays and closes.
     */
    public static void play(int placementId, Context context) {
        ads.play(placementId, context);
    }
}
