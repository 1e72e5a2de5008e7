/*
 * Serves every path with the same status and JSON reply, storing each request body for the test to
 * read. PORT is picked once when the class loads, by opening a socket on port 0 and closing it.
 * Every instance binds that one port, so only one may run at a time, and url() can be static. Each
 * reply closes the connection.
 */
package com.evmeria.android;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/** A one-reply HTTP server on 127.0.0.1 for client tests; keeps the last request body. */
public final class LocalServer {
    public static final int PORT = freePort();
    /**
     * Volatile because the handler runs on the server's thread while tests read it on their own.
     */
    public volatile byte[] lastBody;
    private final HttpServer server;

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public LocalServer(final int status, final String reply) throws Exception {
        // A backlog of 0 lets the system choose its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1;) {
                body.write(b);
            }
            lastBody = body.toByteArray();
            byte[] out = reply.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
    }

    public static String url() {
        return "http://127.0.0.1:" + PORT + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
