/*
 * Records every HTTP call the app makes to the stub backend by standing between them on a loopback
 * port. forward runs on the server's handler thread for each request. It reads the body, inflates
 * it for the record when it is gzip-encoded, then replays the method, URI, content headers and raw
 * body against the target, and copies the status, content type and body back. Tests read the
 * record through callsTo while calls can still arrive, which is why the list is synchronized.
 */
package com.bin.android.tg_kauai.ui;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Test helper: a pass-through in front of the stub backend (which keeps no record of calls) that notes each
 * request ("METHOD /path?query" and its body) and hands the stub's answer back unchanged.
 */
final class SubscriptionCallRecorder {

    /**
     * Each entry is "METHOD URI body" joined by single spaces; entries are added from the server
     * thread and read from the test thread.
     */
    final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final String target;

    /** Starts in front of {@code target} (e.g. "http://localhost:1234"); {@link #url()} is what the app calls. */
    SubscriptionCallRecorder(String target) throws IOException {
        this.target = target;
        // Port 0 lets the system pick a free port on the loopback interface; a backlog of 0 uses
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context catches every path, so all requests pass through forward.
        server.createContext("/", this::forward);
        server.start();
    }

    String url() {
        // The port is known only after binding, so it is read back from the server address.
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The recorded requests whose "METHOD /path" contains {@code part}. */
    List<String> callsTo(String part) {
        List<String> found = new ArrayList<>();
        // Iterating a synchronizedList needs its own lock, or an add from the server thread could
        // break the loop.
        synchronized (calls) {
            for (String call : calls) {
                // The end index is one past the second space, so only "METHOD URI " is searched
                // and never the body; for "POST /a/b.xml x" the spaces are at 4 and 13, and the
                // prefix searched is "POST /a/b.xml ".
                if (call.substring(0, call.indexOf(' ', call.indexOf(' ') + 1) + 1).contains(part)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still in flight.
        server.stop(0);
    }

    private void forward(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        // Only the recorded copy is inflated; the forwarded body stays the compressed bytes, which
        // matches the Content-Encoding passed on below.
        byte[] plain = "gzip".equalsIgnoreCase(encoding) ? readAll(new GZIPInputStream(new ByteArrayInputStream(body))) : body;
        calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + new String(plain, StandardCharsets.UTF_8));
        // getRequestURI keeps both path and query, so the target sees the same resource.
        HttpURLConnection connection = (HttpURLConnection) new URL(target + exchange.getRequestURI()).openConnection();
        connection.setRequestMethod(exchange.getRequestMethod());
        for (String header : new String[] {"Content-Type", "Content-Encoding"}) {
            String value = exchange.getRequestHeaders().getFirst(header);
            if (value != null) {
                connection.setRequestProperty(header, value);
            }
        }
        // Output is enabled only when there is a body to send; an empty body is forwarded as a
        // request without one.
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        // Statuses of 400 and above carry their body on the error stream, which may be null; that
        // case becomes an empty answer.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] answer = in == null ? new byte[0] : readAll(in);
        if (connection.getContentType() != null) {
            exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
        }
        // For HttpServer, -1 means no body, while a length of 0 would mean a chunked body.
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Also closes the stream it drains, including the wrapping GZIP stream.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
