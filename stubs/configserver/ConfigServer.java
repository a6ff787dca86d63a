/*
 * Stand-in for the app's config server (stubs/; that server commands the app and is not rebuilt).
 * Started as `java stubs/configserver/ConfigServer.java PORT CONFIG.json`, it listens on
 * 127.0.0.1:PORT, the HTTP proxy that the README's start command and the tests give the app, answers
 * every request with the JSON config file encoded as PdtStar.getNet reads it (each byte XOR
 * PdtUtil.adInt(), then Base64), and prints the body of each request it gets.
 */
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigServer {
    /** PdtUtil.adInt(): the key of the answer's XOR. */
    private static final int KEY = 182;
    private final HttpServer server;
    /** The body of each request, in order. */
    public final List<String> bodies = new CopyOnWriteArrayList<>();

    public ConfigServer(int port, String config) throws IOException {
        byte[] json = config.getBytes(StandardCharsets.UTF_8);
        for (int n = 0; n < json.length; n++) json[n] = (byte) (json[n] ^ KEY);
        byte[] answer = Base64.getEncoder().encode(json);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            bodies.add(body);
            System.out.println("config server got: " + body);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new ConfigServer(Integer.parseInt(args[0]), new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        System.out.println("config server on 127.0.0.1:" + args[0]);
    }
}
