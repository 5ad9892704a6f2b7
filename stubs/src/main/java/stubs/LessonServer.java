/*
 * Stand-in for the lesson server, which can't be had: serves the files of a folder on 127.0.0.1,
 * each only to a request that carries its HMAC signature for the given secret.
 * Start: java stubs/src/main/java/stubs/LessonServer.java PORT FOLDER SECRET
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class LessonServer {
    private LessonServer() {
    }

    public static HttpServer start(int port, Path folder, String secret) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Path root = folder.toAbsolutePath().normalize();
        server.createContext("/lessons/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/lessons/".length());
            Path file = root.resolve(name).normalize();
            if (!("signature=" + sign(secret, name)).equals(exchange.getRequestURI().getQuery()))
                send(exchange, 403, new byte[0]);
            else if (file.startsWith(root) && Files.isRegularFile(file))
                send(exchange, 200, Files.readAllBytes(file));
            else
                send(exchange, 404, new byte[0]);
        });
        server.start();
        return server;
    }

    static String sign(String secret, String name) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return String.format("%064x", new BigInteger(1, mac.doFinal(name.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]), args[2]);
    }
}
