/*
 * Runs as a Robolectric test and plays each host once, in order: Android, the game's scripts,
 * LevelPlay, then an instrumented ad SDK. It prints what each step returns and asserts nothing.
 * Android goes first because the referrer read and the FCM call need the activity and Firebase app
 * already started. LevelPlay then reuses that activity to show ads, and a proxy listener prints
 * every LevelPlay callback as it arrives.
 */
package net.EVVEDOR;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.adapters.superawesome.SuperAwesomeAdapter;
import com.ironsource.adapters.superawesome.interstitial.SuperAwesomeInterstitialAdapter;
import com.ironsource.adapters.superawesome.rewarded.SuperAwesomeRewardedAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.safedk.android.internal.partials.KIDOZSDKNetworkBridge;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welteno.pepiplay.com.unityplugin.Referral;

/**
 * The project's start: plays each host's part once (Android, the game's scripts, LevelPlay, an
 * instrumented ad SDK) and prints what comes back. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android: the init provider's step, the launcher activity, a Play Store referrer broadcast.
        FirebaseApp.initializeApp(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs the activity through create, start and resume, as a launch would.
        OverrideUnityActivity activity = Robolectric.buildActivity(OverrideUnityActivity.class, launcher).setup().get();
        System.out.println("Android started " + activity.getLocalClassName());
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=start"));
        // Delivers the queued broadcast to the app's receiver, so the referrer is stored before it
        // is printed.
        shadowOf(Looper.getMainLooper()).idle();

        // The game's scripts.
        System.out.println("Referral referrer = " + Referral.getPreferenceString(app, "referrer"));
        activity.enableFCM();
        System.out.println("FCM auto-init = " + FirebaseMessaging.getInstance().isAutoInitEnabled());

        // LevelPlay.
        Map<String, Object> placement = Map.of("placementId", "1001");
        // One AdData serves every adapter call: placement 1001 with line item 1 and creative 1 in
        // serverData, and the same placement in the configuration map.
        AdData ad = new AdData("{\"placementId\":\"1001\",\"lineItemId\":\"1\",\"creativeId\":\"1\"}", placement, Map.of());
        SuperAwesomeAdapter network = new SuperAwesomeAdapter();
        network.init(ad, app, printing(NetworkInitializationListener.class));
        System.out.println("SuperAwesome adapter " + network.getAdapterVersion() + ", SDK " + network.getNetworkSDKVersion());
        SuperAwesomeInterstitialAdapter interstitial = new SuperAwesomeInterstitialAdapter(new NetworkSettings("SuperAwesome"));
        InterstitialAdListener interstitialListener = printing(InterstitialAdListener.class);
        interstitial.loadAd(ad, app, interstitialListener);
        // Idling here lets the load callback arrive before showAd, since a show with nothing
        // loaded is refused.
        shadowOf(Looper.getMainLooper()).idle();
        // No idle follows this show. Any interstitial callbacks queued on the main looper are
        // printed at the idle after the rewarded show, along with the rewarded ones.
        interstitial.showAd(ad, activity, interstitialListener);
        SuperAwesomeRewardedAdapter rewarded = new SuperAwesomeRewardedAdapter(new NetworkSettings("SuperAwesome"));
        RewardedVideoAdListener rewardedListener = printing(RewardedVideoAdListener.class);
        rewarded.loadAd(ad, app, rewardedListener);
        shadowOf(Looper.getMainLooper()).idle();
        rewarded.showAd(ad, activity, rewardedListener);
        shadowOf(Looper.getMainLooper()).idle();

        // An instrumented ad SDK reading a page through its bridge.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html>creative</html>".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        URL page = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // openConnection gives a URLConnection, which the bridge's input-stream method takes as it
        // is. All the bytes are read before the server stops.
        byte[] read = KIDOZSDKNetworkBridge.urlConnectionGetInputStream(page.openConnection()).readAllBytes();
        System.out.println("KIDOZ bridge read " + new String(read, UTF_8));
        server.stop(0);
    }

    /** A LevelPlay listener that prints each call it gets. */
    @SuppressWarnings("unchecked")
    private static <T> T printing(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered by identity so the proxy can be compared and hashed,
                // and they are never printed.
                return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
            }
            // Only the interface and method names are printed, not the arguments. The null return
            // suits the void callbacks.
            System.out.println("LevelPlay <- " + type.getSimpleName() + "." + method.getName());
            return null;
        });
    }
}
