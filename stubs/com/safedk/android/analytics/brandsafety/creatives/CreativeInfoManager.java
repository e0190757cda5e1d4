package com.safedk.android.analytics.brandsafety.creatives;

import android.media.MediaPlayer;

import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SafeDK runtime's creative tracker (an ad-quality service, not rebuilt): it logs
 * what the bridges report and hands the real streams on, examining no creative.
 */
public class CreativeInfoManager {

    public static InputStream a(String sdkPackage, String url, InputStream in, Map<String, List<String>> headers) {
        Logger.d("SafeDKNetwork", sdkPackage + " response from " + url + " headers " + headers);
        return new f(in);
    }

    public static OutputStream a(String sdkPackage, String url, OutputStream out) {
        Logger.d("SafeDKNetwork", sdkPackage + " request to " + url);
        return new FilterOutputStream(out) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }
        };
    }

    public static void a(String url, String data, String view, String sdkPackage) {
        Logger.d("SafeDKNetwork", sdkPackage + " WebView " + view + " content from " + url + ": " + data);
    }

    public static void onVideoCompleted(String sdkPackage, MediaPlayer player) {
        Logger.d("VideoBridge", sdkPackage + " video completed: " + player);
    }
}
