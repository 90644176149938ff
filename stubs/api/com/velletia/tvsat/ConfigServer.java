// Stand-in for the config API that MyApplication.apiUrl names (the real one can't be reached
// here): an HTTP server on 127.0.0.1 that serves stubs/api/config.json at the API path of
// version 1.0. Point apiUrl at url() to use it.
package com.velletia.tvsat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConfigServer {

    public static final String PATH = "/tvsat/api/v1.0/";

    private HttpServer server;

    public ConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = Files.readAllBytes(Paths.get("stubs/api/config.json"));
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** The API address in apiUrl's form, "{version_name}" left for the app to fill in. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/tvsat/api/v{version_name}/";
    }

    public void stop() {
        server.stop(0);
    }
}
