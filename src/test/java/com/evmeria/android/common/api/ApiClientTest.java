/*
 * Runs the app's ApiClient under Robolectric against a real HTTP server on the loopback port. The
 * tests check the sent body, the parsed reply, the reply cache, and how an error code or a dead
 * port maps to ResultCode. Each test leaves at most one server in the field, which the after-test
 * method stops. call waits on the main looper for the callback.
 */
package com.evmeria.android.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.evmeria.android.LocalServer;
import com.evmeria.android.common.util.EncodeUtils;
import com.evmeria.android.core.MyApplication;
import com.evmeria.stubs.server.StubServer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private LocalServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Calls the app's ApiClient and runs the main looper until the callback has the answer. */
    private Object call(String method) throws Exception {
        // Both urls point at the local server before the request so the app talks to it.
        MyApplication.apiPostUrl = LocalServer.url() + "api.php";
        MyApplication.apiGetUrl = MyApplication.apiPostUrl;
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Holds an ApiResponse on success or a ResultCode on error, so tests cast to what they
        // expect. Null means no answer came.
        final AtomicReference<Object> result = new AtomicReference<Object>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("audio_id", "2001");
        app.getApiClient().request(method, params, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                result.set(response);
            }

            @Override
            public void onError(ResultCode code, String msg) {
                result.set(code);
            }
        });
        // Runs up to 500 rounds of queued main-thread tasks with 20 ms sleeps, about 10 s, before
        // giving up with null.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void signedRequestGetsParsedReplyFromTheServer() throws Exception {
        StubServer stub = StubServer.start(LocalServer.PORT); // the app keeps its first client's address
        try {
            ApiResponse response = (ApiResponse) call("biz.checkAudioDownloadAuth");
            assertEquals("0", response.getParsedData().getString("retcode"));
            assertEquals(3, ((List<?>) response.getParsedData().get("chapters_auth")).size());
        } finally {
            stub.stop();
        }
    }

    @Test
    public void requestIsSignedBase64Json() throws Exception {
        server = new LocalServer(200, "{\"retcode\":\"0\"}");
        call("biz.checkAudioDownloadAuth");
        // The raw body goes through EncodeUtils.decode and is read as UTF-8 JSON, so method,
        // params, caller and sign all travel inside it.
        JSONObject sent = new JSONObject(new String(EncodeUtils.decode(server.lastBody), "UTF-8"));
        assertEquals("biz.checkAudioDownloadAuth", sent.getString("method"));
        assertEquals("2001", sent.getString("audio_id"));
        assertEquals("5003", sent.getString("caller"));
        assertTrue(sent.getString("sign").length() > 0);
    }

    @Test
    public void cachedReplyIsReadFirst() throws Exception {
        // The second call runs after the server is stopped and cleared, so its "cats" can only
        // come from the first reply. External storage is set as mounted, with StatFs figures,
        // before either call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        server = new LocalServer(200, "{\"retcode\":\"0\",\"name\":\"cats\"}");
        assertEquals("cats", ((ApiResponse) call("ilisten.getCatList")).getParsedData().getString("name"));
        server.stop();
        server = null;
        assertEquals("cats", ((ApiResponse) call("ilisten.getCatList")).getParsedData().getString("name"));
    }

    @Test
    public void invalidTokenCodeIsReported() throws Exception {
        server = new LocalServer(200, "{\"code\":-1011}");
        // HTTP 200 with code -1011 in the body still ends in onError with ERROR_TOKEN_INVALIDATE.
        assertEquals(ResultCode.ERROR_TOKEN_INVALIDATE, call("biz.checkAudioDownloadAuth"));
    }

    @Test
    public void noServerIsAConnectionError() throws Exception {
        // No server is started, so nothing answers on PORT and the call fails to connect.
        assertEquals(ResultCode.ERROR_CONN, call("biz.checkAudioDownloadAuth"));
    }
}
