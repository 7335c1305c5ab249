package updateserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import localserver.LocalServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app-update server of AutoUpdater, on 127.0.0.1. POST /config with the app's
 * JSON (packageName, channelName, versionCode, language, country) is compared with the releases of
 * the data file (system property updateserver.data, default stubs/updateserver/update-data.json under
 * the working directory): a release of that package for that channel with a higher version code is
 * answered with its profile (VersionCode, VersionName, PackageSize, ReleaseNotes, DownloadUrl), an
 * older or equal one with 204 (up to date), none with 404 (not published). GET /apk/<package>-<code>.apk
 * answers the release's package: PackageSize bytes made from its name. The app reaches it through the
 * system property update.server.url (checkUrl()).
 */
public final class UpdateServer {

    private final HttpServer server;
    private final JsonObject data;

    private UpdateServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port). */
    public static UpdateServer start(int port) {
        return new UpdateServer(LocalServer.bind(port),
                JsonParser.parseString(LocalServer.dataFile("updateserver.data", "stubs/updateserver/update-data.json")).getAsJsonObject());
    }

    /** The address the app posts its check to. */
    public String checkUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("Update server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).checkUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/config") && "POST".equals(exchange.getRequestMethod())) {
            JsonObject check = JsonParser.parseString(new String(LocalServer.read(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject release = release(check.get("packageName").getAsString(), check.get("channelName").getAsString());
            if (release == null) {
                LocalServer.send(exchange, 404, "text/plain", new byte[0]);
            } else if (release.get("VersionCode").getAsInt() <= check.get("versionCode").getAsInt()) {
                LocalServer.send(exchange, 204, "text/plain", new byte[0]);
            } else {
                JsonObject profile = release.deepCopy();
                profile.remove("packageName");
                profile.remove("channels");
                profile.addProperty("DownloadUrl", checkUrl().replace("/config", "/apk/" + apkName(release)));
                LocalServer.send(exchange, 200, "application/json", profile.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/apk/")) {
            for (JsonElement element : data.getAsJsonArray("releases")) {
                JsonObject release = element.getAsJsonObject();
                if (path.equals("/apk/" + apkName(release))) {
                    byte[] seed = apkName(release).getBytes(StandardCharsets.UTF_8);
                    byte[] apk = new byte[release.get("PackageSize").getAsInt()];
                    for (int i = 0; i < apk.length; i++) {
                        apk[i] = seed[i % seed.length];
                    }
                    LocalServer.send(exchange, 200, "application/vnd.android.package-archive", apk);
                    return;
                }
            }
            LocalServer.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            LocalServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The package's release for the channel, or null. */
    private JsonObject release(String packageName, String channel) {
        for (JsonElement element : data.getAsJsonArray("releases")) {
            JsonObject release = element.getAsJsonObject();
            if (release.get("packageName").getAsString().equals(packageName)
                    && release.getAsJsonArray("channels").contains(new JsonPrimitive(channel))) {
                return release;
            }
        }
        return null;
    }

    private static String apkName(JsonObject release) {
        return release.get("packageName").getAsString() + "-" + release.get("VersionCode").getAsInt() + ".apk";
    }
}
