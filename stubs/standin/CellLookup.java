/*
 * Stand-in (test and demo use only): the cell-location lookup the app's OcidLocator posts a cell list to. It answers
 * over HTTPS on 127.0.0.1:443 with its own certificate (cell-lookup.p12, made for the lookup's host name; a run trusts
 * it through the trust store cell-trust.p12) from a small cell table of its own (cells.json): the position of the first
 * cell of the request that the table knows, or an error status when it knows none.
 */
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

final class CellLookup {
    static final int PORT = 443;
    private static final char[] PASSWORD = "changeit".toCharArray();

    private CellLookup() {
    }

    /** Listens with the key store and answers from the table; both files sit in the given directory. */
    static void start(Path dir) throws Exception {
        JsonArray table;
        try (Reader in = Files.newBufferedReader(dir.resolve("cells.json"), StandardCharsets.UTF_8)) {
            table = new Gson().fromJson(in, JsonObject.class).getAsJsonArray("cells");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("cell-lookup.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/v2/process.php", exchange -> {
            JsonObject request;
            try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                request = new Gson().fromJson(in, JsonObject.class);
            } catch (RuntimeException e) {
                request = null;
            }
            byte[] body = locate(table, request).toString().getBytes(StandardCharsets.UTF_8);
            System.out.println("cell lookup " + request + " -> " + new String(body, StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static int number(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsInt() : -1;
    }

    static JsonObject locate(JsonArray table, JsonObject request) {
        JsonArray cells = request != null && request.has("cells") && request.get("cells").isJsonArray()
                ? request.getAsJsonArray("cells") : new JsonArray();
        for (JsonElement c : cells) {
            JsonObject cell = c.getAsJsonObject();
            for (JsonElement r : table) {
                JsonObject row = r.getAsJsonObject();
                if (number(row, "mcc") == number(request, "mcc") && number(row, "mnc") == number(request, "mnc")
                        && number(row, "lac") == number(cell, "lac") && number(row, "cid") == number(cell, "cid")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("status", "ok");
                    o.add("lat", row.get("lat"));
                    o.add("lon", row.get("lon"));
                    o.add("accuracy", row.get("accuracy"));
                    return o;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", "No matches found");
        return o;
    }
}
