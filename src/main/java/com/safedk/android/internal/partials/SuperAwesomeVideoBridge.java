/*
 * Reports a MediaPlayer as a completed video under the tv.superawesome tag, then stops the player.
 */
package com.safedk.android.internal.partials;

import android.media.MediaPlayer;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public class SuperAwesomeVideoBridge {

    public static void MediaPlayerStop(MediaPlayer mp) throws IllegalStateException {
        Logger.d("SuperAwesomeVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/SuperAwesomeVideoBridge;->MediaPlayerStop(Landroid/media/MediaPlayer;)V");
        // Exceptions from the report are logged and dropped so mp.stop() still runs, while an
        // IllegalStateException from stop reaches the caller.
        try {
            Logger.d("VideoBridge", "MediaPlayerStop: " + mp);
            CreativeInfoManager.onVideoCompleted("tv.superawesome", mp);
        } catch (Exception e) {
            Logger.d("VideoBridge", "exception in MediaPlayerStop: " + e.getMessage());
        }
        mp.stop();
    }
}
