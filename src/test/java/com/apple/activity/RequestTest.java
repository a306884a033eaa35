/*
 * Checks what the app's HTTP requests carry and how a failed one is shown, driving the login and
 * user-centre screens. Each test points the JVM's HTTP proxy port at one of two places: an
 * in-process HttpServer that records every request it gets as a flat map, or a port with no
 * listener. The test then clicks a button and idles the main looper until the recorder or the
 * screen shows the outcome. After each test the port goes back to the backend server's, so later
 * tests reach it again.
 */
package com.apple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.evdelin.apple.activity.LoginActivity;
import com.evdelin.apple.activity.UserCenterActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The framework's request rules, through the screens that use them, against a recording server. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * The HttpServer's handler thread fills this list while the test thread reads it, hence a
     * copy-on-write list. Each map holds the method, the path, the api_version header and every
     * decoded query or form pair.
     */
    private final List<Map<String, String>> seen = new CopyOnWriteArrayList<Map<String, String>>();
    private HttpServer server;

    @After
    public void restoreProxy() {
        if (server != null) {
            server.stop(0);
        }
        // Runs after every test, whether it recorded or not; server is null when a test never
        // called record, as in the failure test.
        System.setProperty("http.proxyPort", String.valueOf(Host.backend().getPort()));
    }

    private void proxyTo(int port) {
        // Called first because it starts the backend server if needed and sets http.proxyHost to
        // loopback; the next line then overrides only the port.
        Host.backend();
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private void record() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    InputStream in = ex.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0;) {
                        body.write(buf, 0, n);
                    }
                    String query = ex.getRequestURI().getRawQuery();
                    Map<String, String> request = new HashMap<String, String>();
                    request.put("method", ex.getRequestMethod());
                    request.put("path", ex.getRequestURI().getPath());
                    request.put("api_version", ex.getRequestHeaders().getFirst("api_version"));
                    // Query and body are joined with '&' and split into pairs, and a body key
                    // overwrites a query key of the same name. With no query the string starts
                    // with '&', and the empty first piece fails the eq > 0 check, as any piece
                    // without a key does.
                    for (String pair : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            request.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        }
                    }
                    seen.add(request);
                    // Every request gets this same reply: code 200 and an empty data object.
                    byte[] reply = "{\"rtnStatus\":{\"code\":\"200\",\"message\":\"ok\"},\"data\":{}}".getBytes("UTF-8");
                    ex.sendResponseHeaders(200, reply.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(reply);
                    out.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        server.start();
        proxyTo(server.getAddress().getPort());
    }

    private void waitFor(final int requests) throws Exception {
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares against everything recorded so far, so the argument is a running total,
                // not a count of new requests. On timeout the list read or assertion that follows
                // fails.
                return seen.size() >= requests;
            }
        });
    }

    @Test
    public void requestsCarryCommonAndBizParamsAndTypesAbove10000ArePosted() throws Exception {
        record();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText("13900000001");
        login.findViewById(R.id.txt_login_getcode).performClick();
        waitFor(1);

        Map<String, String> sms = seen.get(0);
        assertEquals("GET", sms.get("method"));
        assertEquals("/endUser/getSmsCode.do", sms.get("path"));
        assertEquals("v1", sms.get("api_version"));
        assertEquals("13900000001", new JSONObject(sms.get("bizParams")).getString("phone"));
        JSONObject common = new JSONObject(sms.get("commonParams"));
        assertEquals("Android", common.getString("platform"));
        assertEquals("1.0", common.getString("version"));
        assertEquals(BaseApplication.mDeviceId, common.getString("deviceCode"));

        // Stored before the user centre is built, so its setup can read them.
        MySharedPreferencesMgr.setString("login_token", "token-7");
        MySharedPreferencesMgr.setString("login_name", "Seven");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.btn_center_logout).performClick();
        // A running total of three, counting the SMS request, and the latest one recorded is taken
        // as the logout.
        waitFor(3);

        Map<String, String> logout = seen.get(seen.size() - 1);
        assertEquals("POST", logout.get("method"));
        assertEquals("/endUser/loginOut.do", logout.get("path"));
        assertEquals("token-7", new JSONObject(logout.get("bizParams")).getString("userToken"));
    }

    @Test
    public void aFailedRequestShowsTheNoNetworkToastAndClosesTheLoadingDialog() throws Exception {
        // Binding port 0 and closing it at once leaves a port with no listener, so a request sent
        // through that proxy fails to connect.
        ServerSocket closed = new ServerSocket(0);
        proxyTo(closed.getLocalPort());
        closed.close();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText("13900000002");
        login.findViewById(R.id.txt_login_getcode).performClick();
        // The loading dialog must already be up right after the click, before any looper idling.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Idles until the failure path has dismissed the dialog; only then is the toast read.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        assertFalse(loading.isShowing());
        assertEquals("没有网络连接，请稍后重试。", ShadowToast.getTextOfLatestToast());
    }
}
