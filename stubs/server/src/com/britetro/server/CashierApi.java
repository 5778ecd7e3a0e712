package com.britetro.server;

import com.britetro.server.Server.Key;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * The cashier's work on a customer's card and objects (server-api.md §2 C4, §4 O13–O25, O27–O30): a
 * cashier (seed.cashiers) scans the customer's multicard code or an object's check code; the code's
 * handler opens the cashier screen; accruals, write-offs, coupon uses, certificate debits,
 * subscription visits and gifts handed over, bought or given back change the customer's card
 * (CardApi) and objects (ObjectApi), where he sees them.
 */
final class CashierApi {
    private static final int BONUS = 6;
    /** The history's event action type of an object's activation. */
    private static final int ACTIVATION = 8;
    private static final String ACCRUAL = "app\\modules\\discount_card\\forms\\Activate[";
    private static final String CERTIFICATE = "app\\modules\\objects\\modules\\certificates\\forms\\Activate[";
    private static final String COUPON = "app\\modules\\objects\\modules\\coupons\\forms\\CouponActivate[description]";
    private static final String VISIT = "app\\modules\\objects\\modules\\abonnements\\forms\\Activate[description]";
    private static final String ISSUANCE = "app\\modules\\objects\\modules\\gifts\\forms\\Issuance[description]";
    /** Check code prefixes, object types and the handlers that open their cashier screens. */
    private static final String[] PREFIX = {"CP", "CT", "GF", "AB"};
    private static final int[] TYPES = {1, 3, 4, 18};
    private static final String[] HANDLER = {"checkCouponCode", "checkCertificateCode", "checkGiftCode", "checkAbonnementCode"};

    private final Catalog catalog;
    private final Store store;
    private final ObjectApi objects;
    private final CardApi cards;
    private final EventApi events;

    CashierApi(Catalog catalog, Store store, ObjectApi objects, CardApi cards, EventApi events) {
        this.catalog = catalog;
        this.store = store;
        this.objects = objects;
        this.cards = cards;
        this.events = events;
        CodeApi.checks = this::check;
    }

    void register(Server s) {
        s.api("GET", "discount_card/check/allowedCompanies", Key.PRIVATE, this::allowedCompanies);
        s.api("GET", "discount_card/check/getCompanyDiscountCards/{companyId}", Key.PRIVATE, r -> {
            JsonNode card = catalog.cardOfCompany(company(r).path("id").asLong());
            ArrayNode list = Json.arr();
            if (card != null)
                list.add(cards.cardJson(card));
            return list;
        });
        s.api("GET", "discount_card/check/company/{code}/{companyId}", Key.PRIVATE, r -> {
            CardApi.Held h = held(r);
            ArrayNode list = Json.arr();
            if (h != null)
                list.add(cards.userCardJson(catalog.byId("cards", h.cardId), h).set("user", store.accounts.get(customer(r)).json(catalog)));
            return list;
        });
        s.api("GET", "discount_card/check/getCompanyObjects/{code}/{companyId}", Key.PRIVATE, this::companyObjects);
        s.api("GET", "discount_card/check/gifts/{code}/{companyId}", Key.PRIVATE, this::gifts);
        s.api("PUT", "discount_card/check/accrual/{code}/{companyId}", Key.PRIVATE, this::accrual);
        s.api("PUT", "discount_card/check/decreaseBalance/{code}/{companyId}", Key.PRIVATE, this::decrease);
        s.api("GET", "objects/coupons/check/{code}", Key.PRIVATE, r -> Json.obj().set("userCoupon", checked(r, 1)));
        s.api("GET", "objects/certificates/check/{code}", Key.PRIVATE, r -> Json.obj().set("userCertificate", checked(r, 3)));
        s.api("GET", "objects/gifts/check/{code}", Key.PRIVATE, r -> Json.obj().set("userGift", checked(r, 4)));
        s.api("GET", "objects/abonnements/check/{code}", Key.PRIVATE, r -> Json.obj().set("userAbonnement", checked(r, 18)));
        s.api("PUT", "objects/coupons/check/use/{code}", Key.PRIVATE,
                r -> event(r, 1, objects.useCoupon(owner(r, 1), r.path("code"), text(r.form(COUPON)))));
        s.api("PUT", "objects/certificates/check/accrual/{code}", Key.PRIVATE, this::debitCertificate);
        s.api("PUT", "objects/abonnements/use/{code}", Key.PRIVATE,
                r -> event(r, 18, objects.visit(owner(r, 18), r.path("code"), text(r.form(VISIT)))));
        s.api("POST", "discount_card/check/issueGift/{code}/{companyId}/{companyGiftId}", Key.PRIVATE, this::buyAndIssueGift);
        s.api("POST", "discount_card/check/activateGift/{code}/{companyId}/{userGiftId}", Key.PRIVATE, r -> {
            // A gift scanned by its own check code comes without the card code: its owner is found by the gift.
            long owner = r.path("code").isEmpty() ? objects.ownerOfGift(store.accounts.values(), r.pathLong("userGiftId")) : customer(r);
            objects.activateGift(owner, r.pathLong("userGiftId"), company(r).path("id").asLong());
            return Json.obj().put("message", "Подарок выдан");
        });
        s.api("DELETE", "discount_card/check/returnGift/{code}/{companyId}/{userGiftId}", Key.PRIVATE, this::returnGift);
        s.api("PUT", "objects/gifts/check/issuance/{code}", Key.PRIVATE,
                r -> event(r, 4, objects.issueGift(owner(r, 4), r.path("code"), text(r.form(ISSUANCE)))));
    }

