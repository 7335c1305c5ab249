package themeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import localserver.LocalServer;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the widget theme center's store server, on 127.0.0.1. GET /themes?market=.. answers
 * the store page: each theme of the data file (system property themeserver.data, default
 * stubs/themeserver/theme-data.json under the working directory) with buttons that call the app's
 * android_theme_itfc.dlByWeb(url, version, package, elementId, 'theme', sha1) and use('theme',
 * package, elementId), and the functions the app calls back (setProgress, setButton, updateStatus..).
 * GET /theme/<package>.zip answers that theme's archive (a Range from a byte on gives the rest, or 416
 * past its end): assets/theme_descriptor.json (its names),
 * assets/theme_preview.jpg (a JPEG in its colour) and assets/dttheme_descriptor.json (the data file's
 * widget layout). The app reaches it through the system property theme.store.url (baseUrl()).
 */
public final class ThemeServer {

    private final HttpServer server;
    private final JsonObject data;

    private ThemeServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port). */
    public static ThemeServer start(int port) {
        return new ThemeServer(LocalServer.bind(port),
                JsonParser.parseString(LocalServer.dataFile("themeserver.data", "stubs/themeserver/theme-data.json")).getAsJsonObject());
    }

    /** The store's address, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String archiveUrl(String packageName) {
        return baseUrl() + "theme/" + packageName + ".zip";
    }

    /** The SHA-1 (lower-case hex) of the theme's archive, as the store page hands it to the download. */
    public String sha1(String packageName) {
        return LocalServer.sha1Hex(archive(theme(packageName)));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("Theme store at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject theme = path.startsWith("/theme/") && path.endsWith(".zip")
                ? theme(path.substring("/theme/".length(), path.length() - ".zip".length())) : null;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (theme != null && range != null) {
            // a resumed download: the rest from the byte asked for, or 416 past the end
            byte[] whole = archive(theme);
            int from = Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            if (from >= whole.length) {
                LocalServer.send(exchange, 416, "text/plain", new byte[0]);
            } else {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (whole.length - 1) + "/" + whole.length);
                LocalServer.send(exchange, 206, "application/zip", java.util.Arrays.copyOfRange(whole, from, whole.length));
            }
        } else if (theme != null) {
            LocalServer.send(exchange, 200, "application/zip", archive(theme));
        } else if (path.equals("/themes")) {
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script>"
                    + "var init = JSON.parse(android_theme_itfc.getInitJson() || '{}');"
                    + "function button(id, state) { var b = document.getElementById(id); if (b) b.textContent = state; }"
                    + "function setProgress(id, p, type) { button(id, p + '%'); }"
                    + "function setButton(id, state, type) { button(id, state); }"
                    + "function statDownload(id, type) {}"
                    + "function updateStatus(json) { var t = JSON.parse(json).theme;"
                    + " (t.use || []).forEach(function (p) { button(p, 'use'); }); if (t.used) button(t.used, 'used'); }"
                    + "function closeLayer() { android_theme_itfc.setIsCloseWebView(true); }"
                    + "function flushStatus() {}"
                    + "</script></head><body>");
            for (JsonElement element : data.getAsJsonArray("themes")) {
                JsonObject each = element.getAsJsonObject();
                String pkg = each.get("package").getAsString();
                page.append("<div><p>").append(each.get("cnName").getAsString()).append(" / ").append(each.get("enName").getAsString())
                        .append("</p><button id=\"").append(pkg).append("\" onclick=\"if (this.textContent == 'use') android_theme_itfc.use('theme','")
                        .append(pkg).append("',this.id); else android_theme_itfc.dlByWeb('").append(archiveUrl(pkg)).append("','")
                        .append(each.get("version").getAsString()).append("','").append(pkg).append("',this.id,'theme','")
                        .append(sha1(pkg)).append("')\">download</button></div>");
            }
            LocalServer.send(exchange, 200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            LocalServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject theme(String packageName) {
        for (JsonElement element : data.getAsJsonArray("themes")) {
            if (element.getAsJsonObject().get("package").getAsString().equals(packageName)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The theme's archive; entries carry a fixed time, so one theme always gives the same bytes. */
    private byte[] archive(JsonObject theme) {
        JsonObject names = new JsonObject();
        names.add("enName", theme.get("enName"));
        names.add("cnName", theme.get("cnName"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "assets/theme_descriptor.json", names.toString().getBytes(StandardCharsets.UTF_8));
            put(zip, "assets/theme_preview.jpg", LocalServer.image("jpg", Color.decode(theme.get("color").getAsString()), 96, 64));
            put(zip, "assets/dttheme_descriptor.json", data.get("widget").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(content);
        zip.closeEntry();
    }
}
