package statserver;

import com.jaltalin.base.DesEncryptionUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the statistics server, which is not part of this project: a small HTTP server on a
 * loopback port that takes POST /sts/{type} with the form body access_token=..&data=.. (the whole
 * body DES-encrypted with DesEncryptionUtil's defaults when the client asks for DES). It checks
 * access_token = appid + "_" + md5(secret + data), prints the Base64-decoded data and answers
 * {"errcode":0}, or {"errcode":1} for a wrong token. Other paths answer 404.
 */
public class StatisticsServer {
    /** "type data" of every accepted message, in arrival order. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /** One entry per request whose token was wrong. */
    public final BlockingQueue<String> rejected = new LinkedBlockingQueue<>();
    private final HttpServer server;
    private final String appid;
    private final String secret;

    public StatisticsServer(String appid, String secret) throws IOException {
        this.appid = appid;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sts/", this::handle);
        server.start();
    }

    /** The base URL that message types are appended to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sts/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!body.startsWith("access_token=")) {
            body = DesEncryptionUtil.decrypt(body, "", "");
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            form.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String type = exchange.getRequestURI().getPath().substring("/sts/".length());
        String data = form.getOrDefault("data", "");
        int errcode = 0;
        if ((appid + "_" + md5(secret + data)).equals(form.get("access_token"))) {
            String decoded = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
            System.out.println("statistics server got " + type + ": " + decoded);
            received.add(type + " " + decoded);
        } else {
            errcode = 1;
            System.out.println("statistics server refused " + type + ": wrong access_token");
            rejected.add(type);
        }
        byte[] reply = ("{\"errcode\":" + errcode + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
