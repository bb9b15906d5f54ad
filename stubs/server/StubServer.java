package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the game's servers, on this machine only: /config answers config.json (the
 * InitBean JSON), /report prints each report it gets, and every other path is a file of the game's
 * domain under files/ (404 when missing). The app drops the port from the game URL, so it runs on 80.
 * Run: java stubs/server/StubServer.java [port] [folder]
 */
public class StubServer {

    public static HttpServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            File file = new File(dir, "files" + path);
            if (path.equals("/config")) {
                System.out.println("config: " + query);
                file = new File(dir, "config.json");
            } else if (path.equals("/report")) {
                System.out.println("report: " + query);
                answer(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.contains("..") || !file.isFile()) {
                answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server");
        start(port, dir);
        System.out.println("stand-in server on port " + port + ", folder " + dir.getAbsolutePath());
    }
}
