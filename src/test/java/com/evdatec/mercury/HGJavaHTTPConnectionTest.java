/*
 * Sends requests through the HTTP connection class to a local JDK HttpServer and checks the
 * completion the engine stub records. The server takes the path after its five-character prefix as
 * the body, gzipping it under /gzp/. It answers with the status given as the query string and
 * stores what it received in seen. Tests cover an explicit method, body and headers, the defaults,
 * error statuses, an unreachable server and a cancel during a request.
 */
package com.evdatec.mercury;

import static org.junit.Assert.assertEquals;

import com.evdatec.boh.BookOfHeroesActivity;
import com.evdatec.stubs.Engine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HGJavaHTTPConnectionTest {
    private HttpServer server;
    private String url;
    /** The last request the server saw: method, Content-type, Accept-Encoding, X-Hero and body. */
    private volatile String seen;

    @Before
    public void start() throws Exception {
        Robolectric.buildActivity(BookOfHeroesActivity.class).setup();
        Engine.calls.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves every path not claimed by a more specific context, such as the /cnc/ one added
        // later.
        server.createContext("/", (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            // Missing headers print as null and an empty body as nothing, which leaves a trailing
            // space.
            seen = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-type") + " "
                    + exchange.getRequestHeaders().getFirst("Accept-Encoding") + " "
                    + exchange.getRequestHeaders().getFirst("X-Hero") + " " + new String(exchange.getRequestBody().readAllBytes());
            // Drops /ans/ or /gzp/, so /ans/reply gives the body reply.
            byte[] body = path.substring(5).getBytes();
            if (path.startsWith("/gzp/")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                gzip.write(body);
                gzip.close();
                body = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // The query is the bare status, so ?503 answers 503.
            exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getQuery()), body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Starts a connection as the engine does and waits for the completion the GL thread hands on. */
    private static String complete(HGJavaHTTPConnection connection) throws Exception {
        // Polls every 10 ms for up to about 10 s. Clearing the record afterwards keeps this
        // completion out of the next call's count, and exactly one must have arrived.
        connection.start();
        List<String> done = Engine.callsTo("HGJavaHTTPConnection.handleConnectionComplete");
        for (int i = 0; i < 1000 && done.isEmpty(); i++) {
            Thread.sleep(10);
            done = Engine.callsTo("HGJavaHTTPConnection.handleConnectionComplete");
        }
        Engine.calls.clear();
        assertEquals(1, done.size());
        return done.get(0);
    }

    @Test
    public void requestCarriesMethodBodyAndHeadersAndTheResponseReachesTheEngine() throws Exception {
        HGJavaHTTPConnection connection = new HGJavaHTTPConnection(7);
        connection.setURL(url + "/ans/reply?200");
        connection.setHTTPMethod("PUT");
        connection.setHTTPBody("hello".getBytes());
        connection.setValueForHTTPHeaderField("Bob", "X-Hero");
        connection.setValueForHTTPHeaderField("application/json", "Content-type");
        // The report carries the id, success, status and the response body as text.
        assertEquals("HGJavaHTTPConnection.handleConnectionComplete[7, true, 200, reply]", complete(connection));
        // The custom and Content-type headers reach the server as set, and Accept-Encoding gzip is
        // sent without being asked for.
        assertEquals("PUT application/json gzip Bob hello", seen);
    }

    @Test
    public void byDefaultItPostsXmlAndUnzipsAGzipBody() throws Exception {
        HGJavaHTTPConnection connection = new HGJavaHTTPConnection(7);
        connection.setURL(url + "/gzp/zipped?200");
        assertEquals("HGJavaHTTPConnection.handleConnectionComplete[7, true, 200, zipped]", complete(connection));
        // Left unset, the method is POST, Content-type is text/xml with UTF-8 and the body is
        // empty; the gzip reply comes back unpacked as zipped.
        assertEquals("POST text/xml; charset=UTF-8 gzip null ", seen);
    }

    @Test
    public void serverErrorsHandOnTheirBodyAsFailures() throws Exception {
        HGJavaHTTPConnection connection = new HGJavaHTTPConnection(7);
        connection.setURL(url + "/gzp/down?503");
        // A 503 counts as a failure yet still hands on its unzipped body.
        assertEquals("HGJavaHTTPConnection.handleConnectionComplete[7, false, 503, down]", complete(connection));
        connection = new HGJavaHTTPConnection(7);
        connection.setURL(url + "/ans/gone?404");
        assertEquals("a client error is no failure and has no body",
                "HGJavaHTTPConnection.handleConnectionComplete[7, true, 404, null]", complete(connection));
        // With the server stopped nothing answers, so the report fails with status -1 and no body.
        server.stop(0);
        connection = new HGJavaHTTPConnection(7);
        connection.setURL(url + "/ans/x?200");
        assertEquals("HGJavaHTTPConnection.handleConnectionComplete[7, false, -1, null]", complete(connection));
    }

    @Test
    public void aConnectionCancelledWhileOutDoesNotReportAndTheNextStillDoes() throws Exception {
        final HGJavaHTTPConnection cancelled = new HGJavaHTTPConnection(8);
        // Cancels the connection while its request is being served, then replies 200 without a
        // body.
        server.createContext("/cnc/", (HttpExchange exchange) -> {
            cancelled.cancel();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        cancelled.setURL(url + "/cnc/x");
        cancelled.run(); // queues its report on the GL thread ahead of the next connection's
        HGJavaHTTPConnection connection = new HGJavaHTTPConnection(9);
        connection.setURL(url + "/ans/ok?200");
        // The completion found must be id 9: the cancelled connection reports nothing, and its
        // cancel does not stop the next one.
        assertEquals("HGJavaHTTPConnection.handleConnectionComplete[9, true, 200, ok]", complete(connection));
    }
}
