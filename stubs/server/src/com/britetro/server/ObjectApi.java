package com.britetro.server;

import com.britetro.server.Server.Key;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The user's own objects (server-api.md §4: O6 objects, O7 user/objects/archive, O8
 * user/object/{type}/{id}, O31 objects/abonnements/freeze/{code}): coupons, certificates, gifts and
 * subscriptions, copied per account from the catalog's seed; a freeze changes the subscription.
 * Only the types the app has screens for (1, 3, 4, 18) are listed; an object is archived when its
 * time ended or it is used up (a gift: handed over).
 */
final class ObjectApi {
    private static final long DAY = 86400;
    /** The client's object types, and the seed's list and catalog id key of each. */
    private static final int[] TYPES = {1, 3, 4, 18};
    private static final String[] SEED = {"coupons", "certificates", "gifts", "subscriptions"};
    private static final String[] REF = {"coupon_id", "certificate_id", "gift_id", "subscription_id"};
    /** The key of the company object inside a user object (UserBonusDeserializer's names). */
    private static final String[] NESTED = {"coupon", "certificate", "gift", "abonnement"};
    private static final String FREEZE = "app\\modules\\objects\\modules\\abonnements\\forms\\Freeze[period]";

    private final Catalog catalog;
    /** Each account's objects: type index in TYPES and the mutable record (times in Unix seconds). */
    private final Map<Long, List<Owned>> owned = new HashMap<>();

    private static final class Owned {
        final int kind;
        final ObjectNode r;

        Owned(int kind, ObjectNode r) {
            this.kind = kind;
            this.r = r;
        }

        int type() {
            return TYPES[kind];
        }
    }

    ObjectApi(Catalog catalog) {
        this.catalog = catalog;
    }

    void register(Server s) {
        s.api("GET", "objects", Key.PRIVATE, r -> page(r, false));
        s.api("GET", "user/objects/archive", Key.PRIVATE, r -> page(r, true));
        s.api("GET", "user/object/{type}/{id}", Key.PRIVATE, this::object);
        s.api("PUT", "objects/abonnements/freeze/{code}", Key.PRIVATE, this::freeze);
    }

    /** The account's objects, made from its seed on first use (days become Unix seconds). */
    private List<Owned> of(long accountId) {
        return owned.computeIfAbsent(accountId, id -> {
            List<Owned> list = new ArrayList<>();
            JsonNode seed = catalog.seedOf(id);
            if (seed == null)
                return list;
            for (int k = 0; k < TYPES.length; k++) {
                for (JsonNode n : seed.path(SEED[k])) {
                    ObjectNode r = n.deepCopy();
                    for (String day : new String[]{"day", "begin_day", "end_day"})
                        if (r.hasNonNull(day))
                            r.put(day.replace("day", "time"), catalog.time(r.get(day)));
                    for (String key : new String[]{"activations", "visits", "freezes"})
                        for (JsonNode a : r.path(key))
                            ((ObjectNode) a).put("time", catalog.time(a.get("day")));
                    list.add(new Owned(k, r));
                }
            }
            return list;
        });
    }

    /** Ids and check codes of objects given after the start (receiving, ordering, registering a code). */
    private static long nextId = 6901;
    private static final String[] CODE = {"CP", "CT", "GF", "AB"};

    /**
     * Gives the account the catalog's object (type 1, 3, 4 or 18) from now on, for the catalog's days;
     * answers the new user object's id (its check code is the type's prefix and the id).
     */
    long grant(long accountId, int type, long catalogId) {
        int kind = 0;
        while (TYPES[kind] != type)
            kind++;
        JsonNode c = catalog.companyObject(type, catalogId);
        long id = nextId++;
        long now = Store.now();
        ObjectNode r = Json.obj().put("id", id).put(REF[kind], catalogId).put("check_code", CODE[kind] + id)
                .put("time", now).put("used", 0);
        if (c.hasNonNull("days"))
            r.put("end_time", now + c.get("days").asLong() * DAY);
        if (type == 3)
            r.put("money_last", c.path("value").asLong());
        if (type == 4)
            r.put("price", c.path("price").asInt()).put("binding", 1);
        of(accountId).add(new Owned(kind, r));
        Log.line("grant " + r.path("check_code").asText() + " to account " + accountId);
        return id;
    }

