package com.britetro.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request as the handlers see it: path parameters, query, url-encoded form, body. */
final class Request {
    final String method;
    final String host;
    final byte[] body;
    final String contentType;
    private final Map<String, String> pathParams;
    private final Map<String, String> query;
    private final Map<String, String> form;
    /** The caller of a PRIVATE route (found by its access token). */
    Account account;

    Request(String method, String host, String rawQuery, String contentType, byte[] body, Map<String, String> pathParams) {
        this.method = method;
        this.host = host;
        this.body = body;
        this.contentType = contentType == null ? "" : contentType;
        this.pathParams = pathParams;
        this.query = params(rawQuery);
        this.form = this.contentType.startsWith("application/x-www-form-urlencoded")
                ? params(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
    }

    String path(String name) {
        return pathParams.get(name);
    }

    /** A numeric path parameter; anything else is a 404. */
    long pathLong(String name) {
        try {
            return Long.parseLong(pathParams.get(name));
        } catch (NumberFormatException e) {
            throw ApiError.message(ApiError.NOT_FOUND, "Не найдено");
        }
    }

    /** A query parameter, null when absent. */
    String query(String name) {
        return query.get(name);
    }

    /** A form field (its decoded name, taken literally), null when absent. */
    String form(String name) {
        return form.get(name);
    }

    /** A parameter's whole number, or otherwise when absent or not a number. */
    static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The public key or access token the client appends as ?key=. */
    String key() {
        return query.get("key");
    }

    /** name=value pairs joined by '&amp;', percent-encoded, '+' for a space; the first value of a name wins. */
    static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty())
            return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.putIfAbsent(name, value);
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
