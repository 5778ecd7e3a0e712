package com.britetro.server;

import com.britetro.server.Server.Key;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event history and loyalty programme (server-api.md §5: E1–E5, E7): the history pages, one event with
 * the user's object and its programme state, the objects a programme gave, and receipt ("check") uploads,
 * which move a check from "needed" (0) or "resend" (3) to "sent" (1). The history of each account starts
 * from seed.users[].history (its "lp" block: check_id, check_status, last_check, profile_required,
 * feedback_form, payments, delayed_payments, delayed_days, money_payed, received {type: [user object ids]}).
 * The second customer (account 3), who has no seeded history, gets one purchase whose programme needs a
 * receipt and a filled profile, a later one whose programme gave objects with nothing pending, and an
 * older one that needs a receipt.
 */
final class EventApi {
    /** Items of a history page (the client's page size). */
    private static final int PAGE = 11;
    private static final String CHECK_PART = "app\\modules\\cheating\\services\\AddCheck[checkscan][]";
    private static final String LAST_CHECK = "app\\modules\\cheating\\services\\AddCheck[lastUserCheck]";
    /** E5 names of the received objects and their client object types. */
    private static final String[] RECEIVED = {"coupons", "certificates", "gifts", "pages", "forms", "objectAbonnement"};
    private static final int[] RECEIVED_TYPES = {1, 3, 4, 5, 9, 18};

    private final Catalog catalog;
    private final ObjectApi objects;
    private final CardApi cards;
    /** Per account: its history, newest first (copies of the seed records, "lp" changes with uploads). */
    private final Map<Long, List<ObjectNode>> history = new HashMap<>();
    /** Per account: the receipts it uploaded (file name and size), the last one last. */
    private final Map<Long, List<String>> receipts = new HashMap<>();

    EventApi(Catalog catalog, ObjectApi objects, CardApi cards) {
        this.catalog = catalog;
        this.objects = objects;
        this.cards = cards;
    }

    void register(Server s) {
        s.api("GET", "event/history", Key.PRIVATE, r -> page(r, Long.MAX_VALUE, PAGE));
        s.api("GET", "event/history/more/{from}", Key.PRIVATE,
                r -> page(r, r.pathLong("from"), r.query("limit") == null ? PAGE : Integer.parseInt(r.query("limit"))));
        s.api("GET", "event/history/multiple/{ids}", Key.PRIVATE, this::multiple);
        s.api("GET", "event/history/{id}", Key.PRIVATE, r -> item(r.account, event(r.account, r.pathLong("id"))));
        s.api("GET", "user/event/history/{id}/{type}", Key.PRIVATE, this::received);
        s.api("POST", "cheating/uploadCheck/{checkId}", Key.PRIVATE, this::upload);
    }

    // ---- state

    private List<ObjectNode> historyOf(Account a) {
        return history.computeIfAbsent(a.id, id -> {
            List<ObjectNode> list = new ArrayList<>();
            JsonNode seed = catalog.seedOf(id);
            if (seed != null)
                for (JsonNode h : seed.path("history"))
                    list.add(h.deepCopy());
            if (list.isEmpty() && id == 3) {
                list.add((ObjectNode) Json.obj().put("id", 7101).put("action_type", 1).put("object_type", 2).put("object_id", 501)
                        .put("day", -1).set("lp", Json.obj().put("check_id", 8101).put("check_status", 0)
                                .put("profile_required", true).set("payments", Json.obj().put("1", 20))));
                // and a later purchase whose receipt was accepted: it gave two coupons and a certificate
                ObjectNode received = Json.obj();
                received.putArray("coupons").add(objects.grant(id, 1, 104)).add(objects.grant(id, 1, 101));
                received.putArray("certificates").add(objects.grant(id, 3, 202));
                list.add((ObjectNode) Json.obj().put("id", 7102).put("action_type", 1).put("object_type", 2).put("object_id", 502)
                        .put("day", 0).set("lp", Json.obj().put("check_id", 8102).put("check_status", 2)
                                .put("money_payed", true).set("received", received)));
                // and an older purchase whose receipt is still needed
                list.add((ObjectNode) Json.obj().put("id", 7100).put("action_type", 1).put("object_type", 2).put("object_id", 503)
                        .put("day", -3).set("lp", Json.obj().put("check_id", 8100).put("check_status", 0)
                                .set("payments", Json.obj().put("1", 10))));
            }
            list.sort((x, y) -> Long.compare(y.path("id").asLong(), x.path("id").asLong()));
            for (ObjectNode h : list)
                if (h.path("lp").path("last_check").asBoolean())
                    receipts.computeIfAbsent(id, k -> new ArrayList<>()).add("seed_" + h.path("id").asLong());
            return list;
        });
    }

