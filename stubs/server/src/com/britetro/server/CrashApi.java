package com.britetro.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Crash reports (server-api.md §10): the app's crash reporter posts its JSON report over plain HTTP
 * to http://api.crashreports.example/v1/default/errorsLog, so this listens on 127.0.0.1:80 beside
 * the HTTPS server; each report is kept and its gist logged.
 */
final class CrashApi {
    static final String HOST = "api.crashreports.example";
    private static final String PATH = "/v1/default/errorsLog";

    /** The reports received, oldest first. */
    private final List<JsonNode> reports = new ArrayList<>();

    /** Starts listening on the port (80 in a run); when the port is taken the rest of the server still runs. */
    void start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            server.createContext("/", this::exchange);
            server.start();
        } catch (IOException e) {
            Log.error("crash reports: can't listen on port " + port, e);
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        int status;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            if (!HOST.equalsIgnoreCase(host) || !PATH.equals(path) || !"POST".equals(exchange.getRequestMethod())) {
                status = 404;
            } else {
                status = receive(body) ? 200 : 400;
            }
        }
        Log.line(exchange.getRequestMethod() + " http://" + host + path + " -> " + status);
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /** Keeps a report with a stack trace; false when the body is no such report. */
    private synchronized boolean receive(byte[] body) {
        JsonNode report;
        try {
            report = Json.M.readTree(new String(body, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        String trace = report == null ? "" : report.path("STACK_TRACE").asText();
        if (trace.isEmpty())
            return false;
        reports.add(report);
        Log.line("crash report " + reports.size() + ": version " + report.path("APP_VERSION_NAME").asText()
                + ", " + trace.split("\n", 2)[0].trim());
        return true;
    }
}
