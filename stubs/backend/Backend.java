// Stand-in for the app's backend (the update API and AddPointForApp), which can't be reached here:
// a small HTTP server on this machine that the app's HTTP reaches as its proxy (http.proxyHost and
// http.proxyPort), so the addresses that the code names are never called. It serves the version
// record from the JSON file it is given and keeps points per Bearer token.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    /** Starts the server on a free loopback port and points the JVM's HTTP at it. */
    public static HttpServer start(Path versionFile) throws IOException {
        Map<String, Integer> points = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/App/GetLastAppVersion",
                ex -> answer(ex, 200, new String(Files.readAllBytes(versionFile), StandardCharsets.UTF_8)));
        server.createContext("/api/MasterRank/AddPointForApp", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            if (token.isEmpty()) {
                answer(ex, 401, "{\"success\":false}");
            } else {
                answer(ex, 200, "{\"success\":true,\"data\":" + points.merge(token, 1, Integer::sum) + "}");
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