    /** CodeApi's hook: a cashier's scan of a customer's multicard or object check code, else null. */
    private ObjectNode check(Account scanner, String code) {
        if (scanner == null || catalog.cashierCompanies(scanner.id).isEmpty() || code.length() <= 2)
            return null;
        String handler = null;
        String name = null;
        long customer = cards.accountOfMulticard(code);
        if (customer >= 0) {
            handler = "checkDiscountCardCode";
            Account a = store.accounts.get(customer);
            name = (a.name + " " + a.surname).trim();
        }
        for (int k = 0; k < PREFIX.length && handler == null; k++) {
            if (code.startsWith(PREFIX[k]) && objects.ownerOf(store.accounts.values(), TYPES[k], code.substring(2)) >= 0) {
                handler = HANDLER[k];
                long owner = objects.ownerOf(store.accounts.values(), TYPES[k], code.substring(2));
                ObjectNode o = objects.checked(owner, TYPES[k], code.substring(2));
                name = o.path(new String[]{"coupon", "certificate", "gift", "abonnement"}[k]).path("name").asText();
            }
        }
        if (handler == null)
            return null;
        ObjectNode data = Json.obj().put("url", "").put("action", "check").put("registered", false)
                .put("handlerName", handler).put("repeatRegistrationCurUser", false);
        data.putObject("boundObjectData").put("name", name);
        Log.line("cashier " + scanner.id + " scanned " + code + " -> " + handler);
        return data;
    }

    // ---- the customer's card (C4, O17–O22)

    private Object allowedCompanies(Request r) {
        ArrayNode list = Json.arr();
        for (long id : cashier(r)) {
            JsonNode c = catalog.company(id);
            ObjectNode company = Catalog.companyJson(c);
            JsonNode category = catalog.category(c.path("category_id").asLong());
            if (category != null)
                company.putObject("categoryObject").put("id", category.path("id").asLong())
                        .put("name", category.path("name").asText()).put("count", 1);
            list.add(company);
        }
        return Json.obj().set("list", list);
    }

    /** The companies the requesting account serves; a customer is refused. */
    private List<Long> cashier(Request r) {
        List<Long> ids = catalog.cashierCompanies(r.account.id);
        if (ids.isEmpty())
            throw ApiError.message(ApiError.INVALID, "Вы не кассир");
        return ids;
    }

    /** The path's company, one the cashier serves. */
    private JsonNode company(Request r) {
        long id = r.pathLong("companyId");
        if (!cashier(r).contains(id))
            throw ApiError.message(ApiError.INVALID, "Вы не обслуживаете эту компанию");
        return catalog.company(id);
    }

    /** The customer of the path's multicard code (sent without its first two characters). */
    private long customer(Request r) {
        long id = cards.accountOfMulticard("MC" + r.path("code"));
        if (id >= 0)
            return id;
        throw ApiError.message(ApiError.NOT_FOUND, "Карта клиента не найдена");
    }

    /** The customer's card of the path's company, or null when he holds none. */
    private CardApi.Held held(Request r) {
        JsonNode card = catalog.cardOfCompany(company(r).path("id").asLong());
        return card == null ? null : cards.heldCard(customer(r), card.path("id").asLong());
    }

    private Object accrual(Request r) {
        CardApi.Held h = held(r);
        if (h == null)
            throw ApiError.message(ApiError.NOT_FOUND, "У клиента нет карты этой компании");
        JsonNode company = company(r);
        if (!company.path("active").asBoolean())
            throw ApiError.message(ApiError.INVALID, "Компания не активна");
        if (h.endTime < Store.now())
            throw ApiError.message(ApiError.INVALID, "Срок действия карты истёк");
        double rubles = number(r.form(ACCRUAL + "moneyForAccrual]"));
        if (!(rubles > 0))
            throw ApiError.field("moneyForAccrual", "Неверная сумма");
        ObjectNode res = cards.accrue(h, Math.round(rubles * 100), text(r.form(ACCRUAL + "description]")));
        Log.line("accrual: account " + customer(r) + ", card " + h.cardId + ", " + res);
        return res;
    }

