package com.britetro.server;

import com.britetro.server.Server.Key;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Push notifications (server-api.md §6, N1): the push token of each device of an account, kept so
 * that pushes can be addressed to it; a device that sends a new token replaces its old one.
 */
final class PushApi {
    /** The push token of each device (by device id), by account id. */
    private final Map<Long, Map<String, String>> tokens = new HashMap<>();

    void register(Server s) {
        s.api("POST", "user/notifications/token/set/1/{deviceId}/{token}", Key.PRIVATE, this::setToken);
    }

    /** N1: keeps the device's token; answers it as the device token. */
    private Object setToken(Request r) {
        String device = r.path("deviceId");
        String token = r.path("token");
        if (device.isEmpty() || token.isEmpty())
            throw ApiError.message(ApiError.INVALID, "Неверный токен");
        String old = tokens.computeIfAbsent(r.account.id, k -> new LinkedHashMap<>()).put(device, token);
        Log.line("account " + r.account.id + " device " + device + " push token " + token
                + (old == null || old.equals(token) ? "" : " (replaces " + old + ")"));
        return Json.obj().put("device_token", token);
    }
}
