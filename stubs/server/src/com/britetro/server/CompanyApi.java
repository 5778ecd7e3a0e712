package com.britetro.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Companies, their reviews and the news feed (server-api.md §2: C1, C2, C5, C7–C15, C17, C18):
 * the company lists and profile, subscribing to companies (the feed holds the news of the followed
 * companies and the service's own news), reviews with a rating, their likes and dislikes.
 */
final class CompanyApi {
    static final int MIN_REVIEW = 50;
    static final int MAX_REVIEW = 1000;

    private final Catalog catalog;
    private final Store store;
    private final DiscountApi discounts;
    private final CardApi cards;
    /** The companies each account follows (from the seed on first use). */
    private final Map<Long, Set<Long>> subscriptions = new HashMap<>();
    /** Subscribers of each company (from the catalog's count on first use). */
    private final Map<Long, Integer> subscribers = new HashMap<>();
    private final List<Review> reviews = new ArrayList<>();
    private long lastReviewId;

    CompanyApi(Catalog catalog, Store store, DiscountApi discounts, CardApi cards) {
        this.catalog = catalog;
        this.store = store;
        this.discounts = discounts;
        this.cards = cards;
        for (JsonNode c : catalog.seedComments()) {
            Review r = new Review(c.path("id").asLong(), c.path("company_id").asLong(), c.path("account_id").asLong(),
                    c.path("rating").asInt(), catalog.time(c.path("day")), c.path("text").asText());
            r.likes = c.path("likes").asInt();
            r.dislikes = c.path("dislikes").asInt();
            reviews.add(r);
            lastReviewId = Math.max(lastReviewId, r.id);
        }
    }

    void register(Server s) {
        s.api("GET", "public/companies", Server.Key.PRIVATE, r -> companies(r, false));
        s.api("GET", "user/favorite/companies", Server.Key.PRIVATE, r -> companies(r, true));
        s.api("GET", "public/company/{companyId}", Server.Key.PRIVATE,
                r -> Json.obj().set("company", companyJson(company(r))));
        s.api("GET", "user/favorite/check/companies/{ids}", Server.Key.PRIVATE, this::checkFollowed);
        s.api("POST", "user/company/{companyId}/subscribe", Server.Key.PRIVATE, r -> subscribe(r, true));
        s.api("POST", "user/company/{companyId}/unsubscribe", Server.Key.PRIVATE, r -> subscribe(r, false));
        s.api("GET", "public/companies/{companyId}/comments", Server.Key.PRIVATE, this::reviewPage);
        s.api("GET", "user/companies/{companyId}/comments/userActivity", Server.Key.PRIVATE, this::activity);
        s.api("POST", "user/companies/{companyId}/comments", Server.Key.PRIVATE, this::addReview);
        s.api("DELETE", "user/companies/{companyId}/comments/{commentId}", Server.Key.PRIVATE, this::deleteReview);
        s.api("POST", "user/companies/{companyId}/comments/{commentId}/like", Server.Key.PRIVATE, r -> mark(r, true));
        s.api("POST", "user/companies/{companyId}/comments/{commentId}/dislike", Server.Key.PRIVATE, r -> mark(r, false));
        s.api("GET", "user/newsfeed", Server.Key.PRIVATE, this::feed);
        s.api("GET", "public/newsfeed/{feedId}", Server.Key.PRIVATE, this::feedEntry);
        s.api("GET", "public/news/{newsId}", Server.Key.PRIVATE, r -> {
            JsonNode news = catalog.byId("news", r.pathLong("newsId"));
            if (news == null)
                throw ApiError.message(ApiError.NOT_FOUND, "Новость не найдена");
            return newsJson(news).put("inserted", catalog.time(news.path("day")));
        });
    }

    /** The companies the account follows (a live set). */
    Set<Long> subscriptionsOf(long accountId) {
        return subscriptions.computeIfAbsent(accountId, id -> {
            Set<Long> set = new LinkedHashSet<>();
            JsonNode seed = catalog.seedOf(id);
            if (seed != null)
                for (JsonNode c : seed.path("subscribed_companies"))
                    set.add(c.asLong());
            return set;
        });
    }

    private int subscribersOf(JsonNode company) {
        return subscribers.computeIfAbsent(company.path("id").asLong(), id -> company.path("subscribers").asInt());
    }

    /** The company's rating: the mean of its reviews, else the catalog's. */
    private double rateOf(JsonNode company) {
        long id = company.path("id").asLong();
        int sum = 0;
        int count = 0;
        for (Review r : reviews)
            if (r.companyId == id) {
                sum += r.rating;
                count++;
            }
        return count == 0 ? company.path("rate").asDouble() : Math.round(10.0 * sum / count) / 10.0;
    }

    private JsonNode company(Request r) {
        JsonNode c = catalog.company(r.pathLong("companyId"));
        if (c == null)
            throw ApiError.message(ApiError.NOT_FOUND, "Компания не найдена");
        return c;
    }

    /** A company as the client's CompanyDeserializer reads it. */
    ObjectNode companyJson(JsonNode c) {
        ObjectNode json = Json.obj().put("id", c.path("id").asLong()).put("name", c.path("name").asText())
                .put("rate", rateOf(c)).put("description", c.path("description").asText())
                .put("subscribers_count", subscribersOf(c));
        json.set("originalAvatar", Catalog.image(c.path("avatar")));
        json.set("companyAvatar", Catalog.image(c.path("avatar_small")));
        JsonNode category = catalog.category(c.path("category_id").asLong());
        if (category != null)
            json.putObject("categoryObject").put("id", category.path("id").asLong())
                    .put("name", category.path("name").asText()).put("count", 1);
        return json;
    }

    /** C1, C2: active companies by id after fromId whose name holds the query; C2 only the followed ones. */
    private Object companies(Request r, boolean onlyFollowed) throws Exception {
        JsonNode model = model(r.query("model"));
        long fromId = model.path("fromId").asLong();
        int pageSize = model.path("pageSize").asInt(20);
        String query = model.path("query").asText("").trim().toLowerCase();
        Set<Long> followed = subscriptionsOf(r.account.id);
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode c : catalog.list("companies"))
            if (c.path("active").asBoolean(true) && c.path("id").asLong() > fromId
                    && (!onlyFollowed || followed.contains(c.path("id").asLong()))
                    && c.path("name").asText().toLowerCase().contains(query))
                found.add(c);
        found.sort((a, b) -> Long.compare(a.path("id").asLong(), b.path("id").asLong()));
        ObjectNode page = Json.obj();
        ArrayNode list = page.putArray("list");
        for (int i = 0; i < found.size() && i < pageSize; i++)
            list.add(companyJson(found.get(i)));
        return page.put("isLastPage", found.size() <= pageSize);
    }

    /** C3: whether the account follows each of the comma-joined companies. */
    private Object checkFollowed(Request r) {
        Set<Long> followed = subscriptionsOf(r.account.id);
        ObjectNode list = Json.obj();
        for (String id : r.path("ids").split(","))
            if (id.matches("\\d+"))
                list.put(id, followed.contains(Long.parseLong(id)));
        return Json.obj().set("list", list);
    }

    /** C7, C8. */
    private Object subscribe(Request r, boolean on) {
        JsonNode c = company(r);
        long id = c.path("id").asLong();
        Set<Long> followed = subscriptionsOf(r.account.id);
        int count = subscribersOf(c);
        if (on && followed.add(id))
            count++;
        else if (!on && followed.remove(id))
            count--;
        subscribers.put(id, count);
        return Json.obj().put("is_subscribed", on).put("count", count);
    }

    // ---- reviews

    private static final class Review {
        final long id;
        final long companyId;
        final long accountId;
        final int rating;
        final long inserted;
        final String text;
        int likes;
        int dislikes;
        /** Each account's mark: true a like, false a dislike. */
        final Map<Long, Boolean> marks = new HashMap<>();

        Review(long id, long companyId, long accountId, int rating, long inserted, String text) {
            this.id = id;
            this.companyId = companyId;
            this.accountId = accountId;
            this.rating = rating;
            this.inserted = inserted;
            this.text = text;
        }
    }

    private ObjectNode reviewJson(Review r) {
        Account a = store.accounts.get(r.accountId);
        ObjectNode user = Json.obj().put("id", r.accountId).put("phoneView", a == null ? "" : "+" + a.phone)
                .put("fullName", a == null ? "" : a.fullName())
                .put("avatar", "/images/avatar-" + r.accountId + ".png")
                .put("avatarBig", "/images/avatar-" + r.accountId + "-big.png");
        ObjectNode json = Json.obj().put("id", r.id).put("text", r.text).put("inserted", r.inserted)
                .put("rating", r.rating).put("likes", r.likes).put("dislikes", r.dislikes)
                .put("comment_rating", r.likes - r.dislikes);
        json.set("user", user);
        return json;
    }

    /** The company's reviews, newest first. */
    private List<Review> reviewsOf(long companyId) {
        List<Review> list = new ArrayList<>();
        for (Review r : reviews)
            if (r.companyId == companyId)
                list.add(r);
        list.sort((a, b) -> a.inserted != b.inserted ? Long.compare(b.inserted, a.inserted) : Long.compare(b.id, a.id));
        return list;
    }

    private Review review(Request r, long companyId) {
        long id = r.pathLong("commentId");
        for (Review review : reviews)
            if (review.id == id && review.companyId == companyId)
                return review;
        throw ApiError.message(ApiError.NOT_FOUND, "Отзыв не найден");
    }

    /** C9. */
    private Object reviewPage(Request r) {
        List<Review> all = reviewsOf(company(r).path("id").asLong());
        int offset = Math.max(0, Request.number(r.query("offset"), 0));
        int pageSize = Math.max(1, Request.number(r.query("pageSize"), 20));
        ObjectNode page = Json.obj();
        ArrayNode list = page.putArray("list");
        for (int i = offset; i < all.size() && i < offset + pageSize; i++)
            list.add(reviewJson(all.get(i)));
        return page.put("page", offset / pageSize + 1).put("count", all.size()).put("pageSize", pageSize);
    }

    /** C10: whether the user wrote a review of the company, and the user's like of each asked review. */
    private Object activity(Request r) throws Exception {
        long companyId = company(r).path("id").asLong();
        boolean exists = false;
        for (Review review : reviewsOf(companyId))
            exists |= review.accountId == r.account.id;
        ObjectNode json = Json.obj().put("comment_exists", exists);
        ArrayNode likes = json.putArray("likes");
        Set<Long> asked = new HashSet<>();
        for (JsonNode id : model(r.query("model")).path("commentsIds"))
            asked.add(id.asLong());
        for (Review review : reviewsOf(companyId))
            if (asked.contains(review.id))
                likes.addObject().put("comment_id", review.id)
                        .put("like", Boolean.TRUE.equals(review.marks.get(r.account.id)));
        return json;
    }

    /** C11: rating 1–5, text of MIN_REVIEW–MAX_REVIEW characters, one review per user and company. */
    private Object addReview(Request r) throws Exception {
        JsonNode c = company(r);
        long companyId = c.path("id").asLong();
        JsonNode model = model(r.form("model"));
        int rating = model.path("rating").asInt();
        String text = model.path("comment_text").asText("").trim();
        ApiError errors = ApiError.fields();
        if (rating < 1 || rating > 5)
            errors.and("rating", "Поставьте оценку от 1 до 5");
        if (text.length() < MIN_REVIEW || text.length() > MAX_REVIEW)
            errors.and("comment_text", "Отзыв должен быть от " + MIN_REVIEW + " до " + MAX_REVIEW + " символов");
        for (Review review : reviewsOf(companyId))
            if (review.accountId == r.account.id)
                errors.and("comment_text", "Вы уже оставили отзыв об этой компании");
        errors.throwIfAny();
        Review review = new Review(++lastReviewId, companyId, r.account.id, rating, Store.now(), text);
        reviews.add(review);
        ObjectNode json = Json.obj();
        json.set("comment", reviewJson(review));
        return json.set("company", companyJson(c));
    }

    /** C12: only the author deletes a review. */
    private Object deleteReview(Request r) {
        JsonNode c = company(r);
        Review review = review(r, c.path("id").asLong());
        if (review.accountId != r.account.id)
            throw ApiError.message(ApiError.INVALID, "Можно удалить только свой отзыв");
        reviews.remove(review);
        ObjectNode json = Json.obj();
        json.set("comment", reviewJson(review));
        return json.set("company", companyJson(c));
    }

    /** C13, C14: the user's mark of a review becomes a like or a dislike (replacing the other). */
    private Object mark(Request r, boolean like) {
        Review review = review(r, company(r).path("id").asLong());
        Boolean old = review.marks.put(r.account.id, like);
        if (old == null || old != like) {
            if (Boolean.TRUE.equals(old))
                review.likes--;
            if (Boolean.FALSE.equals(old))
                review.dislikes--;
            if (like)
                review.likes++;
            else
                review.dislikes++;
        }
        ObjectNode json = Json.obj();
        json.set("comment", reviewJson(review));
        json.putObject("activity").put("like", like);
        return json;
    }

    // ---- feed

    /** The company of a feed entry's object (0 for the service's own news). */
    private long companyOfEntry(JsonNode entry) {
        JsonNode object = objectOfEntry(entry);
        return object == null ? -1 : object.path("company_id").asLong(0);
    }

    private JsonNode objectOfEntry(JsonNode entry) {
        switch (entry.path("source_type").asInt()) {
            case 0:
            case 1:
                return catalog.byId("news", entry.path("object_id").asLong());
            case 2:
                return catalog.byId("discounts", entry.path("object_id").asLong());
            case 3:
                return catalog.byId("cards", entry.path("object_id").asLong());
            default:
                return null;
        }
    }

    /** A news record as the client's News reads it. */
    private ObjectNode newsJson(JsonNode news) {
        ObjectNode json = Json.obj().put("id", news.path("id").asLong()).put("name", news.path("name").asText())
                .put("text", news.path("text").asText());
        JsonNode company = catalog.company(news.path("company_id").asLong());
        json.set("company", company == null ? NullNode.getInstance() : companyJson(company));
        JsonNode image = Catalog.image(news.path("image"));
        json.set("image", image.isNull() ? image : Json.obj().set("url", image));
        json.set("image_preview", image.isNull() ? image : Json.obj().set("url", image));
        return json;
    }

    /** A feed entry: its news, discount (as DiscountApi gives it) or card (as CardApi gives it), or null. */
    private ObjectNode entryJson(Account account, JsonNode entry) {
        int type = entry.path("source_type").asInt();
        JsonNode object = objectOfEntry(entry);
        if (object == null)
            return null;
        ObjectNode json = Json.obj().put("id", entry.path("id").asLong()).put("source_type", type)
                .put("publish_time", catalog.time(entry.path("day")));
        json.set("feed_object", type == 2 ? discounts.discountJson(account, object)
                : type == 3 ? cards.cardJson(object) : newsJson(object));
        return json;
    }

    /** C15: the entries of the followed companies and the service's own, newest first, after fromId. */
    private Object feed(Request r) throws Exception {
        JsonNode model = model(r.query("model"));
        long fromId = model.path("fromId").asLong();
        int pageSize = Math.max(1, model.path("pageSize").asInt(10));
        String query = model.path("query").asText("").trim().toLowerCase();
        Set<Long> followed = subscriptionsOf(r.account.id);
        List<ObjectNode> found = new ArrayList<>();
        boolean after = fromId == 0;
        for (JsonNode entry : catalog.list("feed")) {
            if (!after) {
                after = entry.path("id").asLong() == fromId;
                continue;
            }
            long company = companyOfEntry(entry);
            ObjectNode json = company == 0 || followed.contains(company) ? entryJson(r.account, entry) : null;
            if (json == null)
                continue;
            JsonNode object = json.path("feed_object");
            if ((object.path("name").asText() + " " + object.path("text").asText() + " " + object.path("description").asText())
                    .toLowerCase().contains(query))
                found.add(json);
        }
        ObjectNode page = Json.obj();
        ArrayNode list = page.putArray("list");
        for (int i = 0; i < found.size() && i < pageSize; i++)
            list.add(found.get(i));
        return page.put("isLastPage", found.size() <= pageSize);
    }

    /** C17. */
    private Object feedEntry(Request r) {
        JsonNode entry = catalog.byId("feed", r.pathLong("feedId"));
        ObjectNode json = entry == null ? null : entryJson(r.account, entry);
        if (json == null)
            throw ApiError.message(ApiError.NOT_FOUND, "Запись не найдена");
        return json;
    }

    private static JsonNode model(String json) throws Exception {
        return json == null || json.isEmpty() ? Json.obj() : Json.M.readTree(json);
    }

}
