package com.britetro.server;

import com.britetro.server.Server.Key;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Code registration (server-api.md §7 R2): a scanned or typed code of the catalog's "codes" is
 * registered for the user once (a repeat is flagged); the answer names the handler the client opens.
 */
final class CodeApi {
    /** History ids given to registrations, above the seeded ones. */
    private static long nextHistoryId = 9001;

    private final Catalog catalog;
    /** Per account: its registered codes and the history id each registration made, in order. */
    final Map<Long, Map<String, Long>> registered = new HashMap<>();

    CodeApi(Catalog catalog) {
        this.catalog = catalog;
    }

    void register(Server s) {
        s.api("GET", "code/register/{code}", Key.PRIVATE, this::registerCode);
    }

    private Object registerCode(Request r) {
        String code = r.path("code");
        JsonNode record = catalog.code(code);
        if (record == null)
            throw ApiError.message(ApiError.NOT_FOUND, "Код не найден");
        if (record.has("error"))
            return Json.obj().set("errors", Json.obj().set("code", Json.arr().add(record.get("error").asText())));
        Map<String, Long> own = registered.computeIfAbsent(r.account.id, id -> new LinkedHashMap<>());
        boolean repeat = own.containsKey(code);
        ObjectNode data = Json.obj().put("url", record.path("url").asText("")).put("action", "registration")
                .put("registered", true).put("repeatRegistrationCurUser", repeat);
        if (!record.has("object_type"))
            return data.put("handlerName", "registerWebCode");
        int type = record.get("object_type").asInt();
        long objectId = record.get("object_id").asLong();
        if (!repeat)
            own.put(code, nextHistoryId++);
        data.put("handlerName", "registerObjectCode");
        data.set("customAlert", record.has("message") && !repeat
                ? Json.obj().put("type", 1).put("message", record.get("message").asText()) : NullNode.getInstance());
        data.putObject("advancedData").put("historyId", own.get(code)).put("objectId", objectId).put("objectType", type);
        JsonNode object = catalog.companyObject(type, objectId);
        if (object != null)
            data.putObject("boundObjectData").put("name", object.path("name").asText());
        return data;
    }
}
