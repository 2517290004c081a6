package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's config center (a back-end server, not rebuilt): a small working
 * replacement on this machine, where the app's settings point (yhdataset_AppData).
 * <pre>
 *   POST /publish          body = the config document; each publish is a new version
 *   GET  /auth/…           {"code":0,"data":{"token":…}}
 *   GET  /config/…         {"code":0,"data":{configId, version, updateTime, url}} of the latest document,
 *                          or code 404 when nothing is published
 *   GET  /files/VERSION    that version's document
 * </pre>
 * It keeps what it receives: the published documents and the requests it served.
 */
public final class ConfigCenterServer {

    public static final int PORT = 18080;

    private final HttpServer server;
    private final Map<Integer, String> documents = new ConcurrentHashMap<>();
    private volatile int version;
    private volatile long updateTime;
    /** The query string of each config request, in order. */
    public final java.util.List<String> configQueries = new java.util.concurrent.CopyOnWriteArrayList<>();

    private ConfigCenterServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on {@link #PORT}; null when the port is taken (another one already serves it). */
    public static ConfigCenterServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            ConfigCenterServer center = new ConfigCenterServer(http);
            http.createContext("/", center::handle);
            http.start();
            return center;
        } catch (IOException e) {
            return null;
        }
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int publish(String document) {
        documents.put(++version, document);
        updateTime = System.currentTimeMillis();
        return version;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/publish") && exchange.getRequestMethod().equals("POST")) {
            try (InputStream in = exchange.getRequestBody()) {
                int published = publish(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                send(exchange, 200, "{\"code\":0,\"data\":{\"version\":" + published + "}}");
            }
        } else if (path.startsWith("/auth/")) {
            send(exchange, 200, "{\"code\":0,\"msg\":\"\",\"data\":{\"token\":\"" + UUID.randomUUID() + "\"}}");
        } else if (path.startsWith("/config/")) {
            configQueries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            int latest = version;
            if (latest == 0) {
                send(exchange, 200, "{\"code\":404,\"msg\":\"no config published\"}");
            } else {
                String url = "http://127.0.0.1:" + PORT + "/files/" + latest;
                send(exchange, 200, "{\"code\":0,\"msg\":\"\",\"data\":{\"configId\":\"config-" + latest
                    + "\",\"version\":\"" + latest + "\",\"updateTime\":" + updateTime + ",\"url\":\"" + url + "\"}}");
            }
        } else if (path.startsWith("/files/")) {
            String document = documents.get(parseVersion(path.substring("/files/".length())));
            if (document == null) send(exchange, 404, "");
            else send(exchange, 200, document);
        } else {
            send(exchange, 404, "");
        }
    }

    private static int parseVersion(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
