package com.britetro.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalog data, read once from catalog.json: lists of plain records (countries, cities,
 * profile_lists, accounts, currencies, companies (with their addresses), categories (with "sub"),
 * discounts (with widgets), card_categories, cards, the company objects by type (coupons, goods,
 * certificates, gifts, pages, cards, forms, subscriptions), news, feed, codes), each record with an
 * "id" (codes: a "code"), and "seed": the starting state of the users (cards, objects, history),
 * the cashiers' companies and the reviews, which the areas copy into the Store. Dates are "day"
 * offsets from the server's start (see time); images are bare names (see image); money in kopecks.
 * The areas turn records into the shapes the client reads.
 */
final class Catalog {
    private static final long DAY = 86400;

    private final JsonNode root;
    /** The server's start (Unix seconds): day 0 of the catalog's dates. */
    final long start = Store.now();

    private Catalog(JsonNode root) {
        this.root = root;
    }

    static Catalog load(Path file) throws IOException {
        return new Catalog(Json.M.readTree(Files.readAllBytes(file)));
    }

    /** The records of a section (an empty list when the file has none). */
    Iterable<JsonNode> list(String section) {
        return root.path(section);
    }

    /** The record of a section with that id, or null. */
    JsonNode byId(String section, long id) {
        for (JsonNode n : list(section))
            if (n.path("id").asLong() == id)
                return n;
        return null;
    }

    /** The values of a profile choice ("sex", "education", ...): {"1": "label", ...}. */
    JsonNode profileList(String name) {
        return root.path("profile_lists").path(name);
    }

    /** The country whose phone code begins the phone (digits only), the longest code first; or null. */
    JsonNode countryOfPhone(String phone) {
        JsonNode best = null;
        for (JsonNode c : list("countries")) {
            String code = c.path("phone_code").asText();
            if (phone.startsWith(code) && (best == null || code.length() > best.path("phone_code").asText().length()))
                best = c;
        }
        return best;
    }

    /** A country as the client reads it: {"id", "name"}; JSON null when unknown. */
    JsonNode countryJson(long id) {
        JsonNode c = byId("countries", id);
        if (c == null)
            return NullNode.getInstance();
        return Json.obj().put("id", c.path("id").asInt()).put("name", c.path("name").asText());
    }

    /** A city as the client's CityDeserializer reads it (bounds become location_corners); JSON null when unknown. */
    JsonNode cityJson(long id) {
        JsonNode c = byId("cities", id);
        if (c == null)
            return NullNode.getInstance();
        ObjectNode city = Json.obj().put("id", c.path("id").asInt()).put("name", c.path("name").asText())
                .put("latitude", c.path("latitude").asDouble()).put("longitude", c.path("longitude").asDouble());
        JsonNode b = c.path("bounds");
        ObjectNode corners = city.putObject("location_corners");
        corners.putObject("leftBottom").put("longitude", b.path("west").asDouble()).put("latitude", b.path("south").asDouble());
        corners.putObject("rightTop").put("longitude", b.path("east").asDouble()).put("latitude", b.path("north").asDouble());
        return city;
    }

    /** The section of the company objects of a client object type (1 coupon, 2 good, 3 certificate,
     * 4 gift, 5 html page, 8 card, 9 form, 18 subscription), or null for another type. */
    static String objectSection(int objectType) {
        switch (objectType) {
            case 1: return "coupons";
            case 2: return "goods";
            case 3: return "certificates";
            case 4: return "gifts";
            case 5: return "pages";
            case 8: return "cards";
            case 9: return "forms";
            case 18: return "subscriptions";
            default: return null;
        }
    }

    /** The company object of that type and id, or null. */
    JsonNode companyObject(int objectType, long id) {
        String section = objectSection(objectType);
        return section == null ? null : byId(section, id);
    }

    JsonNode company(long id) {
        return byId("companies", id);
    }

    /** A company's address (a record of its "addresses") by the address id, or null. */
    JsonNode address(long id) {
        for (JsonNode company : list("companies"))
            for (JsonNode a : company.path("addresses"))
                if (a.path("id").asLong() == id)
                    return a;
        return null;
    }

