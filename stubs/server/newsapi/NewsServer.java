// Stand-in for the news web API (http://news-api.example), which can't be had here.
// Serves the news, contents, version and pictures in stubs/news.json and stubs/*.png
// on 127.0.0.1:80; stubs/hosts points the app's host name at it (-Djdk.net.hosts.file).
package newsapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewsServer {

    public static JsonObject data;
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    public static HttpServer start() throws IOException {
        try (Reader in = Files.newBufferedReader(new File("stubs/news.json").toPath())) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", NewsServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("news server on http://news-api.example (127.0.0.1:80)");
    }

    static void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonArray news = data.getAsJsonArray("news");
        JsonElement answer = null;
        byte[] body = null;
        if (path.equals("/Home/Caiji/Show_json")) {
            int start = Integer.parseInt(query.getOrDefault("start_id", "0"));
            int count = Integer.parseInt(query.getOrDefault("count", "20"));
            JsonArray list = new JsonArray();
            int index = 0;
            for (JsonElement item : news) {
                if (item.getAsJsonObject().get("cid").getAsString().equals(query.get("cid"))) {
                    if (index++ >= start && list.size() < count) {
                        list.add(item);
                    }
                }
            }
            JsonObject listData = new JsonObject();
            listData.addProperty("msg", list.size() == 0 ? "no more" : "ok");
            listData.add("newslist", list);
            answer = wrap("data", listData);
        } else if (path.equals("/Home/Caiji/show_content")) {
            for (JsonElement item : news) {
                if (item.getAsJsonObject().get("id").getAsString().equals(query.get("id"))) {
                    JsonObject content = new JsonObject();
                    content.add("content", item.getAsJsonObject().get("content"));
                    answer = wrap("data", wrap("news", content));
                }
            }
        } else if (path.equals("/Home/Caiji/version")) {
            answer = data.get("version");
        } else {
            File file = new File("stubs", new File(path).getName());
            if (file.getName().endsWith(".png") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (answer != null) {
            body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }
}
