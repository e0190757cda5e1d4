/*
 * Wraps HttpURLConnection, URLConnection and WebView calls under the com.dorlebex tag, logging
 * each one and handing its URL, stream, headers or page data to CreativeInfoManager around the
 * platform call. The input stream and disconnect wrappers share state through NetworkBridge.a.
 * urlConnectionGetInputStream adds an entry for an HTTP connection whose returned stream is an f.
 * httpUrlConnectionDisconnect later removes that entry and calls its a() before the real
 * disconnect, so the two work as a pair on the same connection. The class keeps no state of its
 * own and every method is static.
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
 * Each method stands in for one platform call made by com.dorlebex code. It passes what it sees to
 * CreativeInfoManager under that package name, then performs the original call.
 */
public class KIDOZSDKNetworkBridge {

    /*
     * Network related injections
     */
    public static void httpUrlConnectionDisconnect(HttpURLConnection urlConnection) {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        // Any failure while releasing the tracked interceptor is swallowed, so the real disconnect
        // below is reached whether or not an entry existed.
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
     * The platform code is returned unchanged in every case. Only codes 200 through 299 cause the
     * body to be opened and reported. For example, 204 goes on to the report, while 301 or 404
     * return at once without touching the body.
     */
    public static int httpUrlConnectionGetResponseCode(HttpURLConnection urlConnection) throws IOException {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

        int responseCode = urlConnection.getResponseCode();
        if (responseCode < 200 || responseCode >= 300) {
            return responseCode;
        }
        // only on successful responses, hand the response body on
        String url = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + url);
        // The value CreativeInfoManager returns for this stream is not kept here, so the caller
        // later gets the body from its own getInputStream call.
        InputStream responseInputStream = urlConnection.getInputStream();
        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();

        CreativeInfoManager.a("com.dorlebex", url, responseInputStream, headerFields);
        return responseCode;
    }

    /**
     * The caller receives whatever CreativeInfoManager returns for the connection's stream, which
     * need not be the platform stream itself. The headers are read before the stream is requested.
     */
    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        InputStream rv;
        String url = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream: " + url);
        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();

        rv = CreativeInfoManager.a("com.dorlebex", url, urlConnection.getInputStream(), headerFields);
        // Only an HTTP connection whose returned stream is an f is recorded, keyed by the
        // connection, and passed to a(conn). Plain URLConnections and other stream types come back
        // untracked, so httpUrlConnectionDisconnect finds nothing to remove for them.
        if (urlConnection instanceof HttpURLConnection && rv instanceof f) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + rv);

            f inputStreamInterceptor = (f)rv;
            HttpURLConnection conn = (HttpURLConnection)urlConnection;
            NetworkBridge.a.put(conn, inputStreamInterceptor);
            inputStreamInterceptor.a(conn);
        }
        return rv;
    }

    /**
     * The platform stream is obtained before the URL is read or logged, so an IOException from it
     * reaches the caller first. The caller then writes to whatever CreativeInfoManager returns for
     * it.
     */
    public static OutputStream urlConnectionGetOutputStream(URLConnection connection) throws IOException {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

        OutputStream outputStream = connection.getOutputStream();
        String url = connection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + url);
        return CreativeInfoManager.a("com.dorlebex", url, outputStream);
    }

    public static void webviewLoadData(WebView view, String data, String mimeType, String encoding) {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->webviewLoadData(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        Logger.d("SafeDKNetwork", "webviewLoadData: " + data);
        // Here the literal tag fills the first argument, where webviewLoadDataWithBaseURL passes
        // the base URL. In both methods the WebView is identified only by its toString() value.
        CreativeInfoManager.a("com.dorlebex", data, view.toString(), "com.dorlebex");
        view.loadData(data, mimeType, encoding);
    }

    public static void webviewLoadDataWithBaseURL(WebView view, String baseUrl, String data, String mimeType, String
            encoding, String historyUrl) {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        Logger.d("SafeDKNetwork", "webviewLoadDataWithBaseURL: " + baseUrl);
        CreativeInfoManager.a(baseUrl, data, view.toString(), "com.dorlebex");
        view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public static void webviewLoadUrl(WebView view, String url) {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");

        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
        NetworkBridge.logWebviewLoadURLRequest("com.dorlebex", view, url);
        view.loadUrl(url);
    }

    public static void webviewLoadUrl(WebView view, String url, Map<String, String> additionalHttpHeaders) {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;Ljava/util/Map;)V");

        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
        // Both loadUrl overloads report the request the same way. The extra headers of this
        // overload reach only the WebView, not the report.
        NetworkBridge.logWebviewLoadURLRequest("com.dorlebex", view, url);
        view.loadUrl(url, additionalHttpHeaders);
    }
}
