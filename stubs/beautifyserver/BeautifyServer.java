package beautifyserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import localserver.LocalServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the beautify center's store server, on 127.0.0.1. GET /wallpaper?lang=..&appName=..
 * answers the store page: each item of the data file (system property beautifyserver.data, default
 * stubs/beautifyserver/beautify-data.json under the working directory) titled in the page's language,
 * with buttons that call the app's NativeInterface.download(type, id, url, sha1) and use(type, id).
 * GET /file/<id> answers that item's file by its type: a wallpaper (ralrotro_wallpaper) is a PNG in its
 * colour; a lock-screen theme (ralrotro_lockscreenTheme) a zip of assets/theme.xml (its names) and
 * assets/theme_preview_0.jpg; a widget theme (ralrotro_weatherWidgetTheme) a widget theme archive with
 * its layout; an app (advert_app, id = its package) an APK of apkSize bytes. The app reaches it through
 * the system property beautify.store.url (baseUrl()).
 */
public final class BeautifyServer {

    private final HttpServer server;
    private final JsonObject data;

    private BeautifyServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        server.createContext("/", this::handle);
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

    public String fileUrl(String id) {
        return baseUrl() + "file/" + id;
    }

    /** The SHA-1 (hex) of the item's file, as the store page hands it to the download. */
    public String sha1(String id) {
        return LocalServer.sha1Hex(file(item(id)));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("Store at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject item = path.startsWith("/file/") ? item(path.substring("/file/".length())) : null;
        if (item != null) {
            String type = item.get("type").getAsString();
            LocalServer.send(exchange, 200, type.equals("ralrotro_wallpaper") ? "image/png" : type.equals("advert_app")
                    ? "application/vnd.android.package-archive" : "application/zip", file(item));
        } else if (path.equals("/wallpaper")) {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String lang = query.contains("lang=zh") ? "zh" : "en";
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
            for (JsonElement element : data.getAsJsonArray("items")) {
                JsonObject each = element.getAsJsonObject();
                String id = each.get("id").getAsString();
                String type = each.get("type").getAsString();
                String call = "('" + type + "','" + id + "'";
                page.append(type.equals("ralrotro_wallpaper") ? "<div><img width=\"96\" src=\"" + fileUrl(id) + "\">" : "<div>");
                page.append("<p>").append(each.getAsJsonObject("title").get(lang).getAsString()).append("</p>")
                        .append("<button onclick=\"NativeInterface.download").append(call).append(",'")
                        .append(fileUrl(id)).append("','").append(sha1(id)).append("')\">Download</button>")
                        .append("<button onclick=\"NativeInterface.use").append(call).append(")\">Use</button></div>");
            }
            LocalServer.send(exchange, 200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            LocalServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject item(String id) {
        for (JsonElement element : data.getAsJsonArray("items")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static byte[] file(JsonObject item) {
        JsonObject title = item.getAsJsonObject("title");
        switch (item.get("type").getAsString()) {
            case "ralrotro_wallpaper":
                return LocalServer.image(item.get("color").getAsString(), 64, 64, "png");
            case "ralrotro_lockscreenTheme": {
                Map<String, byte[]> entries = new LinkedHashMap<>();
                entries.put("assets/theme.xml", ("<theme><themeAppName><en>" + title.get("en").getAsString() + "</en><cn>"
                        + title.get("zh").getAsString() + "</cn></themeAppName></theme>").getBytes(StandardCharsets.UTF_8));
                entries.put("assets/theme_preview_0.jpg", LocalServer.image(item.get("color").getAsString(), 64, 96, "jpg"));
                return LocalServer.zip(entries);
            }
            case "ralrotro_weatherWidgetTheme": {
                JsonObject names = new JsonObject();
                names.add("enName", title.get("en"));
                names.add("cnName", title.get("zh"));
                return LocalServer.widgetTheme(names.toString(), item.get("color").getAsString(), item.get("widget").toString());
            }
            default:
                return LocalServer.apk(item.get("id").getAsString(), item.get("apkSize").getAsInt());
        }
    }
}
