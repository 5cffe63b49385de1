// Stand-in for the app's backend server (the real one cannot be had here).
// Serves the JSON and image files of a data folder; used by stubs/run and the tests.
// Run: java stubs/backend/BackendServer.java PORT DATA_DIR
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Pattern AH_ID = Pattern.compile("\"ah_id\"\\s*:\\s*\"?([A-Za-z0-9_-]+)");
    private static final Pattern FIRST_ID = Pattern.compile("\"id\"\\s*:\\s*(-?\\d+)");
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_-]+");
    private static final AtomicInteger users = new AtomicInteger();

    public static int usersCreated() {
        return users.get();
    }

    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend-worker");
            thread.setDaemon(true); // idle workers must not keep a test JVM alive after stop(0)
            return thread;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("backend listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange ex, Path data) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.contains("..")) {
            notFound(ex);
        } else if (method.equals("POST") && path.equals("/app/main/getProjectContainerCore")) {
            Matcher m = AH_ID.matcher(form(ex).getOrDefault("appDetailJson", ""));
            sendFile(ex, m.find() ? data.resolve("apps/" + m.group(1) + ".json") : null, "application/json");
        } else if (method.equals("POST") && path.equals("/app/user/loginNewAnonymousUser")) {
            String pcId = form(ex).get("pcId");
            if (pcId == null || !containerExists(data, pcId.trim())) {
                notFound(ex);
                return;
            }
            int userId = users.incrementAndGet();
            String authKey = UUID.randomUUID().toString().replace("-", "");
            System.out.println("created anonymous user " + userId + " for container " + pcId.trim());
            String json = "{\"userId\":" + userId + ",\"authKey\":\"" + authKey + "\"}";
            send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("POST") && path.equals("/app/modules/customList/getCustomListContainer")) {
            String pmId = form(ex).get("pmId");
            boolean ok = pmId != null && SAFE_NAME.matcher(pmId).matches();
            sendFile(ex, ok ? data.resolve("customlists/" + pmId + ".json") : null, "application/json");
        } else if (method.equals("GET") && path.startsWith("/core/projectcontainers/")) {
            String[] parts = path.substring("/core/projectcontainers/".length()).split("/");
            boolean ok = parts.length == 2 && !parts[0].isEmpty() && !parts[1].isEmpty();
            sendFile(ex, ok ? data.resolve("core/projectcontainers/" + parts[0] + "/" + parts[1]) : null,
                    ok ? contentType(parts[1]) : null);
        } else {
            notFound(ex);
        }
    }

    private static boolean containerExists(Path data, String pcId) throws IOException {
        Path apps = data.resolve("apps");
        if (!Files.isDirectory(apps)) {
            return false;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(apps, "*.json")) {
            for (Path file : files) {
                Matcher m = FIRST_ID.matcher(Files.readString(file));
                if (m.find() && m.group(1).equals(pcId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            notFound(ex);
        } else {
            send(ex, 200, type, Files.readAllBytes(file));
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
