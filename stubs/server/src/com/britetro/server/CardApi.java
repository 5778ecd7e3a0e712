package com.britetro.server;

import com.britetro.server.Server.Key;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Partner cards (server-api.md §4: O1–O5 the card catalogue and reserve, O9–O11 gifts of a card,
 * O26 ordering a gift for points; §7 R1 the user's multicard code). Keeps, per account, the cards the
 * user holds (balance, purchases, activations; started from seed.users[].cards), the gifts ordered,
 * the reserves made and the multicard code.
 */
final class CardApi {
    /** Card behaviours of the catalog: 4 accumulative (levels), 5 fixed percent, 6 bonus points. */
    private static final int ACCUMULATIVE = 4;
    private static final int BONUS = 6;
    private static final long DAY = 86400;

    private final Catalog catalog;
    private final Store store;
    private final ObjectApi objects;
    /** The cards each account holds, by account id. */
    private final Map<Long, List<Held>> held = new HashMap<>();
    /** Gifts each account ordered for points: {"id", "gift_id", "card_id", "price", "inserted"}. */
    final Map<Long, List<ObjectNode>> orderedGifts = new HashMap<>();
    /** Reserves made: {"account_id", "card_id", "inserted"}. */
    final List<ObjectNode> reserves = new ArrayList<>();
    private final Map<Long, String> multicardCodes = new HashMap<>();
    private long nextId = 90001;

    /** A card the user holds. */
    static final class Held {
        final long id;
        final long cardId;
        int balance;
        long moneyTotal;
        final String barcode;
        final long inserted;
        final long endTime;
        /** The activations as the client reads them, oldest first. */
        final List<ObjectNode> activations = new ArrayList<>();

        Held(long id, long cardId, String barcode, long inserted, long endTime) {
            this.id = id;
            this.cardId = cardId;
            this.barcode = barcode;
            this.inserted = inserted;
            this.endTime = endTime;
        }
    }

    CardApi(Catalog catalog, Store store, ObjectApi objects) {
        this.catalog = catalog;
        this.store = store;
        this.objects = objects;
        for (Account a : store.accounts.values()) {
            JsonNode seed = catalog.seedOf(a.id);
            if (seed == null)
                continue;
            if (seed.hasNonNull("multicard_code"))
                multicardCodes.put(a.id, seed.path("multicard_code").asText());
            List<Held> cards = new ArrayList<>();
            for (JsonNode c : seed.path("cards")) {
                Held h = new Held(c.path("id").asLong(), c.path("card_id").asLong(),
                        c.hasNonNull("barcode") ? c.path("barcode").asText() : null,
                        catalog.time(c.get("day")), catalog.time(c.get("end_day")));
                h.balance = c.path("balance").asInt();
                h.moneyTotal = c.path("money_total").asLong();
                JsonNode card = catalog.byId("cards", h.cardId);
                for (JsonNode act : c.path("activations"))
                    h.activations.add(activation(card, act.path("type").asInt(), catalog.time(act.get("day")),
                            act.path("sum").asLong(), act.path("discount").asInt(), act.path("price").asInt(),
                            act.path("gift_id").asLong(), act.path("description").asText("")));
                cards.add(h);
            }
            held.put(a.id, cards);
        }
    }

    void register(Server s) {
        s.api("GET", "public/cards", Key.PRIVATE, this::partners);
        s.api("GET", "public/cards/addresses", Key.PRIVATE, this::addresses);
        s.api("GET", "public/cards/categories", Key.PRIVATE, this::categories);
        s.api("GET", "public/cards/{cardId}", Key.PRIVATE, r -> partner(r.account, card(r.pathLong("cardId"))));
        s.api("POST", "user/cards/reserve/{cardId}", Key.PRIVATE, this::reserve);
        s.api("GET", "discount_card/gift/{giftId}", Key.PRIVATE, r -> {
            JsonNode gift = catalog.byId("gifts", r.pathLong("giftId"));
            if (gift == null)
                throw ApiError.message(ApiError.NOT_FOUND, "Подарок не найден");
            return Json.obj().set("gift", giftJson(gift));
        });
        s.api("GET", "discount_card/default/gifts", Key.PRIVATE, r -> gifts(r, true));
        s.api("GET", "discount_card/default/moreGifts", Key.PRIVATE, r -> gifts(r, false));
        s.api("POST", "objects/gifts/order/{giftId}", Key.PRIVATE, this::orderGift);
        s.api("GET", "discount_card/getCurrentUserCode", Key.PRIVATE,
                r -> multicardCodes.computeIfAbsent(r.account.id, id -> "MC" + store.digits(6)));
    }

    /** The cards the account holds (an empty list for none). */
    List<Held> heldCards(long accountId) {
        return held.computeIfAbsent(accountId, id -> new ArrayList<>());
    }

    /** The held card of a catalog card, or null. */
    Held heldCard(long accountId, long cardId) {
        for (Held h : heldCards(accountId))
            if (h.cardId == cardId)
                return h;
        return null;
    }

    // ---- the catalogue (O1, O3, O5)

    private JsonNode card(long id) {
        JsonNode card = catalog.byId("cards", id);
        if (card == null)
            throw ApiError.message(ApiError.NOT_FOUND, "Карта не найдена");
        return card;
    }

    /** The cards that fit the request's categoryId, cardType, query and location. */
    private List<JsonNode> filtered(Request r, boolean byCategory) {
        String category = r.query("categoryId");
        String type = r.query("cardType") == null ? "all" : r.query("cardType");
        String query = r.query("query") == null ? "" : r.query("query").trim().toLowerCase(Locale.ROOT);
        double[] box = box(r.query("location"));
        List<JsonNode> res = new ArrayList<>();
        for (JsonNode card : catalog.list("cards")) {
            JsonNode company = catalog.company(card.path("company_id").asLong());
            if (byCategory && category != null && !category.equals("all")
                    && !category.equals(card.path("category_id").asText()))
                continue;
            boolean bonus = card.path("behavior").asInt() == BONUS;
            if (type.equals("bonus") && !bonus || type.equals("sale") && bonus)
                continue;
            if (!query.isEmpty() && !(card.path("name").asText() + " " + company.path("name").asText())
                    .toLowerCase(Locale.ROOT).contains(query))
                continue;
            if (!addressesIn(company, box).isEmpty())
                res.add(card);
        }
        return res;
    }

    /** {south, west, north, east} of a LocationArea JSON, or null for none. */
    private static double[] box(String location) {
        if (location == null || location.isEmpty())
            return null;
        try {
            JsonNode n = Json.M.readTree(location);
            JsonNode lb = n.path("leftBottom");
            JsonNode rt = n.path("rightTop");
            return new double[]{lb.path("latitude").asDouble(), lb.path("longitude").asDouble(),
                    rt.path("latitude").asDouble(), rt.path("longitude").asDouble()};
        } catch (Exception e) {
            throw ApiError.field("location", "Неверная область");
        }
    }

    private static List<JsonNode> addressesIn(JsonNode company, double[] box) {
        List<JsonNode> res = new ArrayList<>();
        for (JsonNode a : company.path("addresses")) {
            double lat = a.path("latitude").asDouble();
            double lon = a.path("longitude").asDouble();
            if (box == null || lat >= box[0] && lat <= box[2] && lon >= box[1] && lon <= box[3])
                res.add(a);
        }
        return res;
    }

    private Object partners(Request r) {
        int page = Math.max(1, Request.number(r.query("page"), 1));
        int pageSize = Math.max(1, Request.number(r.query("pageSize"), 15));
        List<JsonNode> cards = filtered(r, true);
        ArrayNode list = Json.arr();
        for (int i = (page - 1) * pageSize; i < Math.min(cards.size(), page * pageSize); i++)
            list.add(partner(r.account, cards.get(i)));
        ObjectNode data = Json.obj().put("page", page).put("count", cards.size()).put("pageSize", pageSize);
        data.set("list", list);
        return data;
    }

    private Object addresses(Request r) {
        double[] box = box(r.query("location"));
        ArrayNode list = Json.arr();
        for (JsonNode card : filtered(r, true)) {
            JsonNode company = catalog.company(card.path("company_id").asLong());
            for (JsonNode a : addressesIn(company, box)) {
                ObjectNode balloon = Json.obj();
                ObjectNode content = balloon.putObject("balloonContent");
                content.put("id", card.path("id").asLong()).put("name", company.path("name").asText())
                        .put("address", a.path("address").asText()).put("city_name", catalog.cityName(a))
                        .put("url", "/multicard/card-" + card.path("id").asLong());
                content.set("image_preview", imageObject(company.path("avatar")));
                balloon.putArray("coordinates").add(a.path("latitude").asDouble()).add(a.path("longitude").asDouble());
                list.add(balloon);
            }
        }
        return Json.obj().set("list", list);
    }

    private Object categories(Request r) {
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (JsonNode card : filtered(r, false))
            counts.merge(card.path("category_id").asLong(), 1, Integer::sum);
        ArrayNode list = Json.arr();
        for (JsonNode c : catalog.list("card_categories"))
            list.add(Json.obj().put("id", c.path("id").asLong()).put("name", c.path("name").asText())
                    .put("count", counts.getOrDefault(c.path("id").asLong(), 0)));
        return Json.obj().set("list", list);
    }

    // ---- reserve (O4)

    private Object reserve(Request r) {
        JsonNode card = card(r.pathLong("cardId"));
        if (card.path("reserve_text").isNull() || card.path("reserve_text").asText().isEmpty())
            throw ApiError.message(ApiError.INVALID, "Этот партнёр не принимает бронирование");
        if (!catalog.company(card.path("company_id").asLong()).path("active").asBoolean())
            throw ApiError.message(ApiError.INVALID, "Партнёр временно не работает");
        ObjectNode res = Json.obj().put("account_id", r.account.id).put("card_id", card.path("id").asLong())
                .put("inserted", Store.now());
        reserves.add(res);
        Log.line("reserve: account " + r.account.id + ", card " + card.path("id").asLong());
        return true;
    }

    // ---- gifts (O9–O11, O26)

    private Object gifts(Request r, boolean ofThisCompany) {
        long companyId = card(Request.number(r.query("discountCardId"), 0)).path("company_id").asLong();
        ArrayNode gifts = Json.arr();
        for (JsonNode g : catalog.list("gifts")) {
            long giftCompany = g.path("company_id").asLong();
            JsonNode giftCard = catalog.cardOfCompany(giftCompany);
            // Other companies' gifts are offered where the user holds that company's bonus card.
            if (ofThisCompany ? giftCompany == companyId
                    : giftCompany != companyId && giftCard != null && heldCard(r.account.id, giftCard.path("id").asLong()) != null)
                gifts.add(giftJson(g));
        }
        return Json.obj().set("gifts", gifts);
    }

    private Object orderGift(Request r) {
        JsonNode gift = catalog.byId("gifts", r.pathLong("giftId"));
        if (gift == null)
            throw ApiError.message(ApiError.NOT_FOUND, "Подарок не найден");
        JsonNode card = catalog.cardOfCompany(gift.path("company_id").asLong());
        Held h = card == null ? null : heldCard(r.account.id, card.path("id").asLong());
        if (h == null || card.path("behavior").asInt() != BONUS)
            throw ApiError.message(ApiError.INVALID, "Нужна бонусная карта этого партнёра");
        if (h.endTime < Store.now())
            throw ApiError.message(ApiError.INVALID, "Срок действия карты истёк");
        int price = gift.path("price").asInt();
        if (h.balance < price)
            throw ApiError.message(ApiError.INVALID, "Недостаточно баллов: на карте " + h.balance + ", нужно " + price);
        h.balance -= price;
        long now = Store.now();
        h.activations.add(activation(card, 1, now, 0, 0, price, gift.path("id").asLong(), "Заказ подарка"));
        orderedGifts.computeIfAbsent(r.account.id, id -> new ArrayList<>())
                .add(Json.obj().put("id", nextId++).put("gift_id", gift.path("id").asLong())
                        .put("card_id", card.path("id").asLong()).put("price", price).put("inserted", now));
        // The ordered gift is the user's from now on: it shows among the bonuses (type 4, gift).
        objects.grant(r.account.id, 4, gift.path("id").asLong());
        Log.line("gift ordered: account " + r.account.id + ", gift " + gift.path("id").asLong() + ", balance " + h.balance);
        ObjectNode data = Json.obj();
        data.putObject("balance").put("balance", h.balance);
        return data;
    }

    // ---- shapes

    /** A partner (O1/O2): the Card with the user's cards of it in "userCards". */
    ObjectNode partner(Account account, JsonNode card) {
        ObjectNode partner = cardJson(card);
        ArrayNode userCards = partner.putArray("userCards");
        Held h = account == null ? null : heldCard(account.id, card.path("id").asLong());
        if (h != null) {
            // The user card carries its own "card" (the list cell reads it there, server-api.md O1).
            userCards.add(userCardJson(card, h));
        }
        return partner;
    }

    ObjectNode cardJson(JsonNode card) {
        JsonNode company = catalog.company(card.path("company_id").asLong());
        ObjectNode c = Json.obj().put("id", card.path("id").asLong())
                .put("isBonusCard", card.path("behavior").asInt() == BONUS)
                .put("name", card.path("name").asText());
        c.set("company", Catalog.companyJson(company));
        c.put("is_active", company.path("active").asBoolean())
                .put("description", card.path("description").asText(""))
                .put("cardTypeLabel", card.path("label").asText(""))
                .put("is_can_decrease_bonuses", card.path("can_decrease").asBoolean())
                .put("term_description", card.path("terms").asText(""));
        c.set("reserve_button_text", card.path("reserve_text").isTextual() ? card.get("reserve_text") : NullNode.getInstance());
        ArrayNode addresses = c.putArray("addresses");
        for (JsonNode a : company.path("addresses"))
            addresses.addObject().set("contact", catalog.contact(company, a));
        c.set("image_preview", imageObject(card.path("image")));
        c.set("image_big", imageObject(card.path("image")));
        ArrayNode gallery = c.putArray("gallery_object");
        for (JsonNode g : card.path("gallery"))
            gallery.add(imageObject(g));
        return c;
    }

    ObjectNode userCardJson(JsonNode card, Held h) {
        int behavior = card.path("behavior").asInt();
        ObjectNode uc = Json.obj().put("id", h.id).put("isBonusCard", behavior == BONUS)
                .put("isEndTask", h.endTime < Store.now());
        uc.set("card", cardJson(card));
        uc.put("userDiscount", behavior == BONUS ? h.balance : percent(card, h.moneyTotal));
        long modified = h.inserted;
        for (ObjectNode a : h.activations)
            modified = Math.max(modified, a.path("inserted").asLong());
        uc.put("discount_modify_time", modified);
        if (h.barcode == null) {
            uc.putNull("barCode");
        } else {
            uc.putObject("barCode").put("barCode", h.barcode).put("codeType", "EAN13").put("barCodeNum", h.barcode);
        }
        long daysLeft = Math.max(0, (h.endTime - Store.now()) / DAY);
        uc.put("lastTimeString", daysLeft + " дн.").put("moneyTotalSum", h.moneyTotal)
                .put("bonusesCount", behavior == BONUS ? h.balance : 0);
        uc.set("leftToNextDiscount", next(card, h.moneyTotal));
        ArrayNode acts = uc.putArray("activations");
        for (int i = h.activations.size() - 1; i >= 0; i--)
            acts.add(h.activations.get(i));
        uc.put("getCheckCode", "DC" + h.id).put("inserted", h.inserted);
        return uc;
    }

    /** The discount percent of a discount card at that total of purchases. */
    static int percent(JsonNode card, long moneyTotal) {
        if (card.path("behavior").asInt() != ACCUMULATIVE)
            return card.path("percent").asInt();
        int res = 0;
        for (JsonNode level : card.path("levels"))
            if (moneyTotal >= level.path("from").asLong())
                res = level.path("percent").asInt();
        return res;
    }

    /** The next level of an accumulative card ({"percent", "lastMoney", "onePayment"}), else null. */
    private static JsonNode next(JsonNode card, long moneyTotal) {
        if (card.path("behavior").asInt() == ACCUMULATIVE)
            for (JsonNode level : card.path("levels"))
                if (moneyTotal < level.path("from").asLong()) {
                    ObjectNode n = Json.obj().put("percent", level.path("percent").asInt())
                            .put("lastMoney", level.path("from").asLong() - moneyTotal);
                    n.putNull("onePayment");
                    return n;
                }
        return NullNode.getInstance();
    }

    /** A card activation as UserCardActivationDeserializer reads it (0 use, 1 gift ordered, 2 gift issued, 3 bonuses paid). */
    private ObjectNode activation(JsonNode card, int type, long inserted, long sum, int discount, int price, long giftId, String description) {
        boolean bonus = card.path("behavior").asInt() == BONUS;
        ObjectNode a = Json.obj().put("action_type", type).put("inserted", inserted);
        ObjectNode adv = a.putObject("advanced_data");
        if (type == 1 || type == 2) {
            JsonNode gift = catalog.byId("gifts", giftId);
            adv.put("gift_name", gift == null ? "" : gift.path("name").asText()).put("price", price);
        } else if (type == 3) {
            adv.put("currencyId", card.path("currency_id").asLong(1)).put("price", price);
        }
        long saved = type == 0 && !bonus ? sum * discount / 100 : 0;
        // A purchase on a discount card carries its saving in kopecks.
        a.put("discount", type == 0 && !bonus ? saved : discount).put("description", description);
        if (type == 0 && bonus)
            a.put("amount_bonuses", discount);
        a.put("fullAmount", sum).put("amount", sum - saved).put("getDiscountSum", saved);
        return a;
    }

    ObjectNode giftJson(JsonNode gift) {
        ObjectNode g = Json.obj().put("id", gift.path("id").asLong()).put("name", gift.path("name").asText());
        g.set("company", Catalog.companyJson(catalog.company(gift.path("company_id").asLong())));
        g.put("description", gift.path("description").asText("")).put("price", gift.path("price").asInt());
        g.set("image_preview", imageObject(gift.path("image")));
        g.set("image_big", imageObject(gift.path("image")));
        return g;
    }

    private static JsonNode imageObject(JsonNode name) {
        JsonNode url = Catalog.image(name);
        return url.isNull() ? url : Json.obj().set("url", url);
    }


    // ---- the cashier's side (CashierApi: server-api.md O18, O21, O22)

    /** The account whose multicard code this is, or -1. */
    long accountOfMulticard(String code) {
        for (Map.Entry<Long, String> e : multicardCodes.entrySet())
            if (e.getValue().equals(code))
                return e.getKey();
        return -1;
    }

    /**
     * A purchase of that many kopecks on the held card: a bonus card gains its percent of the rubles
     * as points, a discount card adds the sum to its total. Answers {"getDiscount" (the balance or
     * percent now), "discount" (the points gained, or the kopecks saved at the percent in force)}.
     */
    ObjectNode accrue(Held h, long kopecks, String description) {
        JsonNode card = catalog.byId("cards", h.cardId);
        boolean bonus = card.path("behavior").asInt() == BONUS;
        int percent = bonus ? card.path("bonus_percent").asInt() : percent(card, h.moneyTotal);
        int points = (int) (kopecks * percent / 10000);
        if (bonus)
            h.balance += points;
        h.moneyTotal += kopecks;
        h.activations.add(activation(card, 0, Store.now(), kopecks, bonus ? points : percent, 0, 0, description));
        return Json.obj().put("getDiscount", bonus ? h.balance : percent(card, h.moneyTotal))
                .put("discount", bonus ? points : kopecks * percent / 100);
    }

    /** Pays that many points with the held bonus card. */
    void payWithPoints(Held h, int points) {
        JsonNode card = catalog.byId("cards", h.cardId);
        h.balance -= points;
        h.activations.add(activation(card, 3, Store.now(), 0, 0, points, 0, "Оплата баллами"));
    }

    /** Pays the catalog gift with the held bonus card's points, the gift handed over at once (activation type 2). */
    void payForGift(Held h, JsonNode gift) {
        int price = gift.path("price").asInt();
        h.balance -= price;
        h.activations.add(activation(catalog.byId("cards", h.cardId), 2, Store.now(), 0, 0, price, gift.path("id").asLong(), ""));
    }

    /** The account's held card of a catalog card, given to it for the card's "days" if it holds none yet; answers its id. */
    long grant(long accountId, long cardId) {
        Held h = heldCard(accountId, cardId);
        if (h == null) {
            long now = Store.now();
            h = new Held(nextId++, cardId, null, now, now + catalog.byId("cards", cardId).path("days").asLong(365) * 86400);
            heldCards(accountId).add(h);
        }
        return h.id;
    }
}