    /** Ids of events made after the start, above the seeded ones. */
    private static long nextId = 9001;

    /**
     * Adds an event of today to the account's history (newest first): its action and object type, the
     * catalog object, the user object (or 0) and the loyalty programme data (or null); answers its id.
     */
    long add(Account a, int actionType, int objectType, long objectId, long userObjectId, JsonNode lp) {
        ObjectNode h = Json.obj().put("id", nextId++).put("action_type", actionType).put("object_type", objectType)
                .put("object_id", objectId).put("day", 0);
        if (userObjectId > 0)
            h.put("user_object_id", userObjectId);
        if (lp != null)
            h.set("lp", lp);
        historyOf(a).add(0, h);
        return h.path("id").asLong();
    }

    private ObjectNode event(Account a, long id) {
        for (ObjectNode h : historyOf(a))
            if (h.path("id").asLong() == id)
                return h;
        throw ApiError.message(ApiError.NOT_FOUND, "Событие не найдено");
    }

    // ---- E1, E2, E4

    private Object page(Request r, long before, int limit) {
        String types = r.query("action_type");
        long company = r.query("company_id") == null ? 0 : Long.parseLong(r.query("company_id"));
        ArrayNode rows = Json.M.createArrayNode();
        ObjectNode objects = Json.obj();
        ObjectNode currencies = Json.obj();
        ObjectNode checkBinds = Json.obj();
        ObjectNode lpBinds = Json.obj();
        for (ObjectNode h : historyOf(r.account)) {
            if (rows.size() >= limit)
                break;
            long id = h.path("id").asLong();
            int type = h.path("object_type").asInt();
            JsonNode record = catalog.companyObject(type, h.path("object_id").asLong());
            if (id >= before || record == null || (company > 0 && record.path("company_id").asLong() != company)
                    || (types != null && !("," + types + ",").contains("," + h.path("action_type").asInt() + ",")))
                continue;
            ObjectNode row = rows.addObject().put("id", id).put("action_type", h.path("action_type").asInt())
                    .put("object_id", record.path("id").asLong()).put("object_type", type)
                    .put("inserted", catalog.time(h.get("day")));
            if (h.has("advanced"))
                row.set("advanced", h.get("advanced"));
            objects.with(String.valueOf(type)).set(String.valueOf(record.path("id").asLong()), companyObject(type, record));
            JsonNode lp = h.path("lp");
            if (lp.isMissingNode())
                continue;
            checkBinds.set(String.valueOf(id), check(h));
            ObjectNode data = lpBinds.putObject(String.valueOf(id)).putObject("getData");
            data.put("moneyPayed", lp.path("money_payed").asBoolean());
            ObjectNode payments = payments(lp, currencies);
            if (payments.size() > 0)
                data.set("payments", payments);
            lp.path("received").fields().forEachRemaining(e -> data.set(e.getKey(), e.getValue()));
        }
        ObjectNode page = Json.obj();
        page.set("history", rows);
        page.set("objects", objects);
        ObjectNode binds = page.putObject("binds");
        binds.set("currencies", currencies);
        binds.set("checkBinds", checkBinds);
        binds.set("lpBinds", lpBinds);
        return page;
    }

    private Object multiple(Request r) {
        ArrayNode list = Json.M.createArrayNode();
        for (String id : r.path("ids").split(","))
            if (id.matches("\\d+"))
                list.add(item(r.account, event(r.account, Long.parseLong(id))));
        return Json.obj().set("list", list);
    }

    /** Payments with the delayed ones added (the client splits the delayed part off); their currencies into used. */
    private ObjectNode payments(JsonNode lp, ObjectNode used) {
        ObjectNode sums = Json.obj();
        for (String key : new String[]{"payments", "delayed_payments"})
            lp.path(key).fields().forEachRemaining(e -> {
                sums.put(e.getKey(), sums.path(e.getKey()).asInt() + e.getValue().asInt());
                JsonNode c = catalog.byId("currencies", Long.parseLong(e.getKey()));
                used.set(e.getKey(), c.deepCopy());
            });
        return sums;
    }

