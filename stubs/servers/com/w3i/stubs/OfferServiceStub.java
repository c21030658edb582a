// Stand-in for the offer-wall service: a plain HTTP server on loopback that answers the SDK's
// session, offer, featured offer, click, history, balance, redeem and app-run requests from the
// offers and balances in offer-service.json beside this file, and the GET/HEAD of offers' video and
// action links.
package com.w3i.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers come from the fixed data in offer-service.json, held in memory for this instance, or
 * from a raw body a caller puts in replies or a Location in redirects; clicks never add to the
 * history or the balances, where the live service credits rewards for completed offers.
 */
public final class OfferServiceStub {
    /** Each request as "path body", in order of arrival. */
    public final List<String> requests = new ArrayList<String>();
    /** Raw bodies that stand in for the answer to a request whose path ends with the key. */
    public final Map<String, String> replies = new ConcurrentHashMap<String, String>();
    /** Locations that a link's path redirects to. */
    public final Map<String, String> redirects = new ConcurrentHashMap<String, String>();

    private final HttpServer server;
    private final JsonObject data;
    private final Set<Long> sessions = new HashSet<Long>();
    private JsonArray balances;
    private long lastSessionId = 0;
    private int lastReceipt = 0;

    public OfferServiceStub() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                OfferServiceStub.class.getResourceAsStream("offer-service.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        balances = data.getAsJsonArray("Balances").deepCopy();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL of this server, for the SDK's w3i.serviceUrl setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())) { // the offers' video and action links
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + path);
            }
            String location = redirects.get(path);
            if (location != null) exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(location != null ? 302 : 200, -1);
            exchange.close();
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject response = answer(path, body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
        String reply = replies.keySet().stream().filter(path::endsWith).findFirst().map(replies::get).orElse(null);
        byte[] bytes = reply != null ? reply.getBytes(StandardCharsets.UTF_8)
                : response == null ? new byte[0] : response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(response == null && reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String path, JsonObject request) {
        requests.add(path + " " + request);
        if (path.endsWith("/App/Run/Put")) return new JsonObject();
        if (path.endsWith("/Session/Get")) return createSession(request);
        if (path.endsWith("/Session/End/Put")) {
            sessions.remove(request.has("SID") ? request.get("SID").getAsLong() : 0L);
            return new JsonObject();
        }
        JsonObject session = request.getAsJsonObject("Session");
        if (session == null || !sessions.contains(session.get("SessionId").getAsLong()))
            return violation("Session", "No open session.");
        if (path.endsWith("/Offer/Qualified/Get")) return qualifiedOffers(request.getAsJsonObject("GetQualifiedOffersInputs"));
        if (path.endsWith("/Offer/Featured/Get")) return featuredOffer();
        if (path.endsWith("/Device/Offer/Click/Put")) return offerClick(request.get("OfferId").getAsLong());
        if (path.endsWith("/Device/Offer/History/Get")) {
            JsonObject page = new JsonObject();
            page.add("OfferHistories", slice(data.getAsJsonArray("History"), request.get("OfferIndexStart").getAsInt(),
                    request.get("OfferIndexStop").getAsInt()));
            page.addProperty("TotalOfferCount", data.getAsJsonArray("History").size());
            return page;
        }
        if (path.endsWith("/Device/Balance/Available/Get")) {
            JsonObject available = new JsonObject();
            available.add("Balances", balances.deepCopy());
            available.addProperty("BalanceDateTime", "/Date(" + System.currentTimeMillis() + ")/");
            return available;
        }
        if (path.endsWith("/Device/Balance/Redeem/Put")) {
            balances = new JsonArray();
            JsonObject receipt = new JsonObject();
            receipt.addProperty("ReceiptId", "receipt-" + (++lastReceipt));
            return receipt;
        }
        return null;
    }

    private JsonObject createSession(JsonObject request) {
        if (!request.has("AppId") || request.get("AppId").getAsInt() != data.get("AppId").getAsInt())
            return violation("AppId", "Unknown application.");
        JsonObject id = new JsonObject();
        id.addProperty("SessionId", ++lastSessionId);
        sessions.add(lastSessionId);
        JsonObject response = new JsonObject();
        response.add("Session", id);
        return response;
    }

    /** Sorted by SortColumn (0 reward, highest first; 1 name; 2 price), from start to stop inclusive. */
    private JsonObject qualifiedOffers(JsonObject inputs) {
        List<JsonObject> offers = new ArrayList<JsonObject>();
        for (JsonElement offer : data.getAsJsonArray("Offers")) offers.add(withCurrencies(offer.getAsJsonObject()));
        int column = inputs.get("SortColumn").getAsInt();
        Comparator<JsonObject> order = column == 1 ? Comparator.comparing((JsonObject o) -> o.get("DisplayName").getAsString())
                : column == 2 ? Comparator.comparingInt((JsonObject o) -> o.get("Price").getAsInt())
                : Comparator.comparingInt((JsonObject o) -> -o.get("Reward").getAsInt());
        offers.sort(order);
        JsonArray sorted = new Gson().toJsonTree(offers).getAsJsonArray();
        JsonObject page = new JsonObject();
        page.add("Offers", slice(sorted, inputs.get("OfferIndexStart").getAsInt(), inputs.get("OfferIndexStop").getAsInt()));
        page.addProperty("TotalOfferCount", String.valueOf(offers.size()));
        return page;
    }

    private JsonObject featuredOffer() {
        JsonObject featured = data.getAsJsonObject("Featured");
        JsonObject response = new JsonObject();
        response.add("OfferFull", withCurrencies(offer(featured.get("OfferId").getAsLong())));
        response.add("MessageBoxTitle", featured.get("MessageBoxTitle"));
        response.add("MessageBoxDescription", featured.get("MessageBoxDescription"));
        return response;
    }

    private JsonObject offerClick(long offerId) {
        JsonObject offer = offer(offerId);
        if (offer == null) return violation("OfferId", "Unknown offer.");
        JsonObject response = new JsonObject();
        response.add("RedirectUrl", offer.get("RedirectUrl"));
        for (String link : new String[] { "VideoUrl", "ActionUrl" })
            if (offer.has(link)) response.addProperty(link, url() + offer.get(link).getAsString());
        return response;
    }

    private JsonObject offer(long id) {
        for (JsonElement offer : data.getAsJsonArray("Offers"))
            if (offer.getAsJsonObject().get("Id").getAsLong() == id) return offer.getAsJsonObject();
        return null;
    }

    private JsonObject withCurrencies(JsonObject offer) {
        JsonObject copy = offer.deepCopy();
        copy.add("PublisherCurrencies", data.getAsJsonArray("Currencies").deepCopy());
        return copy;
    }

    private static JsonArray slice(JsonArray items, int start, int stop) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i <= stop && i < items.size(); i++) page.add(items.get(i));
        return page;
    }

    private static JsonObject violation(String entity, String message) {
        JsonObject violation = new JsonObject();
        violation.addProperty("Entity", entity);
        violation.addProperty("Message", message);
        JsonArray violations = new JsonArray();
        violations.add(violation);
        JsonObject response = new JsonObject();
        response.add("Violations", violations);
        return response;
    }
}
