/*
 * Wraps HttpURLConnection and URLConnection calls, plus WebView.loadDataWithBaseURL, under the
 * tv.superawesome tag, reporting URLs, streams, headers and page data to CreativeInfoManager
 * around each platform call. It uses the same NetworkBridge.a reference as the com.dorlebex
 * bridge. urlConnectionGetInputStream records an HTTP connection whose returned stream is an f,
 * and httpUrlConnectionDisconnect removes that record and calls its a() before disconnecting.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * This does the same interception as the com.dorlebex bridge, tagged tv.superawesome. Only
 * loadDataWithBaseURL is covered among the WebView calls.
 */
public class SuperAwesomeNetworkBridge {

    /*
     * Network related injections
     */

    public static void httpUrlConnectionDisconnect(HttpURLConnection urlConnection) {
        Logger.d("SuperAwesomeNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        // Errors while releasing the tracked interceptor are dropped, so
        // urlConnection.disconnect() below always runs.
        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");

            f inputStreamInterceptor = NetworkBridge.a.remove(urlConnection);
            if (inputStreamInterceptor != null) {
                inputStreamInterceptor.a();
            }

        } catch (Throwable t) {
            // do nothing.
        }
        urlConnection.disconnect();
    }

    /**
     * The response code comes back unchanged; only a code from 200 to 299 triggers the body
     * report. For example, 200 is reported while 302 returns immediately, since any code of 300 or
     * more skips the report.
     */
    public static int httpUrlConnectionGetResponseCode(HttpURLConnection urlConnection) throws IOException {
        Logger.d("SuperAwesomeNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int responseCode = urlConnection.getResponseCode();
        if (responseCode < 200 || responseCode >= 300) {
            return responseCode;
        }
        // only on successful responses, hand the response body on
        String url = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + url);
        InputStream responseInputStream = urlConnection.getInputStream();
        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
        // The returned value is discarded here, unlike in urlConnectionGetInputStream, so nothing
        // is tracked for this connection by this call.
        CreativeInfoManager.a("tv.superawesome", url, responseInputStream, headerFields);
        return responseCode;
    }

    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {
        Logger.d("SuperAwesomeNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        InputStream rv;
        String url = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream: " + url);
        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();

        // The headers were read first. The caller then gets CreativeInfoManager's result rather
        // than necessarily the platform stream.
        rv = CreativeInfoManager.a("tv.superawesome", url, urlConnection.getInputStream(), headerFields);
        // Tracking needs both an HTTP connection and an f stream, because only those can be
        // released later through httpUrlConnectionDisconnect.
        if (urlConnection instanceof HttpURLConnection &&
                rv instanceof f) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + rv);

            f inputStreamInterceptor = (f)rv;
            HttpURLConnection conn = (HttpURLConnection)urlConnection;
            NetworkBridge.a.put(conn, inputStreamInterceptor);
            inputStreamInterceptor.a(conn);
        }
        return rv;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection connection) throws IOException {
        Logger.d("SuperAwesomeNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        // The platform stream is fetched before logging, so its IOException surfaces unlogged.
        OutputStream outputStream = connection.getOutputStream();
        String url = connection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + url);
        return CreativeInfoManager.a("tv.superawesome", url, outputStream);
    }

    public static void webviewLoadDataWithBaseURL(WebView view, String baseUrl, String data,
                                            String mimeType, String encoding, String historyUrl) {
        Logger.d("SuperAwesomeNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadDataWithBaseURL: " + baseUrl);
        // The base URL goes in first and the tag last. A null base URL is passed through to both
        // calls as given.
        CreativeInfoManager.a(baseUrl, data, view.toString(), "tv.superawesome");
        view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
