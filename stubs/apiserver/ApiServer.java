package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's API server, which is not to be had: a small HTTP server on 127.0.0.1
 * serving from a data folder. "/api.php?catId=N" answers the rows of categories.json whose
 * "parent" is N; "/api.php?...&yer=Y&mon=M" the rows of gazettes.json of year Y and month M
 * (month "0": the whole year); any other path the file of that name in the folder, or 404.
 */
public class ApiServer {

    public static HttpServer start(int port, final File dataFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String path = exchange.getRequestURI().getPath();
                    if (path.equals("/api.php")) {
                        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                        String answer = query.containsKey("yer")
                                ? rows(new File(dataFolder, "gazettes.json"), query.get("yer"), query.get("mon")).toString()
                                : rows(new File(dataFolder, "categories.json"), query.get("catId"), null).toString();
                        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
                    } else {
                        File file = new File(dataFolder, path.substring(1));
                        if (file.isFile()) {
                            send(exchange, 200, Files.readAllBytes(file.toPath()));
                        } else {
                            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
                        }
                    }
                } catch (Exception e) {
                    send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        return server;
    }

    /** Categories match on "parent"; gazettes on "year", and on "month" unless the month is "0". */
    private static JSONArray rows(File file, String key, String month) throws Exception {
        JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            boolean matches = month == null
                    ? row.getString("parent").equals(key)
                    : row.getString("year").equals(key) && (month.equals("0") || row.getString("month").equals(month));
            if (matches) {
                found.put(row);
            }
        }
        return found;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
