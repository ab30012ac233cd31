// A stand-in for the Microbase server, which can't be had here.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Keeps the published messages in memory and serves them back by topic on localhost.
 */
@SuppressWarnings("unchecked")
public class MicrobaseStub {

    private record Stored(String topic, long millis, JSONObject message) {
    }

    public static HttpServer start(int port) throws IOException {
        List<Stored> messages = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/publish/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(URLDecoder.decode(pair[0], UTF_8), URLDecoder.decode(pair[1], UTF_8));
            }
            JSONObject message = new JSONObject();
            message.put("publisher", form.get("publisher"));
            message.put("content", JSONValue.parse(form.get("content")));
            messages.add(new Stored(form.get("topic"), System.currentTimeMillis(), message));
            answer(exchange, "{\"published\":true}");
        });
        server.createContext("/messagesByTopic/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            long fromMillis = Long.parseLong(path[3]);
            int limit = Integer.parseInt(path[4]);
            JSONArray found = new JSONArray();
            for (Stored stored : messages) {
                if (found.size() < limit && stored.topic().equals(path[2]) && stored.millis() >= fromMillis) {
                    found.add(stored.message());
                }
            }
            JSONObject body = new JSONObject();
            body.put("messages", found);
            answer(exchange, body.toJSONString());
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
