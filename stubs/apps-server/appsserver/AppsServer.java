// Stand-in for the apps server that AdsFetcher posts to, which cannot be had here (see README.md).
// It runs on 127.0.0.1 and answers the form POST (fields adtype and packagename) with the apps of
// a data file ({"apps": [...]}), leaving out the app that asks; an icon address that starts with
// "/" is served by this server from stubs/apps-server. It is not packaged into the app.
package appsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppsServer implements AutoCloseable {

    public static final Path HOME = Paths.get("stubs", "apps-server");

    private final Path dataFile;
    private final HttpServer server;

    /** Port 0 picks a free port. */
    public AppsServer(Path dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/getads";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/getads") && exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(exchange, 200, "application/json",
                        answer(form(body)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".png") && Files.isRegularFile(HOME.resolve(path.substring(1)))) {
                send(exchange, 200, "image/png", Files.readAllBytes(HOME.resolve(path.substring(1))));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(Map<String, String> form) throws IOException, JSONException {
        String asking = form.get("packagename");
        if (form.get("adtype") == null || asking == null) {
            return new JSONObject().put("errFlag", 1);
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        JSONArray apps = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))
                .getJSONArray("apps");
        JSONArray result = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (asking.equals(app.getString("app_packagename"))) {
                continue;
            }
            String icon = app.getString("app_icon");
            result.put(new JSONObject()
                    .put("app_name", app.getString("app_name"))
                    .put("app_packagename", app.getString("app_packagename"))
                    .put("app_icon", icon.startsWith("/") ? base + icon : icon));
        }
        return new JSONObject().put("errFlag", 0).put("result", result);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
