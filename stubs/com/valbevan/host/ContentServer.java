/*
 * Stand-in for the content server that ContentFetchTask asks, which can't be had here. It answers
 * GET /Store2/Services/Jason/GetAll<Category> with {"<Category>": [...]}, the list read from the
 * catalogue file <Category>.json in the folder given to it, and 404 for anything else. It listens
 * on 127.0.0.1 at the port given to it (0 picks a free one); runs and tests point the library at it
 * with the JVM's http.proxyHost and http.proxyPort settings, so the library's URL stays as it is.
 */
package com.valbevan.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer {
    private static final String PATH = "/Store2/Services/Jason/GetAll";
    private final File folder;
    private final HttpServer server;

    public ContentServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String category = path.startsWith(PATH) ? path.substring(PATH.length()) : "";
        File catalogue = new File(folder, category + ".json");
        if (exchange.getRequestMethod().equals("GET") && category.matches("\\w+") && catalogue.isFile()) {
            String list = new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8);
            byte[] body = ("{\"" + category + "\": " + list + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
