/*
 * Checks that the SafeDK bridge methods pass each call through to the real java.net or Android
 * object, and that they keep NetworkBridge's connection map in step. A JDK HttpServer on the
 * loopback address serves /page and records any request body in received, so these are real HTTP
 * exchanges with no outside network. The server is started before and stopped after every test.
 * WebView and MediaPlayer effects are read back through Robolectric shadows.
 */
package com.safedk.android.internal.partials;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The SafeDK bridges, called as instrumented SDK code calls them, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private HttpServer server;
    private String received;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the operating system pick a free port, which open reads back, so tests never
        // clash over a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            // Kept for the POST check. The handler reads the whole request body before it sends
            // the reply.
            received = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            byte[] body = "<html>ad</html>".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    private HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + path).openConnection();
    }

    @Test
    public void kidozNetworkCallsReachTheServer() throws Exception {
        HttpURLConnection page = open("/page");
        assertEquals(200, KIDOZSDKNetworkBridge.httpUrlConnectionGetResponseCode(page));
        InputStream body = KIDOZSDKNetworkBridge.urlConnectionGetInputStream(page);
        assertEquals("<html>ad</html>", new String(body.readAllBytes(), UTF_8));
        // The stream the bridge returned must be the very wrapper kept in NetworkBridge.a for this
        // connection, and disconnecting through the bridge must drop that entry.
        assertSame(body, NetworkBridge.a.get(page));
        KIDOZSDKNetworkBridge.httpUrlConnectionDisconnect(page);
        assertFalse(NetworkBridge.a.containsKey(page));

        // A path with no context gets the server's default 404, which the bridge must return
        // unchanged.
        assertEquals(404, KIDOZSDKNetworkBridge.httpUrlConnectionGetResponseCode(open("/missing")));

        HttpURLConnection post = open("/page");
        post.setDoOutput(true);
        // try-with-resources closes the stream before getResponseCode, which sends the request and
        // waits for the reply, so received holds the whole body.
        try (OutputStream out = KIDOZSDKNetworkBridge.urlConnectionGetOutputStream(post)) {
            out.write("event=impression".getBytes(UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        assertEquals("event=impression", received);
    }

    @Test
    public void kidozWebViewCallsReachTheView() {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        KIDOZSDKNetworkBridge.webviewLoadData(view, "<p>one</p>", "text/html", null);
        assertEquals("<p>one</p>", shadowOf(view).getLastLoadData().data);
        KIDOZSDKNetworkBridge.webviewLoadDataWithBaseURL(view, "https://ads.example/", "<p>two</p>", "text/html", null, null);
        assertEquals("https://ads.example/", shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
        KIDOZSDKNetworkBridge.webviewLoadUrl(view, "https://ads.example/a");
        assertEquals("https://ads.example/a", shadowOf(view).getLastLoadedUrl());
        KIDOZSDKNetworkBridge.webviewLoadUrl(view, "https://ads.example/b", Map.of("X-Ad", "1"));
        assertEquals("https://ads.example/b", shadowOf(view).getLastLoadedUrl());
        // Each load variant must reach the view unchanged; data, base URL, URL and extra headers
        // are read from the shadow's last-load records.
        assertEquals(Map.of("X-Ad", "1"), shadowOf(view).getLastAdditionalHttpHeaders());
    }

    @Test
    public void superAwesomeNetworkCallsPassOn() throws Exception {
        HttpURLConnection page = open("/page");
        InputStream body = SuperAwesomeNetworkBridge.urlConnectionGetInputStream(page);
        assertEquals("<html>ad</html>", new String(body.readAllBytes(), UTF_8));
        SuperAwesomeNetworkBridge.httpUrlConnectionDisconnect(page);
        assertFalse(NetworkBridge.a.containsKey(page));

        WebView view = new WebView(RuntimeEnvironment.getApplication());
        SuperAwesomeNetworkBridge.webviewLoadDataWithBaseURL(view, "https://sa.example/", "<p>v</p>", "text/html", null, null);
        assertEquals("<p>v</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void superAwesomeVideoStopStopsThePlayer() throws Exception {
        DataSource video = DataSource.toDataSource("video.mp4");
        // The shadow player needs media info for the data source. A 1000 ms clip with no
        // preparation delay lets prepare and start succeed at once.
        ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("video.mp4");
        player.prepare();
        player.start();
        SuperAwesomeVideoBridge.MediaPlayerStop(player);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
    }
}
