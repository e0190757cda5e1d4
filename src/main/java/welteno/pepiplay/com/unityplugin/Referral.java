/*
 * Reads and writes string values in the same private MyPrefsFile preferences that
 * InstallStatusReceive fills, so getPreferenceString(context, "referrer") returns the stored
 * referrer.
 */
package welteno.pepiplay.com.unityplugin;

import android.content.Context;
import android.content.SharedPreferences;

public class Referral {

    public static final String PREFS_NAME = "MyPrefsFile";


    public static void setPreferenceString(Context context,String prefKey, String prefValue)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(prefKey, prefValue);
        // commit blocks until the write finishes, unlike apply in InstallStatusReceive, so the
        // value is saved before this method returns.
        editor.commit();
    }





    public static String getPreferenceString(Context context, String prefKey)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key yields an empty string rather than null.
        return settings.getString(prefKey, "");
    }
}
