package com.britetro.server;

import com.britetro.server.Server.Key;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's update check (server-api.md §9, U1): the released versions of the Android app, and how
 * many of them are newer than the version that asks, with the last one.
 */
final class UpdateApi {
    /** The released versions: version code to name, oldest first. */
    private final Map<Integer, String> releases = new LinkedHashMap<>();

    UpdateApi() {
        releases.put(1, "1.0");
        releases.put(2, "1.1");
        releases.put(3, "1.2");
    }

    void register(Server s) {
        s.api("GET", "api/version/android/{versionCode}", Key.PUBLIC, this::check);
    }

    /** U1: the count of releases newer than versionCode and, when there are any, the last of them. */
    private Object check(Request r) {
        int current;
        try {
            current = Integer.parseInt(r.path("versionCode"));
        } catch (NumberFormatException e) {
            throw ApiError.message(ApiError.INVALID, "Неверная версия");
        }
        int count = 0;
        int last = 0;
        for (int code : releases.keySet())
            if (code > current) {
                count++;
                last = Math.max(last, code);
            }
        ObjectNode answer = Json.obj().put("countNewVersions", count);
        if (count > 0)
            answer.putObject("lastVersion").put("version_num", last).put("name", releases.get(last));
        return answer;
    }
}
