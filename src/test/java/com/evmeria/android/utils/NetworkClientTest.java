/*
 * Tests NetworkClient.request over real HTTP by pointing the static MyApplication.apiHost at a
 * local server. The request helper starts a LocalServer with a fixed status and reply, then sends
 * ilisten.getCatList with cat_id 3. It checks that the recorded body is an XML method call
 * carrying both, and stops the server even when an assertion fails. request returns its
 * RequestStatus only after the call is done, and the handler's map then holds the parsed JSON
 * reply. FinishCounter shows how often onFinish ran.
 */
package com.evmeria.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmeria.android.LocalServer;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.handler.JsonHandler;
import com.evmeria.stubs.server.StubServer;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    /**
     * The count is kept per instance, so a handler used for two requests adds up both.
     */
    static class FinishCounter extends JsonHandler {
        int finished;

        @Override
        public void onFinish() {
            finished++;
        }
    }

    private RequestStatus request(int status, String reply, FinishCounter handler) throws Exception {
        LocalServer server = new LocalServer(status, reply);
        try {
            // apiHost is static and is set on every call, so each request goes to the server that
            // was just started.
            MyApplication.apiHost = LocalServer.url();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cat_id", "3");
            RequestStatus result = NetworkClient.getInstance().request("ilisten.getCatList", params, handler);
            String body = new String(server.lastBody, "UTF-8");
            assertTrue(body.contains("<methodName>ilisten.getCatList</methodName>"));
            // The parameter must appear inside a string element, as the key and value joined after
            // a ";".
            assertTrue(body.contains(";cat_id=3</string>"));
            return result;
        } finally {
            server.stop();
        }
    }

    @Test
    public void xmlCallDeliversJsonMapFromTheServer() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MyApplication.apiHost = server.baseUrl();
            FinishCounter handler = new FinishCounter();
            HashMap<String, String> params = new HashMap<String, String>();
            assertEquals(RequestStatus.NORMAL, NetworkClient.getInstance().request("ilisten.getCatList", params, handler));
            // This test uses StubServer instead, whose category list has at least four entries,
            // and sends no parameters.
            assertTrue(((List<?>) handler.getMap().get("cats")).size() >= 4);
            assertEquals(1, handler.finished);
        } finally {
            server.stop();
        }
    }

    @Test
    public void requestCarriesMethodAndParams() throws Exception {
        FinishCounter handler = new FinishCounter();
        assertEquals(RequestStatus.NORMAL, request(200, "{\"retcode\":\"0\",\"name\":\"故事\"}", handler));
        assertEquals("故事", handler.getMap().getString("name"));
    }

    @Test
    public void emptyObjectAndNegativeNumberReadAsValues() throws Exception {
        FinishCounter handler = new FinishCounter();
        request(200, "{}", handler);
        // A key missing from the reply reads as an empty string, not null.
        assertEquals("", handler.getMap().getString("name"));
        // The same handler is reused, and its map now holds the second reply.
        request(200, "{\"retcode\":-1}", handler);
        assertEquals(-1, handler.getMap().getInt("retcode"));
    }

    @Test
    public void serverErrorIsReportedAndFinishes() throws Exception {
        FinishCounter handler = new FinishCounter();
        // A 500 with a non-JSON body yields ERROR and still exactly one onFinish.
        assertEquals(RequestStatus.ERROR, request(500, "oops", handler));
        assertEquals(1, handler.finished);
    }
}
