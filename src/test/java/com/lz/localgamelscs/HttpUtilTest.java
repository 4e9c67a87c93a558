/*
 * Tests HttpUtil.postFormRequest against a local HttpServer on a free port, with the lscs.server
 * property pointing at it. The server records each request as its URI plus its URL-decoded body
 * and always answers {"status":0} with the status in mCode. post() clears the last result, sends
 * the form, and waits until either callback sets mResult; mOnMain stays true only if every
 * callback ran on the main looper. The tests cover the address rewrite and the user fields added
 * to the body, failures reported to requestFailure, and a URL used unchanged when the property is
 * cleared.
 */
package com.lz.localgamelscs;

import android.os.Looper;

import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.HTTPUtils.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** HttpUtil: where the lscs.server setting sends a request, what it adds, and how it answers. */
public class HttpUtilTest extends AppTestBase {
    private HttpServer mServer;
    /** The requests received, each as "path?query body". */
    private final List<String> mReceived = new ArrayList<>();
    /**
     * Volatile because the server's handler thread reads it while the test thread changes it
     * between posts.
     */
    private volatile int mCode = 200;

    /** What the callbacks saw: "ok:<body>" or "fail:<message>", and whether on the main thread. */
    private String mResult;
    private boolean mOnMain;

    @Before
    public void startRecorder() throws IOException {
        // Port 0 lets the system choose a free port, which the property below then reads back.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", ex -> {
            // The "\A" delimiter makes next() return the whole body as one token.
            String body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // The handler runs on server threads while the test reads the list, so additions are
            // made under its lock.
            synchronized (mReceived) {
                mReceived.add(ex.getRequestURI() + " " + URLDecoder.decode(body, "UTF-8"));
            }
            byte[] answer = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(mCode, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        mServer.start();
        // Only scheme, host and port come from this setting: the path and query of the posted URL
        // are kept, as "//miniapp/..." below shows.
        System.setProperty("lscs.server", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
    }

    @After
    public void stopRecorder() {
        mServer.stop(0);
    }

    private void post(String url, HashMap<String, String> params, boolean throwOnSuccess) {
        mResult = null;
        // Starts true so that a single callback off the main looper turns it false.
        mOnMain = true;
        HttpUtil.getInstance().postFormRequest(RuntimeEnvironment.getApplication(), url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mOnMain &= Looper.myLooper() == Looper.getMainLooper();
                if (throwOnSuccess) {
                    throw new IllegalStateException("bad answer");
                }
                mResult = "ok:" + result;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mOnMain &= Looper.myLooper() == Looper.getMainLooper();
                mResult = "fail:" + e.getMessage();
            }
        });
        // Ends when either callback has set a result; failure and a throwing success handler both
        // set it.
        waitFor(() -> mResult != null);
    }

    @Test
    public void settingReplacesSchemeHostAndPortAndStoredUserIsAdded() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // The stored user id and token are appended after the given params, giving
        // "action=queryLsrwClass&userid=10001&token=tk".
        prefs.setUserid("10001");
        prefs.setToken("tk");
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryLsrwClass");
        post("https://app.example:8443//miniapp/lscs/lscs.ashx?v=1", params, false);
        assertEquals("ok:{\"status\":0}", mResult);
        assertTrue(mOnMain);
        assertEquals("//miniapp/lscs/lscs.ashx?v=1 action=queryLsrwClass&userid=10001&token=tk", mReceived.get(0));

        // With null params the body holds only the added userid and token fields.
        post("https://service.example/webservice/account/LoginOut.ashx", null, false);
        assertEquals("/webservice/account/LoginOut.ashx userid=10001&token=tk", mReceived.get(1));
    }

    @Test
    public void failuresAndThrowingHandlersReachRequestFailureOnTheMainThread() {
        // An exception thrown in requestSuccess ends up in requestFailure, whose message carries
        // the thrown text.
        post("https://app.example/a.ashx", null, true);
        assertTrue(mResult, mResult.startsWith("fail:") && mResult.contains("bad answer"));
        assertTrue(mOnMain);

        // A 500 status is reported as a failure whose message starts "HTTP 500", not as success.
        mCode = 500;
        post("https://app.example/a.ashx", null, false);
        assertTrue(mResult, mResult.startsWith("fail:HTTP 500"));

        // With the server stopped, the connection fails and the failure still arrives on the main
        // looper.
        mServer.stop(0);
        post("https://app.example/a.ashx", null, false);
        assertTrue(mResult, mResult.startsWith("fail:"));
        assertTrue(mOnMain);
    }

    @Test
    public void withoutTheSettingTheUrlIsKept() {
        System.clearProperty("lscs.server");
        post("http://127.0.0.1:" + mServer.getAddress().getPort() + "/plain.ashx", null, false);
        // With the property cleared the URL goes out as given, which here already names the
        // recorder; with no user stored in this test both fields are sent empty.
        assertEquals("/plain.ashx userid=&token=", mReceived.get(0));
    }
}
