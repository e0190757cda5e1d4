package net.EVVEDOR;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

public class OverrideUnityActivity extends MessagingUnityPlayerActivity {
    public void enableFCM() {
        // This setting persists across app restarts.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }
    public void disableFCM() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
    }
    public void deleteTokenID() {
        // Failures are only printed, so the caller never learns whether the instance ID was
        // deleted.
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
    }
}
