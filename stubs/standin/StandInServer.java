// Stand-in for the app's backend, which cannot be had here: serves DAOG2's endpoint calls on loopback.
package standin;

import com.example.hmo.bns.tools.Tools;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Speaks the app's wire protocol: a POST to endpoint + "vNN/name.php" carries the multipart/form-data
 * text parts data, iv and key. iv and key are RSA-wrapped with the app's built-in public key and
 * unwrapped here with the private key; data is the AES-encrypted JSON request (Tools.decrypt).
 * The reply comes from the Store, encrypted with Tools.encrypt where DAOG2 passes decrypt=true.
 */
public class StandInServer {

    private static final String PATH = "/data/gen03/";
    /** Web pages of the stand-in (stubs/standin/pages/), e.g. those link previews read. */
    private static final String PAGES = "/pages/";
    private static final String MEDIA = "/media/";

    /** The private key matching the app's public key, PKCS#8 DER in Base64. */
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDS+pd4yx7NGcerAhEsT9nbId2HWC5oicRtR+Z8j2iMImt0o5m36WGCkfx46Yy0Mn+6bMNbpE2OjE8RhFr1+Ak0xYTqZzQubfS3WTEpaHMG95n9CrEyvfe3ePBxW0VbXaRMeUJVw4Aa6pnG/0HAv0OdWWk8DWxrF8f6SeWNf/8AvA1mZ25MW2xcJ94W/ELWxPqsc0q0mz3Es+oEF4BJvLdsg/fndQqx50orgireBxVuswdDnTnb/j6l/Ou8ntq/yRE3FxYfCOTeed0o+2DASGerjKgdnn4CcucmKDYjxy0huTRwE56DPAYPSDnbfK6n+OLRu5i+ysHuwdZxtbCsHXrZAgMBAAECggEAEaIjJdPoO6EzeH4APHFiFngSoVzD6DXXhoCzaWa9CLVZwNJppx7o6PZVoS939Jmh5k1v2Il3d/oPI7opthQohNIbZVIB4P2MrgRU4Q6bSpJIOwd5PvH0sc94XSkRN20wrbmWyz8/RkCkYKb18mup9Y1DB+NhU+QVcTxa5MQ1ZnSqOlxuZWCKYURL5h87JAXDesrw8wQQpCkM6Hfud+bMTnf22fKCji2nFWra+Y32+0jSPrPrQjdoV5SMBB8TNqMDxKF19+zlYR3sgzEoo0eBWYpl30SFcHDL3f6YzD3xhE6cBD93XxylhqFE4tvcERdHn0DxHe335zNt81WW6XEDnwKBgQD7+QaGbASplvE5h+9pMXTvGM3G52ORjWgx1b/v0cWXxl4HTcL7X3iAPZH0vhNclKIOfXiPfGGwLE63qMFK/kdhz7RNFQtGh1KB8dt5H9DBdsFRq+iQRbMx/L98S/LdBOV601+ul6w1msP3RQNiaJWlMnFb8lj5GCyHY08V65+jTwKBgQDWWdXONBgNNR25dDGknHXm3MsIdzKwG6RgLM6m+uiyFfnyGZ7H5kw89+thFHsjzAf5PYA/bwbhMyL+aoLOg2gCAQuX7JOJEx1HTNNnpDMamgmkRr3FT9dpgUCWwFs0yIgXC5wYjdSgp2wkq5xUl6gw0JgbV1eAwywHBdKf8DCVVwKBgHbTVyppIkG/tv6Ehni7JAPlVJVqZWAsqWhm/t7ftCkBGTKkj0DwIumHH5+lS4grZ8khjotMAt2L54tg/9aX153ez45SUEDwbA5vuiqCwHWbxUr4oPH4jKsUIFFDl8J3HqkvqT2ytTmKRMQFPbVY0MlY4nCT9zVxGv617IPP3DatAoGAXKe+hQD9uI/SRn0UjGxZhq7AUOt9jKSWPECCH6nr9jcLsPwkJ5LEN8KPC4rX49RpSfKswj7TAXuiT8lou64PwnYDNeu8po8No+lwpKdUs9YL/ufZVjY6DlAhxEhn5HweX5/UHMUKOVvFomBQFjzsJhW0+nSZzX4QRQTeU+Z2iccCgYEA6kI+plCqGKVFDBiwACnMXj7MvRVhFq0YwypZWjnacr7wiGNJ0ndzTDMKlE1dctrrfsedkIbVt1h2WOj1CiRI/j3EqodszeRu7tz6XCkmif0iH9TBfApmHc0eAwB6g4/wJaD9LNlDFI6lftnnZqmfeAGR0RknyUtKE79PErVsCXU=";