    private static ObjectNode check(JsonNode h) {
        JsonNode lp = h.path("lp");
        return Json.obj().put("id", lp.path("check_id").asLong()).put("status", lp.path("check_status").asInt())
                .put("history_id", h.path("id").asLong());
    }

    // ---- E3

    private ObjectNode item(Account a, ObjectNode h) {
        int type = h.path("object_type").asInt();
        ObjectNode item = Json.obj().put("historyItemId", h.path("id").asLong()).put("objectType", type)
                .put("inserted", catalog.time(h.get("day")));
        item.set("object", type == 2 ? companyObject(2, catalog.companyObject(2, h.path("object_id").asLong()))
                : userObject(a, type, h.path("user_object_id").asLong()));
        JsonNode lp = h.path("lp");
        if (lp.isMissingNode())
            return item;
        item.put("feedbackForm", lp.path("feedback_form").asBoolean());
        item.set("check", check(h));
        List<String> own = receipts.get(a.id);
        item.set("lastCheck", own == null || own.isEmpty() ? NullNode.getInstance() : Json.obj().put("name", own.get(own.size() - 1)));
        ObjectNode data = item.putObject("loyaltyProgramData");
        ObjectNode used = item.putObject("usedCurrencies");
        ObjectNode payments = payments(lp, used);
        data.set("payments", payments);
        ObjectNode delayed = data.putObject("delayedPayments");
        ObjectNode times = data.putObject("delayedIssueTime");
        lp.path("delayed_payments").fields().forEachRemaining(e -> {
            delayed.set(e.getKey(), e.getValue());
            times.put(e.getKey(), catalog.time(h.get("day")) + lp.path("delayed_days").path(e.getKey()).asLong() * 86400);
        });
        data.put("moneyPayed", lp.path("money_payed").asBoolean());
        data.put("profileStatusForReaction", lp.path("profile_required").asBoolean());
        lp.path("received").fields().forEachRemaining(e -> data.set(e.getKey(), e.getValue()));
        return item;
    }

    // ---- E5

    private Object received(Request r) {
        ObjectNode h = event(r.account, r.pathLong("id"));
        String type = r.path("type");
        ArrayNode list = Json.M.createArrayNode();
        for (int i = 0; i < RECEIVED.length; i++) {
            if (!RECEIVED[i].equals(type))
                continue;
            for (JsonNode id : h.path("lp").path("received").path(type)) {
                ObjectNode uo = userObject(r.account, RECEIVED_TYPES[i], id.asLong());
                if (RECEIVED_TYPES[i] == 1) {
                    ObjectNode coupon = ((ObjectNode) uo.get("coupon")).deepCopy();
                    uo.remove("coupon");
                    coupon.set("userCoupon", uo);
                    uo = coupon;
                }
                list.add(uo);
            }
        }
        return Json.obj().put("type", type).set("list", list);
    }

    // ---- E7

    private Object upload(Request r) {
        long checkId = r.pathLong("checkId");
        ObjectNode h = null;
        for (ObjectNode e : historyOf(r.account))
            if (e.path("lp").path("check_id").asLong() == checkId && checkId != 0)
                h = e;
        if (h == null)
            throw ApiError.message(ApiError.NOT_FOUND, "Чек не найден");
        int status = h.path("lp").path("check_status").asInt();
        if (status != 0 && status != 3)
            throw ApiError.message(ApiError.INVALID, "Чек уже отправлен на проверку");
        List<String> own = receipts.computeIfAbsent(r.account.id, k -> new ArrayList<>());
        String receipt;
        if ("1".equals(r.form(LAST_CHECK))) {
            if (own.isEmpty())
                throw ApiError.message(ApiError.INVALID, "Прошлого чека нет, сфотографируйте чек");
            receipt = own.get(own.size() - 1);
        } else {
            byte[] file = part(r, CHECK_PART);
            if (file == null || file.length == 0)
                throw ApiError.message(ApiError.INVALID, "Файл чека пуст, выберите другую фотографию");
            receipt = "check_" + checkId + "_" + file.length;
        }
        own.add(receipt);
        ((ObjectNode) h.get("lp")).put("check_status", 1).put("receipt", receipt);
        Log.line("receipt " + receipt + " for check " + checkId);
        return true;
    }

