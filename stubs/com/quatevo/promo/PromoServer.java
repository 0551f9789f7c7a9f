// Stand-in for the promo server, which can't be had here: serves one file of promo text at
// /promo on this machine's loopback address.
// Start: java stubs/com/quatevo/promo/PromoServer.java stubs/promo.txt 8765
package com.quatevo.promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {
    public static HttpServer start(final Path file, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/promo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
    }
}
