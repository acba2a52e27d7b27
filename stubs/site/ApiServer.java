// Working replacement of the site's API server (api.php), which cannot be had here. It keeps, while
// it runs, which user marked which place as favor or like, and answers in the site's reply shape.
// Start it on a port of this machine: mvn -q compile exec:java -Dexec.mainClass=site.ApiServer -Dexec.args=8080
package site;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    public static final String PATH = "/oremolla/api.php";
    private static final String FAVOR = "FAVOR";
    private static final String LIKE = "LIKE";

    private final Gson gson = new Gson();
    private final Set<String> marks = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("API server on http://127.0.0.1:" + server.getPort() + PATH);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : request.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, body("9999", "POST only", 0, null));
                return;
            }
            String job = form.getOrDefault("job", "");
            if (!job.equals("favor") && !job.equals("flike")) {
                throw new IllegalArgumentException("unknown job: " + job);
            }
            String place = field(form, "user_id") + ":" + field(form, "id");
            if (job.equals("favor")) {
                String type = field(form, "type");
                if (!type.equals(FAVOR) && !type.equals(LIKE)) {
                    throw new IllegalArgumentException("unknown type: " + type);
                }
                String mark = type + ":" + place;
                // A mark that was off turns on; one that was on turns off.
                boolean on = marks.add(mark) || !marks.remove(mark);
                reply(exchange, 200, body("0000", "OK", 1, on ? "Y" : "N"));
            } else {
                JsonObject favorLike = new JsonObject();
                favorLike.addProperty("isFavor", marks.contains(FAVOR + ":" + place) ? "Y" : "N");
                favorLike.addProperty("isLike", marks.contains(LIKE + ":" + place) ? "Y" : "N");
                reply(exchange, 200, body("0000", "OK", 1, gson.toJson(favorLike)));
            }
        } catch (IllegalArgumentException e) {
            reply(exchange, 400, body("9999", e.getMessage(), 0, null));
        }
    }

    /**
     * A present field; id and user_id must be numbers.
     */
    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing field: " + name);
        }
        if (!name.equals("type")) {
            Long.parseLong(value);
        }
        return value;
    }

    private String body(String code, String message, int count, String data) {
        JsonObject header = new JsonObject();
        header.addProperty("code", code);
        header.addProperty("message", message);
        header.addProperty("count", count);
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        reply.addProperty("data", data);
        return gson.toJson(reply);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
