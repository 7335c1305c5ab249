package beautifyserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import localserver.LocalServer;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the beautify center's store server, on 127.0.0.1. GET /wallpaper?lang=..&appName=..
 * answers the store page: each wallpaper of the data file (system property beautifyserver.data, default
 * stubs/beautifyserver/beautify-data.json under the working directory) titled in the page's language,
 * with buttons that call the app's NativeInterface.download(type, id, url, sha1) and use(type, id).
 * GET /wallpaper/<id>.png answers that wallpaper: a PNG in its colour. The app reaches it through
 * the system property beautify.store.url (baseUrl()).
 */
public final class BeautifyServer {

    private final HttpServer server;
    private final JsonObject data;

    private BeautifyServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        server.createContext("/wallpaper", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port). */
    public static BeautifyServer start(int port) {
        return new BeautifyServer(LocalServer.bind(port),
                JsonParser.parseString(LocalServer.dataFile("beautifyserver.data", "stubs/beautifyserver/beautify-data.json")).getAsJsonObject());
    }

    /** The store's address, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String wallpaperUrl(String id) {
        return baseUrl() + "wallpaper/" + id + ".png";
    }

    /** The SHA-1 (hex) of the wallpaper's file, as the store page hands it to the download. */
    public String sha1(String id) {
        return LocalServer.sha1Hex(png(id));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("Store at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/wallpaper/") && path.endsWith(".png") && wallpaper(id(path)) != null) {
            LocalServer.send(exchange, 200, "image/png", png(id(path)));
        } else if (path.equals("/wallpaper")) {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String lang = query.contains("lang=zh") ? "zh" : "en";
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
            for (JsonElement element : data.getAsJsonArray("wallpapers")) {
                JsonObject wallpaper = element.getAsJsonObject();
                String id = wallpaper.get("id").getAsString();
                String call = "('ralrotro_wallpaper','" + id + "'";
                page.append("<div><img width=\"96\" src=\"").append(wallpaperUrl(id)).append("\"><p>")
                        .append(wallpaper.getAsJsonObject("title").get(lang).getAsString()).append("</p>")
                        .append("<button onclick=\"NativeInterface.download").append(call).append(",'")
                        .append(wallpaperUrl(id)).append("','").append(sha1(id)).append("')\">Download</button>")
                        .append("<button onclick=\"NativeInterface.use").append(call).append(")\">Use</button></div>");
            }
            LocalServer.send(exchange, 200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            LocalServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String id(String path) {
        return path.substring("/wallpaper/".length(), path.length() - ".png".length());
    }

    private JsonObject wallpaper(String id) {
        for (JsonElement element : data.getAsJsonArray("wallpapers")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private byte[] png(String id) {
        return LocalServer.image("png", Color.decode(wallpaper(id).get("color").getAsString()), 64, 64);
    }
}
