// Stand-in for the game's forum server: phpBB-style index, login and logout pages on loopback that keep
// each session in the phpbb3_evdatec_u (user id, "1" for a guest) and phpbb3_evdatec_sid cookies.
package com.evdatec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers only index.php and a POST to ucp.php, each with a bare page naming the user id, and
 * gives 404 for any other path, including a GET of ucp.php, where phpBB would show its login form.
 */
public final class ForumServerStub {
    public static final String GUEST_USER_ID = "1";
    private static final String COOKIE_USER = "phpbb3_evdatec_u";
    private static final String COOKIE_SESSION = "phpbb3_evdatec_sid";

    private final HttpServer m_server;
    private final Map<String, String[]> m_accounts = new HashMap<>(); // username -> {user id, password}
    private final Map<String, String> m_sessions = new HashMap<>(); // session id -> user id

    public ForumServerStub() throws IOException {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_server.createContext("/forum/", this::handle);
        m_server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + m_server.getAddress().getPort() + "/forum";
    }

    public void stop() {
        m_server.stop(0);
    }

    /** Adds an account and returns its user id. */
    public synchronized String addUser(String username, String password) {
        String userId = String.valueOf(m_accounts.size() + 2);
        m_accounts.put(username, new String[] {userId, password});
        return userId;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String sessionId = requestCookie(exchange, COOKIE_SESSION);
        String userId = sessionId == null ? null : m_sessions.get(sessionId);
        if (userId == null) {
            userId = GUEST_USER_ID;
            sessionId = newSession(userId);
        }
        String path = exchange.getRequestURI().getPath();
        String mode = exchange.getRequestURI().getQuery();
        int status = 200;
        if (path.endsWith("/ucp.php") && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            if (!sessionId.equals(form.get("sid"))) {
                status = 403; // phpBB refuses a form whose sid is not the session's
            } else if ("mode=logout".equals(mode)) {
                m_sessions.remove(sessionId);
                userId = GUEST_USER_ID;
                sessionId = newSession(userId);
            } else if ("mode=login".equals(mode)) {
                String[] account = m_accounts.get(form.get("username"));
                // A wrong name or password keeps the current session and still answers 200, where
                // phpBB shows the login form with an error.
                if (account != null && account[1].equals(form.get("password"))) {
                    m_sessions.remove(sessionId);
                    userId = account[0];
                    sessionId = newSession(userId);
                }
            }
        } else if (!path.endsWith("/index.php")) {
            status = 404;
        }
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE_USER + "=" + userId + "; path=/");
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE_SESSION + "=" + sessionId + "; path=/");
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        byte[] page = ("<html><body>user " + userId + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    private String newSession(String userId) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        m_sessions.put(sessionId, userId);
        return sessionId;
    }

    private static String requestCookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null)
            for (String header : headers)
                for (String pair : header.split(";")) {
                    String[] nameValue = pair.trim().split("=", 2);
                    if (nameValue.length == 2 && nameValue[0].equals(name))
                        return nameValue[1];
                }
        return null;
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2)
                form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        return form;
    }
}
