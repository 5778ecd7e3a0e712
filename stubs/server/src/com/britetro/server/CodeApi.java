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
    /** Code registration (event action type 1). */
    private static final int REGISTRATION = 1;
    /** Ids of the receipts a registered purchase asks for, above the seeded ones. */
    private static long nextCheckId = 8901;

    /** Cashier check codes (CashierApi): the registration answer for a customer's code that account scans, or null. */
    static java.util.function.BiFunction<Account, String, ObjectNode> checks = (account, code) -> null;

    private final Catalog catalog;
    private final ObjectApi objects;
    private final EventApi events;
    private final CardApi cards;
    /** Ids of the page and form entries a registered code adds to an account's seed (EventApi reads them there). */
    private long nextEntryId = 6901;
    /** Per account: its registered codes and the history event each registration made, in order. */
    final Map<Long, Map<String, Long>> registered = new HashMap<>();

    CodeApi(Catalog catalog, ObjectApi objects, EventApi events, CardApi cards) {
        this.catalog = catalog;
        this.objects = objects;
        this.events = events;
        this.cards = cards;
    }

    void register(Server s) {
        s.api("GET", "code/register/{code}", Key.PRIVATE, this::registerCode);
    }

    private Object registerCode(Request r) {
        String code = r.path("code");
        ObjectNode check = checks.apply(r.account, code);
        if (check != null)
            return check;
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
            own.put(code, events.add(r.account, REGISTRATION, type, objectId, userObject(r.account, type, objectId), lp(record)));
        data.put("handlerName", "registerObjectCode");
        data.set("customAlert", record.has("message") && !repeat
                ? Json.obj().put("type", 1).put("message", record.get("message").asText()) : NullNode.getInstance());
        data.putObject("advancedData").put("historyId", own.get(code)).put("objectId", objectId).put("objectType", type);
        JsonNode object = catalog.companyObject(type, objectId);
        if (object != null)
            data.putObject("boundObjectData").put("name", object.path("name").asText());
        return data;
    }

    /** The user's own object that a code gives: a coupon, certificate, gift or subscription (ObjectApi), a card
     * (CardApi), a page or form (an entry of the account's seed, as EventApi keeps them), else 0. */
    private long userObject(Account a, int type, long objectId) {
        if (type == 1 || type == 3 || type == 4 || type == 18)
            return objects.grant(a.id, type, objectId);
        if (type == 8)
            return cards.grant(a.id, objectId);
        JsonNode seed = catalog.seedOf(a.id);
        if ((type != 5 && type != 9) || !(seed instanceof ObjectNode))
            return 0;
        long id = nextEntryId++;
        ((ObjectNode) seed).withArray(type == 5 ? "pages" : "forms")
                .add(Json.obj().put("id", id).put(type == 5 ? "page_id" : "form_id", objectId).put("day", 0));
        return id;
    }

    /** The programme data of a registered purchase: its payments and, if the code asks for one, a receipt to send. */
    private static JsonNode lp(JsonNode record) {
        JsonNode lp = record.get("lp");
        if (lp == null)
            return null;
        ObjectNode data = Json.obj();
        data.set("payments", lp.path("payments").deepCopy());
        if (lp.path("check_required").asBoolean())
            data.put("check_id", nextCheckId++).put("check_status", 0);
        return data;
    }
}