    /** The company that has the address, or null. */
    JsonNode companyOfAddress(long addressId) {
        for (JsonNode company : list("companies"))
            for (JsonNode a : company.path("addresses"))
                if (a.path("id").asLong() == addressId)
                    return company;
        return null;
    }

    /** A discount category or sub-category by id, or null. */
    JsonNode category(long id) {
        for (JsonNode c : list("categories")) {
            if (c.path("id").asLong() == id)
                return c;
            for (JsonNode sub : c.path("sub"))
                if (sub.path("id").asLong() == id)
                    return sub;
        }
        return null;
    }

    /** The partner card of a company, or null. */
    JsonNode cardOfCompany(long companyId) {
        for (JsonNode c : list("cards"))
            if (c.path("company_id").asLong() == companyId)
                return c;
        return null;
    }

    /** The record of codes with that code (as scanned, with its prefix), or null. */
    JsonNode code(String code) {
        for (JsonNode c : list("codes"))
            if (c.path("code").asText().equals(code))
                return c;
        return null;
    }

    /** The starting state of the account (seed.users), or null when it has none. */
    JsonNode seedOf(long accountId) {
        for (JsonNode u : root.path("seed").path("users"))
            if (u.path("account_id").asLong() == accountId)
                return u;
        return null;
    }

    /** The ids of the companies the account serves as a cashier (empty for a customer). */
    List<Long> cashierCompanies(long accountId) {
        List<Long> ids = new ArrayList<>();
        for (JsonNode c : root.path("seed").path("cashiers"))
            if (c.path("account_id").asLong() == accountId)
                for (JsonNode id : c.path("company_ids"))
                    ids.add(id.asLong());
        return ids;
    }

    /** The seeded reviews of companies (seed.comments). */
    Iterable<JsonNode> seedComments() {
        return root.path("seed").path("comments");
    }

    /** Unix seconds of a catalog day offset (from the server's start); 0 for a missing or null day. */
    long time(JsonNode day) {
        return day == null || day.isNull() || day.isMissingNode() ? 0 : start + day.asLong() * DAY;
    }

    /** The URL of a catalog image name (the mobile host serves it, Images); JSON null for none. */
    static JsonNode image(JsonNode name) {
        return name == null || name.isNull() || name.isMissingNode() ? NullNode.getInstance()
                : Json.M.getNodeFactory().textNode("/images/" + name.asText());
    }

    // ---- shapes shared by the areas (server-api.md §0.7)

    /** A company as the client's Company reads it (the catalog's subscriber count). */
    static ObjectNode companyJson(JsonNode c) {
        ObjectNode json = Json.obj().put("id", c.path("id").asLong()).put("name", c.path("name").asText())
                .put("rate", c.path("rate").asDouble()).put("description", c.path("description").asText(""))
                .put("subscribers_count", c.path("subscribers").asInt());
        json.set("originalAvatar", image(c.get("avatar")));
        json.set("companyAvatar", image(c.get("avatar_small")));
        return json;
    }

    /** A company's address as the client's ContactDeserializer reads it, with the company's site, mail, hours and links. */
    ObjectNode contact(JsonNode company, JsonNode a) {
        ObjectNode c = Json.obj().put("id", a.path("id").asLong()).put("name", a.path("name").asText(company.path("name").asText()))
                .put("address", a.path("address").asText()).put("city_name", cityName(a))
                .put("latitude", a.path("latitude").asDouble()).put("longitude", a.path("longitude").asDouble());
        c.set("email", company.path("email").isTextual() ? company.get("email") : NullNode.getInstance());
        c.set("metro", a.path("metro").isTextual() ? a.get("metro") : NullNode.getInstance());
        c.set("site", company.path("site").isTextual() ? company.get("site") : NullNode.getInstance());
        c.set("work_time", company.path("work_time").isTextual() ? company.get("work_time") : NullNode.getInstance());
        ArrayNode phones = c.putArray("phones");
        for (JsonNode p : a.path("phones"))
            phones.addObject().put("phone", p.path("phone").asText()).put("description", p.path("description").asText(""));
        c.set("social_info", company.path("social").isObject() ? company.get("social") : Json.obj());
        return c;
    }

    /** The name of an address's city, "" when unknown. */
    String cityName(JsonNode address) {
        JsonNode city = byId("cities", address.path("city_id").asLong());
        return city == null ? "" : city.path("name").asText();
    }
}