    private final HttpServer http;
    private final Store store;

    private StandInServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts on 127.0.0.1 at port (0 picks a free one). */
    public static StandInServer start(int port) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StandInServer server = new StandInServer(http, new Store());
        http.createContext(PATH, server::handle);
        http.createContext(PAGES, StandInServer::page);
        // Several threads, so that a route may read a page of this server while answering.
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext(MEDIA, server::media);
        http.start();
        return server;
    }

    /** The value for DAOG2.endpoint. */
    public String endpoint() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    /** The value for DAOG2.mediaEndpoint. */
    public String media() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + MEDIA;
    }

    public void stop() {
        http.stop(0);
        ((ExecutorService) http.getExecutor()).shutdown();
    }

    /** The paths called so far, in order, e.g. "v01/getThemes.php". */
    public List<String> calls() {
        synchronized (store) {
            return new ArrayList<>(store.calls);
        }
    }

    /** From now on the endpoint at path replies body (encrypted where the route is), e.g. one that is not JSON. */
    public void answer(String path, String body) {
        synchronized (store) {
            store.answers.put(path, body);
        }
    }

    /** What the server holds for the account with this private key, or null. */
    public JSONObject account(String privateKey) {
        synchronized (store) {
            return store.account(privateKey);
        }
    }

    /** What the server holds for the device with this push token (preferences, banned sources), or null. */
    public JSONObject device(String fcm) {
        synchronized (store) {
            return store.device(fcm);
        }
    }

    /** The in-app ad (seed "inappads") with this id as the server holds it, with its impressions, clicks and reports, or null. */
    public JSONObject inAppAd(int id) {
        synchronized (store) {
            try {
                return store.byId("inappads", id);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** The requests kept for a call that only reports (e.g. "trackAction"), oldest first, or null. */
    public org.json.JSONArray tally(String name) {
        synchronized (store) {
            return store.tallies.optJSONArray(name);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        int status = 200;
        String body;
        try {
            Map<String, String> form = multipart(exchange);
            String iv = unwrap(form.get("iv"));
            String key = unwrap(form.get("key"));
            String data = form.get("data");
            JSONObject request = data == null || data.isEmpty() ? new JSONObject() : new JSONObject(Tools.decrypt(data, iv, key));
            Store.Route route;
            synchronized (store) {
                store.calls.add(path);
                store.caller = exchange.getRemoteAddress().getAddress().getHostAddress();
                route = store.route(path);
                body = route == null ? null : store.answers.containsKey(path) ? store.answers.get(path) : route.handler.reply(request);
            }
            if (route == null) {
                status = 404;
                body = "no endpoint " + path;
            } else if (route.encrypted) {
                body = Tools.encrypt(body, iv, key);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves a page of stubs/standin/pages/ by name; 404 when there is none. */
    private static void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PAGES.length());
        InputStream in = name.contains("/") ? null : StandInServer.class.getResourceAsStream("/standin/pages/" + name);
        byte[] bytes = in == null ? new byte[0] : readAll(in);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(in == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The media host: a POST is a plain multipart upload (no iv/key), whose text parts, with the
     * Host header as "host", are the request of the route "media/<name>"; a GET of a path gets what
     * its route replies (an upload's bytes). A route replying null, or none, gives 404.
     */
    private void media(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        String body;
        try {
            JSONObject request = new JSONObject("POST".equals(exchange.getRequestMethod()) ? multipart(exchange) : new HashMap<>());
            request.put("host", exchange.getRequestHeaders().getFirst("Host"));
            synchronized (store) {
                store.calls.add(path);
                Store.Route route = store.route(path);
                body = route == null ? null : route.handler.reply(request);
            }
            if (body == null) {
                status = 404;
                body = "no media " + path;
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The text parts of a multipart/form-data body, by name. */
    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** RSA/ECB/PKCS1Padding with the private key: the iv or key the app wrapped. */
    private static String unwrap(String wrapped) throws Exception {
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(wrapped)), StandardCharsets.UTF_8);
    }
}
