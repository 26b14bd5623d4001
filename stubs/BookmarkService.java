// Stand-in for the service's bookmarks API, which can't be had here: a small HTTP server on
// loopback that keeps saved bookmarks in memory. Run: java stubs/BookmarkService.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookmarkService {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Map<String, String> bookmarks = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // POST /bookmarks saves the body and answers its id; GET /bookmarks/{id}/url answers its address.
        server.createContext("/bookmarks", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (body.replaceAll("\\s", "").matches("|\\{}")) {
                    answer(exchange, 400, "{\"Error\":\"Nothing to bookmark\"}");
                    return;
                }
                String id;
                synchronized (bookmarks) {
                    id = String.valueOf(bookmarks.size() + 1);
                    bookmarks.put(id, body);
                }
                answer(exchange, 200, "{\"Data\":\"" + id + "\"}");
            } else if (path.length == 4 && path[3].equals("url") && bookmarks.containsKey(path[2])) {
                answer(exchange, 200, "{\"url\":\"http://localhost:" + port + "/b/" + path[2] + "\"}");
            } else {
                answer(exchange, 404, "{\"Error\":\"Unknown bookmark\"}");
            }
        });
        server.start();
        System.out.println("Listening on port " + port);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
