package docsserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import localserver.LocalServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the documents server of the user agreement and privacy policy pages, on 127.0.0.1.
 * GET /<page> answers that page of the data file (system property docsserver.data, default
 * stubs/docsserver/docs-data.json under the working directory): its title and paragraphs as a
 * plain HTML page; a page the file lacks gets 404. The app reaches it through the system property
 * docs.server.url (baseUrl()), which stands for http://docs.example/ in the pages' addresses.
 */
public final class DocsServer {

    private final HttpServer server;
    private final JsonObject pages;

    private DocsServer(HttpServer server, JsonObject pages) {
        this.server = server;
        this.pages = pages;
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port). */
    public static DocsServer start(int port) {
        return new DocsServer(LocalServer.bind(port), JsonParser.parseString(
                LocalServer.dataFile("docsserver.data", "stubs/docsserver/docs-data.json")).getAsJsonObject().getAsJsonObject("pages"));
    }

    /** The server's address, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("Documents at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        if (!pages.has(name)) {
            LocalServer.send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject page = pages.getAsJsonObject(name);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(page.get("title").getAsString()).append("</title></head><body><h3>")
                .append(page.get("title").getAsString()).append("</h3>");
        page.getAsJsonArray("text").forEach(paragraph -> html.append("<p>").append(paragraph.getAsString()).append("</p>"));
        LocalServer.send(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
