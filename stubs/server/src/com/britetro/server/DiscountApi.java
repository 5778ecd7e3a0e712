package com.britetro.server;

import com.britetro.server.Server.Key;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Discounts ("stocks", server-api.md §3, D1–D9) and the company contacts (C6): the list of a city's
 * area (near the user first), categories with their counts, search, favourites, details, the map's
 * points, and receiving the company objects that a discount's widgets offer (free, or for the points
 * of the user's card at that company; a received coupon, certificate, gift or subscription joins the
 * user's objects through ObjectApi). Per-user state: favourites, objects received (by widget) and
 * points spent, started from the catalog's seed.
 */
final class DiscountApi {
    /** ReceiveAbility reasons (bitmask). */
    static final int NO_OBJECTS_LEFT = 2;
    static final int MAX_OBJECTS = 4;
    static final int SHORT_BALANCE = 8;
    private static final long DAY = 86400;
    private static final int POINTS = 1;

    private final Catalog catalog;
    private final ObjectApi objects;
    private final Map<Long, Set<Long>> favourites = new HashMap<>();
    /** Objects received per account: {"widget_id", "stock_id", "object_type", "object_id", "price", "time"}. */
    private final Map<Long, List<ObjectNode>> received = new HashMap<>();
    /** Points per account and company (the balance of the account's bonus card there). */
    private final Map<Long, Map<Long, Integer>> points = new HashMap<>();

    DiscountApi(Catalog catalog, ObjectApi objects) {
        this.catalog = catalog;
        this.objects = objects;
    }

    void register(Server s) {
        s.api("GET", "public/stocks", Key.PRIVATE, this::list);
        s.api("GET", "public/stocks/categories", Key.PRIVATE, this::categories);
        s.api("GET", "public/stocks/addresses", Key.PRIVATE, this::addresses);
        s.api("GET", "public/stock/{id}", Key.PRIVATE, r -> Json.obj().set("stock", discountJson(r.account, found(r.pathLong("id")))));
        s.api("POST", "public/stock/favourites", Key.PRIVATE, r -> favourite(r, r.form("id"), true));
        s.api("DELETE", "public/stock/favourites", Key.PRIVATE, r -> favourite(r, r.query("id"), false));
        s.api("POST", "user/stock/{stockId}/widget/{widgetId}/object", Key.PRIVATE, this::receive);
        s.api("GET", "public/company/contacts/{companyId}", Key.PRIVATE, r -> {
            JsonNode company = catalog.company(r.pathLong("companyId"));
            if (company == null)
                throw ApiError.message(ApiError.NOT_FOUND, "Компания не найдена");
            return companyContact(company);
        });
    }

    // ---- state

    Set<Long> favouritesOf(Account a) {
        return favourites.computeIfAbsent(a.id, id -> {
            Set<Long> set = new LinkedHashSet<>();
            JsonNode seed = catalog.seedOf(id);
            if (seed != null)
                for (JsonNode d : seed.path("favourite_discounts"))
                    set.add(d.asLong());
            return set;
        });
    }

    /** The objects the account received through discount widgets (for the areas that list the user's objects). */
    List<ObjectNode> receivedBy(long accountId) {
        return received.computeIfAbsent(accountId, id -> new ArrayList<>());
    }

    /** The account's points at the company: its bonus card there, less what it spent here. */
    int pointsAt(long accountId, long companyId) {
        return points.computeIfAbsent(accountId, id -> {
            Map<Long, Integer> map = new HashMap<>();
            JsonNode seed = catalog.seedOf(id);
            if (seed != null)
                for (JsonNode held : seed.path("cards")) {
                    JsonNode card = catalog.byId("cards", held.path("card_id").asLong());
                    if (card != null && card.path("currency_id").asInt() == POINTS)
                        map.merge(card.path("company_id").asLong(), held.path("balance").asInt(), Integer::sum);
                }
            return map;
        }).getOrDefault(companyId, 0);
    }

    // ---- handlers

