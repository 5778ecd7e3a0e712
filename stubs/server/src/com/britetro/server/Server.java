package com.britetro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The HTTPS server and its router: a route is host + method + path pattern ("user/object/{type}/{id}",
 * segments in braces are parameters, which may be empty; a trailing slash does not count) + the key the client sends.
 * Each area (AuthApi, ...) adds its routes. Handlers run one at a time, so the state needs no locks.
 */
final class Server {
    static final String API_HOST = "api.production.example";
    static final String WEB_HOST = "m.production.example";
    private static final String API_PREFIX = "v14/";

    /** What a route expects in ?key= (the client's request types). */
    enum Key {
        /** nothing */
        NONE,
        /** a public key issued by auth/publicKey, else 426 */
        PUBLIC,
        /** a live access token, else 426; the request then carries its Account */
        PRIVATE
    }

    interface Handler {
        /** Returns a Reply, or a payload that is sent as {"data": payload}. */
        Object handle(Request request) throws Exception;
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Server(Store store) {
        this.store = store;
    }

    /** A REST route of https://api.production.example/v14/. */
    void api(String method, String pattern, Key key, Handler handler) {
        routes.add(new Route(API_HOST, method, API_PREFIX + pattern, key, handler));
    }

    /** A route of another host (web pages and images, the geocoder). */
    void web(String host, String method, String pattern, Handler handler) {
        routes.add(new Route(host, method, pattern, Key.NONE, handler));
    }

    void start(InetSocketAddress address, SSLContext ssl) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        Front.start(address, ssl, server.getAddress());
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            synchronized (store) {
                reply = dispatch(host, method, rawPath, rawQuery, exchange.getRequestHeaders().getFirst("Content-Type"), body);
            }
        } catch (ApiError e) {
            reply = Reply.json(e.status, e.body());
        } catch (Exception e) {
            Log.error("failed: " + method + " " + host + rawPath, e);
            reply = Reply.json(500, ApiError.message(500, "Внутренняя ошибка сервера").body());
        }
        Log.line(method + " " + host + rawPath + (rawQuery == null ? "" : "?" + rawQuery) + " -> " + reply.status
                + (reply.status >= 300 ? " " + new String(reply.body, StandardCharsets.UTF_8) : ""));
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(String host, String method, String rawPath, String rawQuery, String contentType, byte[] body) throws Exception {
        List<String> segments = new ArrayList<>();
        // An empty part inside the path is kept: it is an empty parameter ("activateGift//1/6203").
        String trimmed = rawPath.replaceAll("^/+|/+$", "");
        for (String s : trimmed.isEmpty() ? new String[0] : trimmed.split("/", -1))
            segments.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        for (Route route : routes) {
            Map<String, String> params = route.match(host, method, segments);
            if (params == null)
                continue;
            Request request = new Request(method, host, rawQuery, contentType, body, params);
            if (route.key == Key.PUBLIC && !store.isPublicKey(request.key()))
                throw ApiError.message(ApiError.EXPIRED, "Ключ устарел");
            if (route.key == Key.PRIVATE && (request.account = store.accountByAccessToken(request.key())) == null)
                throw ApiError.message(ApiError.EXPIRED, "Токен доступа устарел");
            Object result = route.handler.handle(request);
            return result instanceof Reply ? (Reply) result : Reply.data(result);
        }
        throw ApiError.message(ApiError.NOT_FOUND, "Не найдено: " + method + " " + rawPath);
    }

    private static final class Route {
        final String host;
        final String method;
        final String[] parts;
        final Key key;
        final Handler handler;

        Route(String host, String method, String pattern, Key key, Handler handler) {
            this.host = host;
            this.method = method;
            this.parts = pattern.replaceAll("^/+|/+$", "").split("/");
            this.key = key;
            this.handler = handler;
        }

        /** The path parameters when host, method and path fit, else null. */
        Map<String, String> match(String host, String method, List<String> segments) {
            if (!this.host.equalsIgnoreCase(host) || !this.method.equals(method) || parts.length != segments.size())
                return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}"))
                    params.put(parts[i].substring(1, parts[i].length() - 1), segments.get(i));
                else if (!parts[i].equals(segments.get(i)))
                    return null;
            }
            return params;
        }
    }
}
