/*
 * Drives the SuperAwesome adapters under Robolectric the way LevelPlay calls them, and checks
 * which LevelPlay callbacks arrive and in what order. Every listener is a dynamic proxy that
 * appends its calls to the one shared calls field, so a single list assertion checks both the
 * callbacks and their sequence. Tests idle the main looper after load and show so queued work has
 * run before they assert. The listener tests at the end call onEvent directly.
 */
package com.ironsource.adapters.superawesome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ironsource.adapters.superawesome.interstitial.SuperAwesomeInterstitialAdapter;
import com.ironsource.adapters.superawesome.interstitial.SuperAwesomeInterstitialListener;
import com.ironsource.adapters.superawesome.rewarded.SuperAwesomeRewardedAdapter;
import com.ironsource.adapters.superawesome.rewarded.SuperAwesomeRewardedListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterstitialAd;

/** SuperAwesome through LevelPlay: network init, interstitial and rewarded video, as LevelPlay calls them. */
@RunWith(RobolectricTestRunner.class)
public class SuperAwesomeAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    /** A LevelPlay listener of any of the given types that records each call with its arguments. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // equals, hashCode and toString are answered by identity and never recorded, so using a
        // proxy as a map key leaves calls untouched. Any other method is recorded as its name,
        // plus its arguments in brackets when it has any, and returns null, which suits the void
        // callbacks used here.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return "listener";
                default:
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
            }
        });
    }

    /**
     * The placement id is given twice: once inside the serverData JSON and once as the placementId
     * entry of the configuration map. The extra map is empty.
     */
    private static AdData ad(String serverData, String placementId) {
        Map<String, Object> configuration = Collections.singletonMap("placementId", placementId);
        return new AdData(serverData, configuration, Collections.emptyMap());
    }

    private static AdData ad(int placementId) {
        // Example: ad(11) gives serverData {"placementId":"11","lineItemId":"7","creativeId":"9"}
        // and configuration placementId "11". The 7 and 9 match what
        // destroyUnhooksOnlyThisInstance passes to SAInterstitialAd.load.
        return ad("{\"placementId\":\"" + placementId + "\",\"lineItemId\":\"7\",\"creativeId\":\"9\"}", "" + placementId);
    }

    private static void idle() {
        // Runs every task queued on the Robolectric main looper, so callbacks delivered through it
        // arrive before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkInitReportsSuccess() throws Exception {
        SuperAwesomeAdapter network = new SuperAwesomeAdapter();
        network.init(ad(1), context, listener(NetworkInitializationListener.class));
        // Only onInitSuccess, with no arguments, is expected.
        assertEquals(List.of("onInitSuccess"), calls);
        assertEquals("5.5.0", network.getAdapterVersion());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        SuperAwesomeInterstitialAdapter adapter = new SuperAwesomeInterstitialAdapter(new NetworkSettings("SuperAwesome"));
        adapter.collectBiddingData(ad(11), context, listener(BiddingDataCallback.class));
        // Bidding data is reported at once, before any load, as onSuccess with an empty map. The
        // list is then cleared so the load assertions start empty.
        assertEquals(List.of("onSuccess[{}]"), calls);
        calls.clear();

        InterstitialAdListener listener = listener(InterstitialAdListener.class);
        adapter.loadAd(ad(11), context, listener);
        idle();
        assertEquals(List.of("onAdLoadSuccess"), calls);
        assertTrue(adapter.isAdAvailable(ad(11)));

        // The same listener serves both load and show, so the expected list keeps onAdLoadSuccess
        // ahead of the show callbacks.
        adapter.showAd(ad(11), Robolectric.buildActivity(Activity.class).setup().get(), listener);
        idle();
        assertEquals(List.of("onAdLoadSuccess", "onAdOpened", "onAdClosed"), calls);
        assertFalse(adapter.isAdAvailable(ad(11)));
    }

    @Test
    public void rewardedVideoEarnsTheRewardWhenItEnds() throws Exception {
        SuperAwesomeRewardedAdapter adapter = new SuperAwesomeRewardedAdapter(new NetworkSettings("SuperAwesome"));
        RewardedVideoAdListener listener = listener(RewardedVideoAdListener.class);
        adapter.loadAd(ad(21), context, listener);
        idle();
        assertTrue(adapter.isAdAvailable(ad(21)));
        adapter.showAd(ad(21), Robolectric.buildActivity(Activity.class).setup().get(), listener);
        idle();
        // The reward must come right after onAdEnded and before onAdClosed, which is the order
        // SuperAwesomeRewardedListener produces on adEnded.
        assertEquals(List.of("onAdLoadSuccess", "onAdOpened", "onAdEnded", "onAdRewarded", "onAdClosed"), calls);
    }

    @Test
    public void destroyUnhooksOnlyThisInstance() throws Exception {
        SuperAwesomeInterstitialAdapter first = new SuperAwesomeInterstitialAdapter(new NetworkSettings("SuperAwesome"));
        SuperAwesomeInterstitialAdapter second = new SuperAwesomeInterstitialAdapter(new NetworkSettings("SuperAwesome"));
        // Two adapters, each with its own listener, load the same placement 31.
        first.loadAd(ad(31), context, listener(InterstitialAdListener.class));
        second.loadAd(ad(31), context, listener(InterstitialAdListener.class));
        idle();
        calls.clear();

        // Destroying first must leave second's listener hooked. Loading placement 31 straight
        // through the SDK must still yield exactly one onAdLoadSuccess, and it is expected without
        // idling the looper.
        first.destroyAd(ad(31));
        SAInterstitialAd.load(31, 7, 9, context);
        assertEquals(List.of("onAdLoadSuccess"), calls);
        second.destroyAd(ad(31));
        // Once second is destroyed as well, a further load reaches no listener, so the list still
        // holds only the single earlier call.
        SAInterstitialAd.load(31, 7, 9, context);
        assertEquals(List.of("onAdLoadSuccess"), calls);
    }

    @Test
    public void loadAndShowRefuseWhatTheyCannotUse() throws Exception {
        SuperAwesomeInterstitialAdapter interstitial = new SuperAwesomeInterstitialAdapter(new NetworkSettings("SuperAwesome"));
        SuperAwesomeRewardedAdapter rewarded = new SuperAwesomeRewardedAdapter(new NetworkSettings("SuperAwesome"));
        // Four refusals are expected, in order: empty serverData, serverData without lineItemId, a
        // placement id that is not a number, and a show with nothing loaded. Each must arrive as a
        // failure callback, not as an exception.
        interstitial.loadAd(ad("", "41"), context, listener(InterstitialAdListener.class));
        rewarded.loadAd(ad("{\"placementId\":\"41\",\"creativeId\":\"9\"}", "41"), context, listener(RewardedVideoAdListener.class));
        interstitial.loadAd(ad("{\"placementId\":\"x\",\"lineItemId\":\"7\",\"creativeId\":\"9\"}", "x"), context,
                listener(InterstitialAdListener.class));
        rewarded.showAd(ad(41), Robolectric.buildActivity(Activity.class).setup().get(), listener(RewardedVideoAdListener.class));
        idle();
        assertEquals(List.of(
                "onAdLoadFailed[ADAPTER_ERROR_TYPE_INTERNAL, 1002, Missing params - serverData]",
                "onAdLoadFailed[ADAPTER_ERROR_TYPE_INTERNAL, 1002, Missing params - lineItemId]",
                "onAdLoadFailed[ADAPTER_ERROR_TYPE_INTERNAL, 1002, Missing params - placementId]",
                "onAdShowFailed[1001, Ad not available]"), calls);
    }

    @Test
    public void sdkLoadFailuresReachTheLoadListener() throws Exception {
        // Without any looper, adEmpty must map to no fill with the interstitial's own code, and
        // adFailedToLoad must map to an internal error with the generic code.
        new SuperAwesomeInterstitialListener(Map.of(51, listener(InterstitialAdListener.class)), Map.of())
                .onEvent(51, SAEvent.adEmpty);
        new SuperAwesomeRewardedListener(Map.of(51, listener(RewardedVideoAdListener.class)), Map.of())
                .onEvent(51, SAEvent.adFailedToLoad);
        // A show event for a placement with no listener must produce no call at all, which the
        // two-entry expected list confirms.
        new SuperAwesomeRewardedListener(Map.of(), Map.of()).onEvent(51, SAEvent.adShown);
        assertEquals(List.of(
                "onAdLoadFailed[ADAPTER_ERROR_TYPE_NO_FILL, 1158, No Fill]",
                "onAdLoadFailed[ADAPTER_ERROR_TYPE_INTERNAL, 510, Load Failed]"), calls);
    }
}