    private JsonNode catalogObject(Owned o) {
        return catalog.companyObject(o.type(), o.r.path(REF[o.kind]).asLong());
    }

    private static long endOf(Owned o) {
        return o.r.path("end_time").asLong(0);
    }

    /** Ended (its end time passed) or used up. */
    private boolean archived(Owned o) {
        long end = endOf(o);
        if (end > 0 && end < Store.now())
            return true;
        JsonNode c = catalogObject(o);
        switch (o.type()) {
            case 1:
                return o.r.path("used").asInt() >= c.path("uses").asInt(1);
            case 3:
                return o.r.path("money_last").asLong() <= 0;
            case 18:
                return c.hasNonNull("visits") && o.r.path("used").asInt() >= c.path("visits").asInt();
            case 4:
                return o.r.path("issued").asBoolean();
            default:
                return false;
        }
    }

    // ---- O6, O7

    private Object page(Request r, boolean archive) {
        int page = Request.number(r.query("page"), 0);
        int size = Math.max(1, Request.number(r.query("pageSize"), 15));
        int filter = Request.number(r.query("filter"), 0);
        long companyId = Request.number(r.query("company_id"), 0);
        String query = r.query("query") == null ? "" : r.query("query").trim().toLowerCase(Locale.ROOT);
        List<Owned> found = new ArrayList<>();
        for (Owned o : of(r.account.id)) {
            JsonNode c = catalogObject(o);
            if (archived(o) != archive || (filter > 0 && o.type() != filter)
                    || (companyId > 0 && c.path("company_id").asLong() != companyId)
                    || !c.path("name").asText().toLowerCase(Locale.ROOT).contains(query))
                continue;
            found.add(o);
        }
        found.sort((a, b) -> Long.compare(b.r.path("time").asLong(), a.r.path("time").asLong()));
        ArrayNode list = Json.arr();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            Owned o = found.get(i);
            JsonNode c = catalogObject(o);
            ObjectNode item = list.addObject().put("object_type", o.type());
            item.set("objectModel", userObject(o));
            item.set("companyObjectModel", companyObject(o.type(), c));
            item.set("company", Catalog.companyJson(catalog.company(c.path("company_id").asLong())));
        }
        ObjectNode data = Json.obj().put("page", page).put("count", found.size()).put("pageSize", size);
        data.set("list", list);
        return data;
    }

    // ---- O8

    Object object(Request r) {
        int type = (int) r.pathLong("type");
        long id = r.pathLong("id");
        for (Owned o : of(r.account.id)) {
            if (o.type() == type && o.r.path("id").asLong() == id) {
                JsonNode c = catalogObject(o);
                ObjectNode object = userObject(o);
                ObjectNode nested = companyObject(type, c);
                nested.set("company", Catalog.companyJson(catalog.company(c.path("company_id").asLong())));
                object.set(NESTED[o.kind], nested);
                return Json.obj().put("objectType", type).set("object", object);
            }
        }
        throw ApiError.message(ApiError.NOT_FOUND, "Объект не найден");
    }

    // ---- O31

    private Object freeze(Request r) {
        Owned sub = null;
        for (Owned o : of(r.account.id)) {
            String code = o.r.path("check_code").asText();
            if (o.type() == 18 && code.length() > 2 && code.substring(2).equals(r.path("code")))
                sub = o;
        }
        if (sub == null)
            throw ApiError.message(ApiError.NOT_FOUND, "Абонемент не найден");
        JsonNode c = catalogObject(sub);
        int days = Request.number(r.form(FREEZE), 0);
        if (!c.path("can_freeze").asBoolean() || archived(sub))
            throw ApiError.message(ApiError.INVALID, "Этот абонемент нельзя заморозить");
        if (current(sub) != null)
            throw ApiError.message(ApiError.INVALID, "Абонемент уже заморожен");
        if (c.hasNonNull("freeze_count") && sub.r.path("freezes").size() >= c.path("freeze_count").asInt())
            throw ApiError.message(ApiError.INVALID, "Заморозки по этому абонементу закончились");
        if (days <= 0 || days < c.path("freeze_min_days").asInt(1)
                || (c.hasNonNull("freeze_max_days") && days > c.path("freeze_max_days").asInt()))
            throw ApiError.message(ApiError.INVALID, "Недопустимый срок заморозки");
        long now = Store.now();
        sub.r.withArray("freezes").addObject().put("time", now).put("days", days);
        if (sub.r.hasNonNull("end_time"))
            sub.r.put("end_time", sub.r.path("end_time").asLong() + days * DAY);
        Log.line("freeze " + sub.r.path("check_code").asText() + " for " + days + " days");
        return Json.obj();
    }

    /** The freeze in force now, or null. */
    private static JsonNode current(Owned sub) {
        long now = Store.now();
        for (JsonNode f : sub.r.path("freezes"))
            if (f.path("time").asLong() <= now && now < f.path("time").asLong() + f.path("days").asLong() * DAY)
                return f;
        return null;
    }

    // ---- shapes (server-api.md §0.7)

    private static ObjectNode companyObject(int type, JsonNode c) {
        ObjectNode o = Json.obj().put("id", c.path("id").asLong()).put("name", c.path("name").asText());
        JsonNode image = Catalog.image(c.get("image"));
        if (type == 18) {
            o.put("terms", c.path("terms").asText()).set("image", image);
            o.put("period_type", c.path("period_type").asInt()).put("is_can_freeze", c.path("can_freeze").asBoolean());
            o.set("freeze_min_time", seconds(c.get("freeze_min_days")));
            o.set("freeze_max_time", seconds(c.get("freeze_max_days")));
            o.set("freeze_reuses_count", c.hasNonNull("freeze_count") ? c.get("freeze_count") : NullNode.getInstance());
            return o;
        }
        o.put("description", c.path("description").asText());
        o.putObject("image_preview").set("url", image);
        o.putObject("image_big").set("url", image);
        if (type == 4)
            o.put("price", c.path("price").asInt());
        return o;
    }

    private static JsonNode seconds(JsonNode days) {
        return days == null || days.isNull() ? NullNode.getInstance() : Json.M.getNodeFactory().numberNode(days.asLong() * DAY);
    }

    /** The user object's own keys (without its company object). */
    private ObjectNode userObject(Owned o) {
        JsonNode c = catalogObject(o);
        ObjectNode r = o.r;
        ObjectNode u = Json.obj().put("id", r.path("id").asLong()).put("company_id", c.path("company_id").asLong())
                .put("getCheckCode", r.path("check_code").asText()).put("inserted", r.path("time").asLong());
        switch (o.type()) {
            case 1: {
                u.put("count_reuses", c.path("uses").asInt()).put("count_usages", r.path("used").asInt())
                        .put("getDateEnd", endOf(o)).put("getCheckCouponCode", r.path("check_code").asText());
                ArrayNode a = u.putArray("activations");
                int left = c.path("uses").asInt();
                for (JsonNode x : r.path("activations"))
                    a.addObject().put("id", x.path("id").asLong()).put("inserted", x.path("time").asLong())
                            .put("count_last", --left).put("description", x.path("description").asText());
                break;
            }
            case 3: {
                u.put("money_last", r.path("money_last").asLong()).put("time_end", endOf(o));
                u.set("getImageSrc", Catalog.image(c.get("image")));
                ArrayNode a = u.putArray("activations");
                long last = c.path("value").asLong();
                for (JsonNode x : r.path("activations")) {
                    last -= x.path("money_used").asLong();
                    a.addObject().put("id", x.path("id").asLong()).put("money_used", x.path("money_used").asLong())
                            .put("money_last", last).put("description", x.path("description").asText())
                            .put("inserted", x.path("time").asLong());
                }
                break;
            }
            case 4:
                u.put("type_binding", r.path("binding").asInt()).put("getEndTime", endOf(o)).put("price", r.path("price").asInt());
                u.set("getImageSrc", Catalog.image(c.get("image")));
                break;
            default:
                subscription(o, c, u);
        }
        return u;
    }

    private void subscription(Owned o, JsonNode c, ObjectNode u) {
        ObjectNode r = o.r;
        long now = Store.now();
        long begin = r.path("begin_time").asLong(0);
        long end = endOf(o);
        boolean unlimited = !c.hasNonNull("visits");
        JsonNode frozen = current(o);
        int freezes = r.path("freezes").size();
        u.put("getDateBegin", begin).put("getDateEnd", end).put("duration", c.path("days").asLong() * DAY)
                .put("count_used", r.path("used").asInt()).put("count_total", c.path("visits").asInt(0))
                .put("isEndless", end == 0).put("isBothEndless", begin == 0 && end == 0).put("isUnlimited", unlimited)
                .put("isFreeze", frozen != null)
                .put("isCanFreeze", c.path("can_freeze").asBoolean() && frozen == null && !archived(o)
                        && (!c.hasNonNull("freeze_count") || freezes < c.path("freeze_count").asInt()))
                .put("count_freeze_total", c.path("freeze_count").asInt(0)).put("count_freeze_used", freezes);
        long total = 0;
        long lastLength = 0;
        for (JsonNode f : r.path("freezes")) {
            lastLength = f.path("days").asLong() * DAY;
            total += lastLength;
        }
        u.put("total_freeze_time", total).put("last_freeze_time", lastLength);
        if (frozen != null) {
            long start = frozen.path("time").asLong();
            long length = frozen.path("days").asLong() * DAY;
            u.put("getCountFreezeTime", now - start).put("getLastToUnfreezeTime", start + length - now).put("period_freeze", length);
        } else {
            u.put("getCountFreezeTime", 0).put("getLastToUnfreezeTime", 0).put("period_freeze", 0);
        }
        // Visits (type 1) and freezes (type 2, an unfreeze (6) when it has ended), newest first.
        List<ObjectNode> visits = new ArrayList<>();
        List<ObjectNode> history = new ArrayList<>();
        int visitsTotal = c.path("visits").asInt(0);
        int used = 0;
        long id = 1;
        for (JsonNode v : r.path("visits")) {
            used++;
            ObjectNode a = activation(id++, v.path("time").asLong(), 1, v.path("comment").asText(), used, visitsTotal, unlimited);
            ((ObjectNode) a.get("json_data")).put("is_freeze", false);
            visits.add(0, a);
        }
        for (JsonNode f : r.path("freezes")) {
            long start = f.path("time").asLong();
            long length = f.path("days").asLong() * DAY;
            ObjectNode a = activation(id++, start, 2, "", used, visitsTotal, unlimited);
            ((ObjectNode) a.get("json_data")).putObject("freezeData").put("time", length);
            history.add(0, a);
            if (start + length <= now) {
                ObjectNode un = activation(id++, start + length, 6, "", used, visitsTotal, unlimited);
                ((ObjectNode) un.get("json_data")).put("is_freeze", false);
                history.add(0, un);
            }
        }
        history.sort((a, b) -> Long.compare(b.path("inserted").asLong(), a.path("inserted").asLong()));
        u.putArray("activations").addAll(visits);
        u.putArray("getFreezeHistory").addAll(history);
    }

    private static ObjectNode activation(long id, long time, int type, String comment, int used, int total, boolean unlimited) {
        ObjectNode a = Json.obj().put("id", id).put("inserted", time).put("type", type).put("comment", comment);
        ObjectNode data = a.putObject("json_data").put("count_last", unlimited ? 0 : total - used).put("count_used", used);
        if (unlimited)
            data.putNull("count_total");
        else
            data.put("count_total", total);
        return a;
    }


    // ---- the cashier's side (CashierApi: server-api.md O13–O16, O19, O27–O30)

    /** The account's object of that type whose check code ends so (the code minus its two-letter prefix), or null. */
    private Owned find(long accountId, int type, String codeTail) {
        for (Owned o : of(accountId)) {
            String code = o.r.path("check_code").asText();
            if (o.type() == type && code.length() > 2 && code.substring(2).equals(codeTail))
                return o;
        }
        return null;
    }

    /** The account holding an object of that type with that check code tail, or -1. */
    long ownerOf(Iterable<Account> accounts, int type, String codeTail) {
        for (Account a : accounts)
            if (find(a.id, type, codeTail) != null)
                return a.id;
        return -1;
    }

    /** The account holding the user gift of that id, or -1. */
    long ownerOfGift(Iterable<Account> accounts, long userGiftId) {
        for (Account a : accounts)
            for (Owned o : of(a.id))
                if (o.type() == 4 && o.r.path("id").asLong() == userGiftId)
                    return a.id;
        return -1;
    }

    /** The object as the cashier's screens read it: the user object with its company object (and company) nested. */
    private ObjectNode checked(Owned o) {
        JsonNode c = catalogObject(o);
        ObjectNode object = userObject(o);
        ObjectNode nested = companyObject(o.type(), c);
        nested.set("company", Catalog.companyJson(catalog.company(c.path("company_id").asLong())));
        object.set(NESTED[o.kind], nested);
        if (o.type() == 1)
            object.set("company", Catalog.companyJson(catalog.company(c.path("company_id").asLong())));
        return object;
    }

    /** The account's object of that type and check code tail, as checked; not found is an error. */
    ObjectNode checked(long accountId, int type, String codeTail) {
        Owned o = find(accountId, type, codeTail);
        if (o == null)
            throw ApiError.message(ApiError.NOT_FOUND, "Объект не найден");
        return checked(o);
    }

    /** The account's current (not archived) objects of that type at the company, as checked. */
    List<ObjectNode> atCompany(long accountId, int type, long companyId) {
        List<ObjectNode> res = new ArrayList<>();
        for (Owned o : of(accountId))
            if (o.type() == type && !archived(o) && catalogObject(o).path("company_id").asLong() == companyId)
                res.add(checked(o));
        return res;
    }

    /** A current object of the account, for the cashier's action on it; else an error. */
    private Owned usable(long accountId, int type, String codeTail) {
        Owned o = find(accountId, type, codeTail);
        if (o == null)
            throw ApiError.message(ApiError.NOT_FOUND, "Объект не найден");
        if (archived(o))
            throw ApiError.message(ApiError.INVALID, "Срок действия истёк или объект уже использован");
        return o;
    }

    /** O29: the coupon is used once; answers {"message", "lastUsages"}. */
    ObjectNode useCoupon(long accountId, String codeTail, String description) {
        Owned o = usable(accountId, 1, codeTail);
        int used = o.r.path("used").asInt() + 1;
        o.r.put("used", used);
        o.r.withArray("activations").addObject().put("id", used).put("time", Store.now()).put("description", description);
        Log.line("coupon used: " + o.r.path("check_code").asText());
        return Json.obj().put("message", "Купон погашен").put("lastUsages", catalogObject(o).path("uses").asInt(1) - used);
    }

    /** O28: that many kopecks are paid with the certificate (not more than is left); answers {"money_used", "last_money"}. */
    ObjectNode debitCertificate(long accountId, String codeTail, long kopecks, String description) {
        Owned o = usable(accountId, 3, codeTail);
        long last = o.r.path("money_last").asLong();
        if (kopecks <= 0)
            throw ApiError.field("moneyToUse", "Сумма должна быть больше нуля");
        if (kopecks > last)
            throw ApiError.field("moneyToUse", "На сертификате осталось только " + last / 100 + " ₽");
        o.r.put("money_last", last - kopecks);
        o.r.withArray("activations").addObject().put("id", o.r.path("activations").size() + 1).put("time", Store.now())
                .put("money_used", kopecks).put("description", description);
        Log.line("certificate debited: " + o.r.path("check_code").asText() + ", " + kopecks);
        // The debit is answered as the text of its rubles ("1234,50"), the rest in kopecks.
        String rubles = kopecks % 100 == 0 ? String.valueOf(kopecks / 100) : String.format("%d,%02d", kopecks / 100, kopecks % 100);
        return Json.obj().put("money_used", rubles).put("last_money", last - kopecks);
    }

    /** O30: a visit on the subscription (it starts with the first one; a visit ends a freeze); answers {"lastUsages", "unfreezed"}. */
    ObjectNode visit(long accountId, String codeTail, String comment) {
        Owned o = usable(accountId, 18, codeTail);
        JsonNode c = catalogObject(o);
        long now = Store.now();
        JsonNode frozen = current(o);
        if (frozen != null)
            ((ObjectNode) frozen).put("days", (now - frozen.path("time").asLong()) / DAY);
        if (!o.r.hasNonNull("begin_time")) {
            o.r.put("begin_time", now);
            if (c.hasNonNull("days"))
                o.r.put("end_time", now + c.path("days").asLong() * DAY);
        }
        int used = o.r.path("used").asInt() + 1;
        o.r.put("used", used);
        o.r.withArray("visits").addObject().put("time", now).put("comment", comment);
        Log.line("subscription visit: " + o.r.path("check_code").asText());
        return Json.obj().put("lastUsages", c.hasNonNull("visits") ? c.path("visits").asInt() - used : 0).put("unfreezed", frozen != null);
    }

    /** The account's current gift of that id at the company, for the cashier's action on it; else an error. */
    private Owned gift(long accountId, long userGiftId, long companyId) {
        for (Owned o : of(accountId))
            if (o.type() == 4 && o.r.path("id").asLong() == userGiftId && !archived(o)
                    && catalogObject(o).path("company_id").asLong() == companyId)
                return o;
        throw ApiError.message(ApiError.NOT_FOUND, "Подарок не найден");
    }

    /** The gift is handed over: it leaves the customer's current objects for his archive. */
    private static void handOver(Owned o, String description) {
        o.r.put("issued", true).put("issued_time", Store.now()).put("description", description);
        Log.line("gift issued: " + o.r.path("check_code").asText());
    }

    /** O27: the gift of that check code is handed over; answers an empty object. */
    ObjectNode issueGift(long accountId, String codeTail, String description) {
        handOver(usable(accountId, 4, codeTail), description);
        return Json.obj();
    }

    /** O24: the customer's gift at the company is handed over. */
    void activateGift(long accountId, long userGiftId, long companyId) {
        handOver(gift(accountId, userGiftId, companyId), "");
    }

    /** O25: the customer's gift bought with points at the company is given back; answers its price in points. */
    int returnGift(long accountId, long userGiftId, long companyId) {
        Owned o = gift(accountId, userGiftId, companyId);
        if (o.r.path("binding").asInt() != 4)
            throw ApiError.message(ApiError.INVALID, "Этот подарок не был куплен за баллы");
        of(accountId).remove(o);
        Log.line("gift returned: " + o.r.path("check_code").asText());
        return o.r.path("price").asInt();
    }

    /** O23: the catalog gift, bought with points at the cashier, becomes the customer's and is handed over at once. */
    void buyAndIssueGift(long accountId, long giftId, long cardId) {
        long id = grant(accountId, 4, giftId);
        for (Owned o : of(accountId))
            if (o.type() == 4 && o.r.path("id").asLong() == id) {
                o.r.put("binding", 4).put("card_id", cardId);
                handOver(o, "");
            }
    }
}
