package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import localserver.LocalServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the feedback page server (https://support.qq.com/product/&lt;id&gt;). On 127.0.0.1 it
 * answers a form POST to /product/&lt;id&gt; with an HTML page made from the posted form: the
 * product id, the device fields the app sends (osVersion, clientInfo, clientVersion) and a text box
 * whose "content" is posted back to the same address; a posted content is answered with its
 * number among the ones this server has taken.
 */
public final class FeedbackServer {

    private final HttpServer server;
    private int received;

    private FeedbackServer(HttpServer server) {
        this.server = server;
        server.createContext("/product/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port). */
    public static FeedbackServer start(int port) {
        return new FeedbackServer(LocalServer.bind(port));
    }

    /** The address the app's feedback.page.url setting takes; the product id follows it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/product/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String product = exchange.getRequestURI().getPath().substring("/product/".length());
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(LocalServer.read(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        StringBuilder page = new StringBuilder("<html><body><h1>Feedback: product ").append(escape(product)).append("</h1>");
        if (form.containsKey("content")) {
            synchronized (this) {
                received++;
                page.append("<p>Feedback #").append(received).append(" received</p>");
            }
        } else {
            page.append("<ul>");
            for (Map.Entry<String, String> field : form.entrySet()) {
                page.append("<li>").append(escape(field.getKey())).append(": ").append(escape(field.getValue())).append("</li>");
            }
            page.append("</ul><form method=\"post\"><textarea name=\"content\"></textarea><input type=\"submit\"></form>");
        }
        byte[] body = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }
}
