/*
 * Copies the "referrer" string extra from each received broadcast into the private MyPrefsFile
 * preferences, where Referral can read it back by the same key.
 */
package welteno.pepiplay.com.unityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class InstallStatusReceive extends BroadcastReceiver
{

    public static final String PREFS_NAME = "MyPrefsFile";
    @Override public void onReceive(Context context, Intent intent)
    {

        // Null when the intent lacks this extra; putString with null then removes the stored key.
        String referrerString = intent.getStringExtra("referrer");

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();


        editor.putString("referrer",referrerString);

        // apply saves asynchronously, so onReceive returns without waiting for the disk write.
        editor.apply();

    }
}
