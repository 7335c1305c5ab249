// Shared plumbing of the server stand-ins in stubs/ (weather, feedback, box, beautify, theme, update and
// documents servers): a server bound to 127.0.0.1, their data files, reading requests and sending answers,
// and the files the stores hand out (one-colour images, zip archives, widget theme archives, APKs).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class LocalServer {

    private LocalServer() {
    }

    /** An HTTP server on 127.0.0.1 at the port (0 = any free port), not started yet. */
    public static HttpServer bind(int port) {
        try {
            return HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The text of the data file the system property names, else of the default path (under the working directory). */
    public static String dataFile(String property, String defaultPath) {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty(property, defaultPath))), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The SHA-1 of the bytes in lower-case hex. */
    public static String sha1Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An image of one colour (#RRGGBB) in the format ImageIO names ("png", "jpg"). */
    public static byte[] image(String color, int width, int height, String format) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, Color.decode(color).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A zip of the entries in their order; entries carry a fixed time, so the same entries always give the same bytes. */
    public static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> each : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(each.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(each.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * A widget theme archive: assets/theme_descriptor.json (its names, JSON), assets/theme_preview.jpg
     * (a JPEG in its colour) and assets/dttheme_descriptor.json (the widget layout, JSON).
     */
    public static byte[] widgetTheme(String names, String color, String layout) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("assets/theme_descriptor.json", names.getBytes(StandardCharsets.UTF_8));
        entries.put("assets/theme_preview.jpg", image(color, 96, 64, "jpg"));
        entries.put("assets/dttheme_descriptor.json", layout.getBytes(StandardCharsets.UTF_8));
        return zip(entries);
    }

    /** An APK as the stand-ins hand it out: size bytes made from its name. */
    public static byte[] apk(String name, int size) {
        byte[] out = new byte[size];
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) {
            out[i] = seed[i % seed.length];
        }
        return out;
    }

    /** A mid-tone colour (#RRGGBB) computed from the name, so one name always gives the same picture. */
    public static String colorOf(String name) {
        return String.format("#%06X", Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.8f).getRGB() & 0xffffff);
    }
}
