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
    public void deleteTokenID() throws java.io.IOException {
        // A failure is printed and passed on, so the caller learns that the instance ID stays.
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
}
