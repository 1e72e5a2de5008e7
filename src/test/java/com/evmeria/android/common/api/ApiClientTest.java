package com.evmeria.android.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evmeria.android.common.util.EncodeUtils;
import com.evmeria.android.core.MyApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static int port = freePort();
    private HttpServer server;
    private final AtomicReference<String> requestJson = new AtomicReference<String>();

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void serve(final String reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1;) {
                body.write(b);
            }
            requestJson.set(new String(EncodeUtils.decode(body.toByteArray()), "UTF-8"));
            byte[] out = reply.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Calls the app's ApiClient and runs the main looper until the callback has the answer. */
    private Object call(String method) throws Exception {
        MyApplication.apiPostUrl = "http://127.0.0.1:" + port + "/api.php";
        MyApplication.apiGetUrl = MyApplication.apiPostUrl;
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        final AtomicReference<Object> result = new AtomicReference<Object>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("audio_id", "42");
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
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void signedRequestGetsParsedReply() throws Exception {
        serve("{\"retcode\":\"0\",\"chapters_auth\":[{\"chapter_id\":\"7\",\"is_free\":1,\"is_auth\":0}]}");
        ApiResponse response = (ApiResponse) call("biz.checkAudioDownloadAuth");
        assertEquals("0", response.getParsedData().getString("retcode"));
        JSONObject sent = new JSONObject(requestJson.get());
        assertEquals("biz.checkAudioDownloadAuth", sent.getString("method"));
        assertEquals("42", sent.getString("audio_id"));
        assertEquals("5003", sent.getString("caller"));
        assertTrue(sent.getString("sign").length() > 0);
    }

    @Test
    public void invalidTokenCodeIsReported() throws Exception {
        serve("{\"code\":-1011}");
        assertEquals(ResultCode.ERROR_TOKEN_INVALIDATE, call("biz.checkAudioDownloadAuth"));
    }

    @Test
    public void noServerIsAConnectionError() throws Exception {
        assertEquals(ResultCode.ERROR_CONN, call("biz.checkAudioDownloadAuth"));
    }
}
