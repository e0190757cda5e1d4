package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SafeDK runtime's shared network state (an ad-quality service, not rebuilt): the
 * connections that the bridges follow, each with its response-stream wrapper.
 */
public class NetworkBridge {
    public static final Map<HttpURLConnection, f> a = new ConcurrentHashMap<>();

    public static void logWebviewLoadURLRequest(String sdkPackage, WebView view, String url) {
        Logger.d("SafeDKNetwork", sdkPackage + " WebView " + view + " loads " + url);
    }
}