    private Object list(Request r) throws Exception {
        JsonNode model = model(r.query("model"));
        JsonNode area = area(model.path("location"));
        long categoryId = model.path("categoryId").asLong(0);
        String query = model.path("query").asText("");
        JsonNode user = model.path("userLocation");
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode d : catalog.list("discounts"))
            if (shown(d, area) && inCategory(d, categoryId) && matches(d, query))
                found.add(d);
        if (user.has("latitude"))
            found.sort(Comparator.comparingDouble(d -> distance(d, user)));
        int offset = Math.max(0, model.path("offset").asInt(0));
        int size = Math.max(1, model.path("pageSize").asInt(15));
        ArrayNode page = Json.arr();
        for (int i = offset; i < Math.min(found.size(), offset + size); i++) {
            ObjectNode d = discountJson(r.account, found.get(i));
            if (user.has("latitude"))
                d.put("distance", Math.round(distance(found.get(i), user)));
            page.add(d);
        }
        ObjectNode data = Json.obj();
        data.set("list", page);
        return data.put("isLastPage", offset + size >= found.size());
    }

    private Object categories(Request r) throws Exception {
        String location = r.query("location");
        JsonNode area = location == null ? NullNode.getInstance() : Json.M.readTree(location);
        ArrayNode list = Json.arr();
        for (JsonNode c : catalog.list("categories")) {
            ObjectNode top = categoryJson(c, area);
            ArrayNode subs = top.putArray("subCategories");
            for (JsonNode sub : c.path("sub"))
                subs.add(categoryJson(sub, area));
            list.add(top);
        }
        return Json.obj().set("list", list);
    }

    private Object addresses(Request r) throws Exception {
        JsonNode model = model(r.query("model"));
        JsonNode area = area(model.path("location"));
        long categoryId = model.path("categoryId").asLong(0);
        String query = model.path("query").asText("");
        ArrayNode list = Json.arr();
        for (JsonNode d : catalog.list("discounts")) {
            if (!shown(d, null) || !inCategory(d, categoryId) || !matches(d, query))
                continue;
            for (JsonNode id : d.path("addresses")) {
                JsonNode a = catalog.address(id.asLong());
                if (a == null || !inside(a, area))
                    continue;
                ObjectNode balloon = Json.obj();
                ObjectNode content = balloon.putObject("balloonContent").put("id", d.path("id").asLong())
                        .put("name", d.path("name").asText()).put("address", a.path("address").asText())
                        .put("city_name", catalog.cityName(a)).put("url", "/discount/stock-" + d.path("id").asLong());
                content.putObject("image_preview").set("url", Catalog.image(d.path("image")));
                balloon.putArray("coordinates").add(a.path("latitude").asDouble()).add(a.path("longitude").asDouble());
                list.add(balloon);
            }
        }
        return Json.obj().set("list", list);
    }

    private Object favourite(Request r, String id, boolean add) {
        long discountId;
        try {
            discountId = Long.parseLong(id);
        } catch (NumberFormatException | NullPointerException e) {
            throw ApiError.message(ApiError.INVALID, "Не указана акция");
        }
        found(discountId);
        if (add)
            favouritesOf(r.account).add(discountId);
        else
            favouritesOf(r.account).remove(discountId);
        return true;
    }

    /** D9: gives the widget's object when the ability allows (spending points for type 2), else says why not. */
    private Object receive(Request r) {
        JsonNode d = found(r.pathLong("stockId"));
        JsonNode w = null;
        for (JsonNode x : d.path("widgets"))
            if (x.path("id").asLong() == r.pathLong("widgetId"))
                w = x;
        if (w == null || w.path("receive").asInt() == 0)
            throw ApiError.message(ApiError.NOT_FOUND, "Этот объект нельзя получить");
        ObjectNode ability = ability(r.account, d, w);
        if (!ability.path("ability").asBoolean())
            throw ApiError.message(ApiError.INVALID, refusal(ability));
        int price = w.path("receive").asInt() == 2 ? w.path("cost").asInt() : 0;
        long companyId = d.path("company_id").asLong();
        if (price > 0)
            points.get(r.account.id).merge(companyId, -price, Integer::sum);
        receivedBy(r.account.id).add(Json.obj().put("widget_id", w.path("id").asLong()).put("stock_id", d.path("id").asLong())
                .put("company_id", companyId).put("object_type", w.path("object_type").asInt())
                .put("object_id", w.path("object_id").asLong()).put("price", price).put("time", Store.now()));
        int type = w.path("object_type").asInt();
        // the user's bonuses list coupons, certificates, gifts and subscriptions
        if (type == 1 || type == 3 || type == 4 || type == 18)
            objects.grant(r.account.id, type, w.path("object_id").asLong());
        Log.line("account " + r.account.id + " received object " + w.path("object_type").asInt() + "/"
                + w.path("object_id").asLong() + " for " + price);
        return Json.obj().set("user_get_ability", ability(r.account, d, w));
    }

    // ---- rules

    /** The reason of a refusal as the user reads it (the client shows an error's message). */
    private static String refusal(JsonNode ability) {
        int reason = ability.path("reason").asInt();
        if ((reason & SHORT_BALANCE) != 0)
            return "Не хватает баллов: на счёте " + ability.path("advancedData").path("userBalance").asInt()
                    + ", нужно ещё " + ability.path("advancedData").path("different").asInt();
        if ((reason & NO_OBJECTS_LEFT) != 0)
            return "Все объекты этой акции уже разобраны";
        return "Больше получить нельзя: объект уже у вас";
    }

    /** What ReceiveAbility says about the widget for the account now. */
    private ObjectNode ability(Account a, JsonNode d, JsonNode w) {
        int reason = 0;
        ObjectNode advanced = null;
        int count = 0;
        for (ObjectNode o : receivedBy(a.id))
            if (o.path("widget_id").asLong() == w.path("id").asLong())
                count++;
        if (w.has("left") && w.path("left").asInt() <= 0)
            reason |= NO_OBJECTS_LEFT;
        if (w.has("per_user") && count >= w.path("per_user").asInt())
            reason |= MAX_OBJECTS;
        if (w.path("receive").asInt() == 2) {
            int balance = pointsAt(a.id, d.path("company_id").asLong());
            int cost = w.path("cost").asInt();
            if (balance < cost) {
                reason |= SHORT_BALANCE;
                advanced = Json.obj().put("userBalance", balance).put("different", cost - balance);
            }
        }
        ObjectNode ability = Json.obj().put("ability", reason == 0);
        if (reason != 0) {
            ability.put("reason", reason);
            if (advanced != null)
                ability.set("advancedData", advanced);
        }
        return ability;
    }

    private JsonNode found(long discountId) {
        JsonNode d = catalog.byId("discounts", discountId);
        if (d == null || !shown(d, null))
            throw ApiError.message(ApiError.NOT_FOUND, "Акция не найдена");
        return d;
    }

    /** A running discount of an active company with an address in the area (any area when null). */
    private boolean shown(JsonNode d, JsonNode area) {
        JsonNode company = catalog.company(d.path("company_id").asLong());
        if (company == null || !company.path("active").asBoolean(true))
            return false;
        long now = Store.now();
        if (catalog.time(d.get("from_day")) > now || (d.hasNonNull("to_day") && catalog.time(d.get("to_day")) < now))
            return false;
        for (JsonNode id : d.path("addresses")) {
            JsonNode a = catalog.address(id.asLong());
            if (a != null && inside(a, area))
                return true;
        }
        return false;
    }

    private boolean inCategory(JsonNode d, long categoryId) {
        if (categoryId == 0)
            return true;
        long own = d.path("category_id").asLong();
        if (own == categoryId)
            return true;
        JsonNode c = catalog.category(categoryId);
        if (c != null)
            for (JsonNode sub : c.path("sub"))
                if (sub.path("id").asLong() == own)
                    return true;
        return false;
    }

    private boolean matches(JsonNode d, String query) {
        if (query.trim().isEmpty())
            return true;
        String q = query.trim().toLowerCase();
        JsonNode company = catalog.company(d.path("company_id").asLong());
        return d.path("name").asText().toLowerCase().contains(q) || d.path("description").asText().toLowerCase().contains(q)
                || company.path("name").asText().toLowerCase().contains(q);
    }

    private static boolean inside(JsonNode address, JsonNode area) {
        if (area == null || area.isNull() || area.isMissingNode() || !area.has("leftBottom"))
            return true;
        double lat = address.path("latitude").asDouble(), lon = address.path("longitude").asDouble();
        JsonNode lb = area.path("leftBottom"), rt = area.path("rightTop");
        return lat >= lb.path("latitude").asDouble() && lat <= rt.path("latitude").asDouble()
                && lon >= lb.path("longitude").asDouble() && lon <= rt.path("longitude").asDouble();
    }

    /** Meters from the user to the discount's nearest address. */
    private double distance(JsonNode d, JsonNode user) {
        double best = Double.MAX_VALUE;
        for (JsonNode id : d.path("addresses")) {
            JsonNode a = catalog.address(id.asLong());
            if (a != null)
                best = Math.min(best, meters(user.path("latitude").asDouble(), user.path("longitude").asDouble(),
                        a.path("latitude").asDouble(), a.path("longitude").asDouble()));
        }
        return best;
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JsonNode model(String json) throws Exception {
        return json == null ? Json.obj() : Json.M.readTree(json);
    }

    /** The model's "location": a JSON string holding the LocationArea (or the object itself). */
    private static JsonNode area(JsonNode location) throws Exception {
        if (location.isTextual())
            return Json.M.readTree(location.asText());
        return location;
    }

    // ---- shapes

    private ObjectNode categoryJson(JsonNode c, JsonNode area) {
        int count = 0;
        for (JsonNode d : catalog.list("discounts"))
            if (shown(d, area) && inCategory(d, c.path("id").asLong()))
                count++;
        ObjectNode json = Json.obj().put("id", c.path("id").asLong()).put("name", c.path("name").asText()).put("count", count);
        if (c.hasNonNull("image"))
            json.putObject("image").set("url", Catalog.image(c.path("image")));
        return json;
    }

    /** The days left as the app's Russian texts word them: "1 день", "3 дня", "20 дней". */
    private static String days(long n) {
        long tens = n % 100, units = n % 10;
        return n + (units == 1 && tens != 11 ? " день" : units >= 2 && units <= 4 && (tens < 12 || tens > 14) ? " дня" : " дней");
    }

    ObjectNode discountJson(Account account, JsonNode d) {
        long id = d.path("id").asLong();
        ObjectNode json = Json.obj().put("id", id).put("name", d.path("name").asText())
                .put("description", d.path("description").asText());
        json.putObject("image_preview").set("url", Catalog.image(d.path("image")));
        json.putObject("image_big").set("url", Catalog.image(d.path("image")));
        ArrayNode gallery = json.putArray("gallery");
        for (JsonNode g : d.path("gallery"))
            gallery.addObject().set("url", Catalog.image(g));
        long end = catalog.time(d.get("to_day"));
        json.put("date_begin", catalog.time(d.get("from_day"))).put("date_end", end);
        if (end > 0)
            json.put("days_left", days(Math.max(0, (end - Store.now() + DAY - 1) / DAY)));
        json.put("is_favourite", favouritesOf(account).contains(id));
        JsonNode p = d.path("profit");
        if (p.isObject())
            json.putObject("profit").put("type", p.path("type").asText()).put("units", p.path("units").asText())
                    .put("value", p.path("value").asText());
        JsonNode company = catalog.company(d.path("company_id").asLong());
        json.set("company", Catalog.companyJson(company));
        JsonNode category = catalog.category(d.path("category_id").asLong());
        if (category != null)
            json.set("category", Json.obj().put("id", category.path("id").asLong()).put("name", category.path("name").asText()).put("count", 1));
        ArrayNode widgets = json.putArray("widgets");
        ObjectNode addresses = widgets.addObject().put("type", 1).put("id", id).put("name", "Адреса");
        ArrayNode list = addresses.putArray("addresses");
        for (JsonNode a : d.path("addresses")) {
            JsonNode address = catalog.address(a.asLong());
            if (address != null)
                list.add(catalog.contact(company, address));
        }
        for (JsonNode w : d.path("widgets")) {
            JsonNode object = catalog.companyObject(w.path("object_type").asInt(), w.path("object_id").asLong());
            if (object == null)
                continue;
            ObjectNode widget = widgets.addObject().put("type", 2).put("object_type", w.path("object_type").asInt())
                    .put("id", w.path("id").asLong()).put("name", object.path("name").asText())
                    .put("receive", w.path("receive").asInt()).put("stock_id", id);
            if (w.path("receive").asInt() == 2) {
                widget.put("cost", w.path("cost").asInt());
                JsonNode currency = catalog.byId("currencies", w.path("currency_id").asLong());
                if (currency != null)
                    widget.set("currency", currency);
            }
            if (w.path("receive").asInt() != 0)
                widget.set("user_get_ability", ability(account, d, w));
            widget.set("company_object", objectJson(object, company));
        }
        return json;
    }

    /** The base keys of a company object (and a gift's price, a subscription's terms and image). */
    private static ObjectNode objectJson(JsonNode o, JsonNode company) {
        ObjectNode json = Json.obj().put("id", o.path("id").asLong()).put("name", o.path("name").asText())
                .put("description", o.path("description").asText(""));
        json.set("company", Catalog.companyJson(company));
        if (o.hasNonNull("image")) {
            json.putObject("image_preview").set("url", Catalog.image(o.path("image")));
            json.putObject("image_big").set("url", Catalog.image(o.path("image")));
        }
        if (o.has("price"))
            json.put("price", o.path("price").asInt());
        return json;
    }

    /** C6: the company's contact: its first address with the company's own name, site, mail and links. */
    ObjectNode companyContact(JsonNode company) {
        JsonNode first = company.path("addresses").path(0);
        ObjectNode json = catalog.contact(company, first.isMissingNode() ? Json.obj() : first);
        json.put("id", company.path("id").asLong()).put("name", company.path("name").asText());
        return json;
    }
}