    private Object decrease(Request r) {
        CardApi.Held h = held(r);
        JsonNode card = h == null ? null : catalog.byId("cards", h.cardId);
        if (h == null || card.path("behavior").asInt() != BONUS || !card.path("can_decrease").asBoolean())
            throw ApiError.message(ApiError.INVALID, "Списание баллов с этой карты невозможно");
        if (h.endTime < Store.now())
            throw ApiError.message(ApiError.INVALID, "Срок действия карты истёк");
        int sum;
        try {
            sum = Integer.parseInt(text(r.form("sum")).trim());
        } catch (NumberFormatException e) {
            throw ApiError.field("sum", "Сумма должна быть целым числом");
        }
        if (sum <= 0 || sum > h.balance)
            throw ApiError.field("sum", "Можно списать от 1 до " + h.balance + " баллов");
        cards.payWithPoints(h, sum);
        Log.line("points paid: account " + customer(r) + ", card " + h.cardId + ", " + sum + ", balance " + h.balance);
        ObjectNode data = Json.obj().put("balance", h.balance);
        data.putObject("currency").put("id", card.path("currency_id").asLong(1)).put("name", "баллы");
        return data;
    }

    // ---- the customer's objects at the company (O19, O20)

    private Object companyObjects(Request r) {
        long companyId = company(r).path("id").asLong();
        long customer = customer(r);
        ObjectNode data = Json.obj();
        String[] keys = {"coupons", "certificates", "gifts", "abonnements"};
        for (int k = 0; k < keys.length; k++)
            data.putArray(keys[k]).addAll(objects.atCompany(customer, TYPES[k], companyId));
        return data;
    }

    private ObjectNode gifts(Request r) {
        long companyId = company(r).path("id").asLong();
        ObjectNode data = Json.obj();
        data.putArray("userGifts").addAll(objects.atCompany(customer(r), 4, companyId));
        ArrayNode offered = data.putArray("companyGifts");
        for (JsonNode g : catalog.list("gifts"))
            if (g.path("company_id").asLong() == companyId)
                offered.add(cards.giftJson(g));
        return data;
    }

    /** The customer's current bonus card at the path's company: gifts are paid with its points. */
    private CardApi.Held bonusCard(Request r) {
        CardApi.Held h = held(r);
        if (h == null || catalog.byId("cards", h.cardId).path("behavior").asInt() != BONUS)
            throw ApiError.message(ApiError.INVALID, "Нужна бонусная карта этой компании");
        if (h.endTime < Store.now())
            throw ApiError.message(ApiError.INVALID, "Срок действия карты истёк");
        return h;
    }

    /** O23: a gift of the company bought with the card's points and handed over at once. */
    private Object buyAndIssueGift(Request r) {
        CardApi.Held h = bonusCard(r);
        JsonNode gift = catalog.byId("gifts", r.pathLong("companyGiftId"));
        if (gift == null || gift.path("company_id").asLong() != company(r).path("id").asLong())
            throw ApiError.message(ApiError.NOT_FOUND, "Подарок не найден");
        if (h.balance < gift.path("price").asInt())
            throw ApiError.message(ApiError.INVALID, "Недостаточно баллов: на карте " + h.balance + ", нужно " + gift.path("price").asInt());
        cards.payForGift(h, gift);
        objects.buyAndIssueGift(customer(r), gift.path("id").asLong(), h.cardId);
        return Json.obj().put("balanceNum", h.balance).set("gifts", gifts(r));
    }

    /** O25: the customer's gift bought with points goes back; its price returns to the card. */
    private Object returnGift(Request r) {
        CardApi.Held h = bonusCard(r);
        h.balance += objects.returnGift(customer(r), r.pathLong("userGiftId"), company(r).path("id").asLong());
        return Json.obj().put("message", "Подарок возвращён").put("balanceNum", h.balance).set("gifts", gifts(r));
    }

    // ---- objects by their check codes (O13–O16, O28–O30)

    /** The holder of the path's check code (sent without its two-letter prefix) of that type; the scanner must be a cashier. */
    private long owner(Request r, int type) {
        cashier(r);
        long owner = objects.ownerOf(store.accounts.values(), type, r.path("code"));
        if (owner < 0)
            throw ApiError.message(ApiError.NOT_FOUND, "Объект не найден");
        return owner;
    }

    private ObjectNode checked(Request r, int type) {
        return objects.checked(owner(r, type), type, r.path("code"));
    }

    private Object debitCertificate(Request r) {
        long owner = owner(r, 3);
        double rubles = number(r.form(CERTIFICATE + "moneyToUse]"));
        if (!(rubles > 0))
            throw ApiError.field("moneyToUse", "Неверная сумма");
        return event(r, 3, objects.debitCertificate(owner, r.path("code"), Math.round(rubles * 100), text(r.form(CERTIFICATE + "description]"))));
    }

    /** The customer's history gains the cashier's action on his object of the path's check code (activation); answers the action's answer. */
    private ObjectNode event(Request r, int type, ObjectNode answer) {
        long owner = owner(r, type);
        ObjectNode o = objects.checked(owner, type, r.path("code"));
        String nested = new String[]{"coupon", "certificate", "gift", "abonnement"}[java.util.Arrays.binarySearch(TYPES, type)];
        events.add(store.accounts.get(owner), ACTIVATION, type, o.path(nested).path("id").asLong(), o.path("id").asLong(), null);
        return answer;
    }

    private static double number(String s) {
        try {
            return s == null ? Double.NaN : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