    /** The content of the multipart part with that name, or null. */
    private static byte[] part(Request r, String name) {
        int b = r.contentType.indexOf("boundary=");
        if (!r.contentType.startsWith("multipart/") || b < 0)
            return null;
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"" + name + "\""))
                continue;
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n"))
                content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    // ---- shapes

    private static ObjectNode url(JsonNode image) {
        return (ObjectNode) Json.obj().set("url", Catalog.image(image));
    }

    /** A company object of a catalog record as the client reads it by type (server-api.md §0.7). */
    private ObjectNode companyObject(int type, JsonNode r) {
        ObjectNode o = Json.obj().put("id", r.path("id").asLong()).put("name", r.path("name").asText());
        o.set("company", Catalog.companyJson(catalog.company(r.path("company_id").asLong())));
        switch (type) {
            case 2:
                o.put("description", r.path("description").asText()).put("article", r.path("article").asText())
                        .put("barcode", r.path("barcode").asText()).put("price", r.path("price").asInt());
                o.set("cover_image_thumb", Catalog.image(r.get("image_small")));
                o.set("cover_image_big", Catalog.image(r.get("image")));
                o.set("expires", r.path("expires_day").isNull() ? NullNode.getInstance() : Json.M.valueToTree(catalog.time(r.get("expires_day"))));
                return o.put("is_show_company_name", r.path("show_company").asBoolean());
            case 8:
                o.put("isBonusCard", r.path("behavior").asInt() == 6).put("is_active", true)
                        .put("description", r.path("description").asText()).put("cardTypeLabel", r.path("label").asText())
                        .put("is_can_decrease_bonuses", r.path("can_decrease").asBoolean())
                        .put("term_description", r.path("terms").asText());
                o.set("reserve_button_text", r.path("reserve_text").isTextual() ? r.get("reserve_text") : NullNode.getInstance());
                o.putArray("addresses");
                ArrayNode gallery = o.putArray("gallery_object");
                for (JsonNode g : r.path("gallery"))
                    gallery.add(url(g));
                break;
            case 18:
                o.put("terms", r.path("terms").asText()).put("period_type", r.path("period_type").asInt())
                        .put("is_can_freeze", r.path("can_freeze").asBoolean())
                        .put("freeze_min_time", r.path("freeze_min_days").asLong() * 86400)
                        .put("freeze_max_time", r.path("freeze_max_days").asLong() * 86400)
                        .put("freeze_reuses_count", r.path("freeze_count").asInt());
                o.set("image", Catalog.image(r.get("image")));
                return o;
            default:
                o.put("description", r.path("description").asText());
                if (type == 4)
                    o.put("price", r.path("price").asInt());
        }
        o.set("image_preview", url(r.get("image")));
        o.set("image_big", url(r.get("image")));
        return o;
    }

    /** The user's object of a type: its card (CardApi), its coupon, certificate, gift or subscription as O8
     * gives it (ObjectApi), or its html page or form (seeded, shown by url). */
    private ObjectNode userObject(Account a, int type, long id) {
        if (type == 8)
            for (CardApi.Held h : cards.heldCards(a.id))
                if (h.id == id)
                    return cards.userCardJson(catalog.byId("cards", h.cardId), h);
        if (type == 1 || type == 3 || type == 4 || type == 18) {
            Request o8 = new Request("GET", Server.API_HOST, null, null, new byte[0],
                    Map.of("type", String.valueOf(type), "id", String.valueOf(id)));
            o8.account = a;
            return (ObjectNode) ((ObjectNode) objects.object(o8)).get("object");
        }
        JsonNode seed = catalog.seedOf(a.id);
        if ((type == 5 || type == 9) && seed != null)
            for (JsonNode u : seed.path(type == 5 ? "pages" : "forms"))
                if (u.path("id").asLong() == id) {
                    JsonNode record = catalog.companyObject(type, u.path(type == 5 ? "page_id" : "form_id").asLong());
                    ObjectNode o = Json.obj().put("id", id).put("name", record.path("name").asText());
                    o.set(type == 5 ? "page" : "form", companyObject(type, record));
                    return o.put("url", (type == 5 ? "/pages/" : "/forms/") + record.path("id").asLong());
                }
        throw ApiError.message(ApiError.NOT_FOUND, "Объект не найден");
    }
}
