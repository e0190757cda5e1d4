package com.safedk.android.internal;

import com.safedk.android.utils.Logger;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Stand-in for the SafeDK runtime's response-stream wrapper (an ad-quality service, not rebuilt):
 * it hands on the real stream's bytes unchanged while it watches its connection.
 */
public class f extends FilterInputStream {
    private HttpURLConnection connection;

    public f(InputStream in) {
        super(in);
    }

    public void a(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void a() {
        Logger.d("SafeDKNetwork", "stopped following " + connection);
        connection = null;
    }
}
