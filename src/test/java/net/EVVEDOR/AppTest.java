/*
 * Exercises the app through its manifest under Robolectric: the launcher activity, Firebase
 * messaging auto-init, instance-id deletion, the C2D permission, and the install-referrer receiver
 * with its preference store. Firebase is reset and restarted on this test's context before every
 * test. Instance-id work runs through offMainThread, which blocks until a single background thread
 * has finished it.
 */
package net.EVVEDOR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welteno.pepiplay.com.unityplugin.Referral;

/** The app's own jobs, through its manifest: launch, push settings, token deletion, permission, referrer. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startFirebase() {
        // Android runs FirebaseInitProvider at start; Robolectric starts no content provider, and
        // keeps the app of an earlier test, on that test's context.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(context);
    }

    @Test
    public void launcherStartsTheActivity() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(OverrideUnityActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the lifecycle monitor
        // must report RESUMED.
        OverrideUnityActivity activity = Robolectric.buildActivity(OverrideUnityActivity.class, launcher).setup().get();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
    }

    @Test
    public void pushAutoInitFollowsAndPersists() throws Exception {
        OverrideUnityActivity activity = Robolectric.buildActivity(OverrideUnityActivity.class).setup().get();
        // disableFCM and enableFCM must show up at once in FirebaseMessaging's auto-init flag.
        activity.disableFCM();
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());
        activity.enableFCM();
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        activity.disableFCM();
        // A restart: a new Firebase app reads the stored choice.
        FirebaseApp.getInstance().delete();
        FirebaseApp.initializeApp(context);
        // The last call was disableFCM, so reading false from the fresh app proves the stored
        // choice was read.
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());
    }

    @Test
    public void tokenDeletionGivesANewInstanceId() throws Exception {
        OverrideUnityActivity activity = Robolectric.buildActivity(OverrideUnityActivity.class).setup().get();
        // The id is read off the main thread both times, and deleting the token must make the next
        // read return a different id.
        String before = offMainThread(() -> FirebaseInstanceId.getInstance().getId());
        offMainThread(() -> {
            activity.deleteTokenID();
            return null;
        });
        String after = offMainThread(() -> FirebaseInstanceId.getInstance().getId());
        assertNotEquals(before, after);

        // On the main thread the deletion fails, and the caller is told.
        assertThrows(java.io.IOException.class, activity::deleteTokenID);
        // A failed deletion must leave the id unchanged.
        assertEquals(after, offMainThread(() -> FirebaseInstanceId.getInstance().getId()));
    }

    @Test
    public void c2dPermissionIsDeclaredAndUsed() throws Exception {
        // Both Manifest classes must name the same permission string, so either constant can be
        // used below.
        assertEquals(com.Company.ProductName.Manifest.permission.C2D_MESSAGE, com.dorlebex.sdk.api.Manifest.permission.C2D_MESSAGE);
        String permission = com.dorlebex.sdk.api.Manifest.permission.C2D_MESSAGE;
        PackageManager packageManager = context.getPackageManager();
        PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
        // Signature protection lets only apps signed with the same key be granted the permission;
        // the app must also request it itself.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.getProtection());
        PackageInfo app = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(app.requestedPermissions).contains(permission));
    }

    @Test
    public void installReferrerBroadcastIsStoredForTheGame() {
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());
        // setPackage addresses the broadcast to this app's own receiver. Idling the main looper
        // lets that receiver run before the read.
        context.sendBroadcast(install.putExtra("referrer", "utm_source=store"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=store", Referral.getPreferenceString(context, "referrer"));

        install.removeExtra("referrer");
        context.sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();
        // A broadcast without the referrer extra must leave the lookup giving the same answer an
        // unknown key gives in preferencesRoundTrip.
        assertEquals("", Referral.getPreferenceString(context, "referrer"));
    }

    @Test
    public void preferencesRoundTrip() {
        Referral.setPreferenceString(context, "level", "7");
        assertEquals("7", Referral.getPreferenceString(context, "level"));
        assertEquals("", Referral.getPreferenceString(context, "unknown"));
    }

    private static <T> T offMainThread(Callable<T> call) throws Exception {
        // Each call gets a fresh single-thread executor. get() blocks until the call finishes and
        // wraps anything it throws in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }
}
