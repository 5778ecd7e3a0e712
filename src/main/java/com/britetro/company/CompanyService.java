/*
 * Wraps three REST service interfaces (company, card and comment) behind methods that return
 * RxJava Observables, most of them subscribing on the io scheduler and delivering on the Android
 * main thread. Each getLazy… helper builds its service on first use from a builder obtained
 * through the injected provider, registering a Jackson module that maps raw result types to custom
 * deserializers, and caches it until resetAdapters clears all three. Request bodies and query maps
 * are assembled here, either as JSON strings via ObjectMapper or as string maps. Two methods chain
 * a second request onto the first: comment pages are enriched with the user's activity, and
 * non-favorite company pages with favorite flags.
 */
package com.britetro.company;

import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.britetro.company.serializer.AllowedCompaniesListDeserializer;
import com.britetro.company.serializer.CategoryListDeserializer;
import com.britetro.company.serializer.CheckFavoriteCompaniesDeserializer;
import com.britetro.company.serializer.CommentMarkDeserializer;
import com.britetro.company.serializer.CompanyCommentPageObjectDeserializer;
import com.britetro.company.serializer.CompanyCommentUserActivityMapDeserializer;
import com.britetro.company.serializer.CompanyContactDeserializer;
import com.britetro.company.serializer.CompanyPageObjectDeserializer;
import com.britetro.company.serializer.CompanySubscriptionDeserializer;
import com.britetro.company.serializer.EditCommentDeserializer;
import com.britetro.company.serializer.PartnerBalloonDeserializer;
import com.britetro.company.serializer.PartnerInfoDeserializer;
import com.britetro.company.serializer.PartnerObjectDeserializer;
import com.britetro.network.RequestBuilder;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.Company;
import com.britetro.simpleobject.place.Balloon;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.Contact;
import com.britetro.simpleobject.place.LocationArea;
import com.britetro.utility.AppScope;
import com.britetro.utility.classes.BaseDeserializer;
import com.britetro.utility.classes.PageObject;
import com.britetro.utility.classes.filter.CardTypeFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

@AppScope
@SuppressWarnings("unchecked")
public class CompanyService {
    /**
     * Source of RestAdapterBuilder instances; get() is called once per service build, so each
     * build starts from whatever builder the provider returns at that moment.
     */
    Provider<RestAdapterBuilder> mLazyBuilder;
    /**
     * Cached service proxies; each stays null until its getLazy… method first runs and again after
     * resetAdapters, so reach them through those methods rather than the fields.
     */
    CompanyRestService mCompanyRestService;
    CardRestService mCardRestService;
    CompanyCommentRestService mCompanyCommentRestService;

    @Inject
    public CompanyService(Provider<RestAdapterBuilder> lazyBuilderProvider) {
        mLazyBuilder = lazyBuilderProvider;
    }

    /**
     * Registers one deserializer per raw type (Pair, Comment, PageObject, Map); because lookup is
     * by raw type, every method of this interface returning one of these types is decoded by the
     * same deserializer.
     */
    private CompanyCommentRestService getLazyCompanyCommentRestService() {
        if (mCompanyCommentRestService == null) {
            RestAdapterBuilder builder = mLazyBuilder.get();
            mCompanyCommentRestService = builder.registerModule(new SimpleModule()
                    .addDeserializer(Pair.class, new EditCommentDeserializer())
                    .addDeserializer(Comment.class, new CommentMarkDeserializer())
                    .addDeserializer(PageObject.class, new CompanyCommentPageObjectDeserializer())
                    .addDeserializer(Map.class, new CompanyCommentUserActivityMapDeserializer()))
                    .setType(RequestBuilder.RequestType.PRIVATE)
                    .build()
                    .create(CompanyCommentRestService.class);
        }
        return mCompanyCommentRestService;
    }

    /**
     * Same pattern for the company service with List, PageObject, Set, Company.Subscription and
     * Object; getCompanyContact's Object result therefore comes from CompanyContactDeserializer.
     */
    private CompanyRestService getLazyCompanyRestService() {
        if (mCompanyRestService == null) {
            RestAdapterBuilder builder = mLazyBuilder.get();
            mCompanyRestService = builder.registerModule(new SimpleModule()
                    .addDeserializer(List.class, new AllowedCompaniesListDeserializer())
                    .addDeserializer(PageObject.class, new CompanyPageObjectDeserializer())
                    .addDeserializer(Set.class, new CheckFavoriteCompaniesDeserializer())
                    .addDeserializer(Company.Subscription.class, new CompanySubscriptionDeserializer())
                    .addDeserializer(Object.class, new CompanyContactDeserializer()))
                    .setType(RequestBuilder.RequestType.PRIVATE)
                    .build()
                    .create(CompanyRestService.class);
        }
        return mCompanyRestService;
    }

    private CardRestService getLazyCardRestService() {
        if (mCardRestService == null) {
            RestAdapterBuilder builder = mLazyBuilder.get();
            mCardRestService = builder.registerModule(new SimpleModule()
                    .addDeserializer(PageObject.class, new PartnerObjectDeserializer())
                    .addDeserializer(ArrayList.class, new CategoryListDeserializer())
                    .addDeserializer(UserCard.class, new PartnerInfoDeserializer())
                    .addDeserializer(List.class, new PartnerBalloonDeserializer())
                    .addDeserializer(Boolean.class, new BaseDeserializer<Boolean>(Boolean.class) {
                        // Lets the superclass consume the token stream, then returns true whatever
                        // it read, so reserveWithCard emits true whenever the body is parsed
                        // without an exception.
                        @Override
                        public Boolean deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
                            super.deserialize(jp, ctxt);
                            return true;
                        }
                    }))
                    .setType(RequestBuilder.RequestType.PRIVATE)
                    .build()
                    .create(CardRestService.class);
        }
        return mCardRestService;
    }

    public Observable<Pair<Company, Comment>> deleteComment(long companyId, long commentId) {
        return getLazyCompanyCommentRestService().deleteComment(companyId, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The body is a JSON object with rating and comment_text; if serialization fails, the error
     * Observable from createJsonModel is returned and no request is made.
     */
    public Observable<Pair<Company, Comment>> addNewComment(long companyId, String text, int rate) {
        Map<String, Object> model = new HashMap<>();
        model.put("rating", rate);
        model.put("comment_text", text);
        Pair<String, Observable<Pair<Company, Comment>>> pair = createJsonModel(model);
        return pair.second != null ?
                pair.second :
                getLazyCompanyCommentRestService().addComment(companyId, pair.first)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Comment> likeComment(long companyId, long commentId) {
        return getLazyCompanyCommentRestService().likeComment(companyId, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Comment> dislikeComment(long companyId, long commentId) {
        return getLazyCompanyCommentRestService().dislikeComment(companyId, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Pair<Boolean, PageObject<Comment>>> getCompanyComments(final long companyId,
                                                                             int pageNumber,
                                                                             int pageSize) {
        final Observable<PageObject<Comment>> commentObs =
                getLazyCompanyCommentRestService().getCompanyComments(
                        companyId,
                        pageNumber,
                        pageSize,
                        0,
                        1);

        return commentObs.concatMap(new Func1<PageObject<Comment>, Observable<Pair<Boolean, PageObject<Comment>>>>() {
            @Override
            public Observable<Pair<Boolean, PageObject<Comment>>> call(final PageObject<Comment> page) {
                // A set, so a repeated id is sent once; its iteration order, and so the id order
                // in the body, is not defined.
                Set<Long> res = new HashSet<>();

                List<Comment> comments = page.getObjects();
                for (Comment c : comments) {
                    res.add(c.getId());
                }

                Observable<Pair<Boolean, PageObject<Comment>>> observable;
                try {
                    ObjectMapper om = new ObjectMapper();
                    Long[] jsonIds = res.toArray(new Long[0]);
                    Map<String, Long[]> model = new HashMap<>();
                    model.put("commentsIds", jsonIds);
                    // For comments 3 and 8 this gives a body such as {"commentsIds":[3,8]}.
                    String stringModel = om.writeValueAsString(model);

                    Observable<Map<Long, Comment.UserActivity>> activityObs =
                            getLazyCompanyCommentRestService().
                                    getCompanyCommentsUserActivity(companyId, stringModel);

                    // combineLatest with the single-item just(page) emits once per activity map,
                    // pairing each map with this same page.
                    observable = Observable.combineLatest(
                            Observable.just(page),
                            activityObs,
                            new Func2<PageObject<Comment>,
                                    Map<Long, Comment.UserActivity>,
                                    Pair<Boolean, PageObject<Comment>>>() {
                                @Override
                                public Pair<Boolean, PageObject<Comment>> call(
                                        PageObject<Comment> pageObject,
                                        Map<Long, Comment.UserActivity> userActivities) {
                                    List<Comment> commentList = pageObject.getObjects();
                                    // The flag is overwritten by every comment that has activity,
                                    // so it ends with the last match in list order: for comments
                                    // [5, 7] with activity 5 → true and 7 → false, the flag is
                                    // false; with no matches, or an empty page, it stays false.
                                    Boolean isCommentExists = false;
                                    for (Comment comment : commentList) {
                                        Comment.UserActivity activity =
                                                userActivities.get(comment.getId());
                                        if (activity != null) {
                                            isCommentExists = activity.isCommentsExists();
                                            // Mutates the Comment objects in place, so the emitted
                                            // page is the same instance with liked state filled
                                            // in.
                                            comment.setLiked(activity.isLiked());
                                        }
                                    }
                                    return new Pair<>(isCommentExists, pageObject);
                                }
                            });

                } catch (JsonProcessingException e) {
                    // A serialization failure becomes an error emission for this page rather than
                    // an exception thrown out of concatMap.
                    observable = Observable.error(e);
                }

                return observable;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Company.Subscription> subscribeOnCompany(long companyId) {
        return getLazyCompanyRestService().subscribeOnCompany(companyId, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Company.Subscription> unsubscribeFromCompany(long companyId) {
        return getLazyCompanyRestService().unsubscribeFromCompany(companyId, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Contact> getCompanyContact(long companyId) {
        return getLazyCompanyRestService().getCompanyContact(companyId)
                .map(new Func1<Object, Contact>() {
                    @Override
                    public Contact call(Object o) {
                        // The cast relies on the Object deserializer registered for the company
                        // service producing a Contact; any other type makes map deliver a
                        // ClassCastException through onError.
                        return (Contact) o;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No subscribeOn or observeOn is applied here, so threading is left to the caller and to what
     * the service itself does.
     */
    public Observable<Company> getCompanyInfo(long id) {
        return getLazyCompanyRestService().getCompanyInfo(id);
    }

    /**
     * Emits one null after blocking five seconds on an io thread, then completes, delivering on
     * the main thread; an interruption during the sleep arrives as onError, and nothing is emitted
     * if the subscriber is already unsubscribed when subscription begins.
     */
    private Observable<Void> createFakeObservable() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        subscriber.onStart();
                        Thread.sleep(5000);
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    } catch (Exception ex) {
                        subscriber.onError(ex);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PageObject<Company>> getAllCompanies(long fromCompanyId,
                                                           int pageSize,
                                                           String query,
                                                           final boolean onlyFavorite) {
        // Negative ids and sizes are clamped to 0 and a null or empty query becomes "", so (-5,
        // 20, null) is sent as fromId 0, pageSize 20, query "".
        pageSize = pageSize < 0 ? 0 : pageSize;
        fromCompanyId = fromCompanyId < 0 ? 0 : fromCompanyId;
        query = TextUtils.isEmpty(query) ? "" : query;

        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("categoryId", 0);
        queryMap.put("query", query);
        queryMap.put("fromId", fromCompanyId);
        queryMap.put("pageSize", pageSize);

        Pair<String, Observable<PageObject<Company>>> pair = createJsonModel(queryMap);
        // A serialization error short-circuits to the error Observable; otherwise onlyFavorite
        // picks the favorites endpoint or the full listing, both given the same JSON body.
        return pair.second != null ? pair.second :
                (onlyFavorite ?
                        getLazyCompanyRestService().getFavoriteCompanies(pair.first) :
                        getLazyCompanyRestService().getAllCompanies(pair.first))
                        .observeOn(Schedulers.io())
                        .map(new Func1<PageObject<Company>, PageObject<Company>>() {
                            // Runs after observeOn(io), so the blocking execute() call below stays
                            // off the main thread.
                            @Override
                            public PageObject<Company> call(PageObject<Company> companyPageObject) {
                                Set<Long> res = null;
                                List<Company> companies = companyPageObject.getObjects();
                                if (!onlyFavorite) {
                                    // Builds a comma-separated id list such as "12,15,40"; the
                                    // counter i puts a comma before every id except the first.
                                    StringBuilder companyIdsStr = new StringBuilder();
                                    int i = 0;
                                    for (Company company : companies) {
                                        if (i > 0) {
                                            companyIdsStr.append(",");
                                        }
                                        i++;
                                        companyIdsStr.append(company.getId());
                                    }
                                    try {
                                        // An empty page gives an empty string, so no check request
                                        // is made and every company stays unsubscribed; any
                                        // failure of the check is logged and leaves res null with
                                        // the same outcome.
                                        if (!TextUtils.isEmpty(companyIdsStr))
                                            res = getLazyCompanyRestService()
                                                    .checkFavoriteCompanies(companyIdsStr.
                                                            toString()).execute().body();
                                    } catch (Exception ex) {
                                        Log.d("Britetro_", "exception while check favorite companies");
                                    }
                                }
                                // In a favorites listing every company is marked subscribed
                                // without asking the server; otherwise only ids in the returned
                                // set are marked.
                                for (Company company : companies) {
                                    company.setUserSubscribed(onlyFavorite ||
                                            (res != null && res.contains(company.getId())));
                                }
                                return companyPageObject;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
    }

    public Observable<List<Company>> getAllowedCompanies() {
        return getLazyCompanyRestService().getAllowedCompanies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PageObject<UserCard>> getPartners(int pageNumber, int pageSize) {
        return getPartners(pageNumber, pageSize, null);
    }

    /**
     * The page number goes out as pageNumber + 1, so a caller's 0 is sent as 1; a null filter is
     * replaced by a default PartnerFilter when the query map is built.
     */
    public Observable<PageObject<UserCard>> getPartners(int pageNumber, int pageSize, PartnerFilter filter) {
        return getLazyCardRestService().getPartners(pageNumber + 1,
                pageSize,
                getQueryMapForFilter(filter, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<List<Category>> getCategoryList(City city) {
        // An empty string here means the city was null, lacked a corner or failed to serialize,
        // which selects the location-free endpoint below.
        String locationString = serializeLocationCorners(city);
        Func1<ArrayList<Category>, List<Category>> notEmptyCategories =
                new Func1<ArrayList<Category>, List<Category>>() {
                    @Override
                    public List<Category> call(ArrayList<Category> categories) {
                        // Drops null categories and those with an object count of 0 or less, then
                        // copies the Guava filtered view into a new ArrayList so the result no
                        // longer depends on the source list.
                        return new ArrayList<>(Collections2.filter(categories, new Predicate<Category>() {
                            @Override
                            public boolean apply(@Nullable Category category) {
                                return category != null && category.getObjectsCount() > 0;
                            }
                        }));
                    }
                };

        return TextUtils.isEmpty(locationString) ?
                getLazyCardRestService().getCategoryList()
                        .map(notEmptyCategories)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io()) :
                getLazyCardRestService().getCategoryList(locationString)
                        .map(notEmptyCategories)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
    }

    public Observable<List<Balloon>> getAddressesList(Category category,
                                                      CardTypeFilter.CardType cardType,
                                                      String query,
                                                      LocationArea locationArea) {
        return getLazyCardRestService().getPartnerAddresses(
                getQueryMapForFilter(category, cardType, query, locationArea))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserCard> getPartnerInfo(long partnerId) {
        return getLazyCardRestService().getPartnerInfo(partnerId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> reserveWithCard(long cardId) {
        return getLazyCardRestService().reserveWithCard(cardId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * categoryId becomes "all" when the category is null or its id is 0 or less, query is added
     * only when non-empty, and location holds the LocationArea's JSON only when it serializes;
     * cardType must not be null since toString() is called on it.
     */
    private Map<String, String> getQueryMapForFilter(Category category,
                                                     CardTypeFilter.CardType cardType,
                                                     String query,
                                                     LocationArea locationArea) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("categoryId", category != null && category.getId() > 0 ? String.valueOf(category.getId()) : "all");
        stringMap.put("cardType", cardType.toString());
        if (!TextUtils.isEmpty(query))
            stringMap.put("query", query);
        String location;
        if (locationArea != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                location = mapper.writeValueAsString(locationArea);
                stringMap.put("location", location);
            } catch (JsonProcessingException e) {
                stringMap.remove("location");
            }
        }
        return stringMap;
    }

    /**
     * Returns exactly one non-null side: the JSON string on success, or an error Observable of the
     * caller's element type on failure, so callers test second before using first.
     */
    private <T> Pair<String, Observable<T>> createJsonModel(Map<String, Object> queryMap) {
        String jsonModel;
        try {
            ObjectMapper om = new ObjectMapper();
            jsonModel = om.writeValueAsString(queryMap);
        } catch (JsonProcessingException jpex) {
            return new Pair<>(null, (Observable<T>) Observable.error(jpex));
        }
        return new Pair<>(jsonModel, null);
    }

    /**
     * Unlike the category overload, query, categoryId and cardType are always put with whatever
     * the filter returns, while location is added only when serializeLocationCorners yields a
     * non-empty string; dependsOnDistanceFilter is only forwarded to getLocationArea.
     */
    private Map<String, String> getQueryMapForFilter(PartnerFilter filter, boolean dependsOnDistanceFilter) {
        if (filter == null) {
            filter = new PartnerFilter();
        }
        Map<String, String> res = new HashMap<>();
        res.put("query", filter.getQuery());
        res.put("categoryId", filter.getCategoryValue());
        res.put("cardType", filter.getCardTypeValue());
        String location = serializeLocationCorners(filter.getLocationArea(dependsOnDistanceFilter));
        if (!TextUtils.isEmpty(location))
            res.put("location", location);
        return res;
    }

    /**
     * Produces JSON such as {"rightTop":{"longitude":30.5,"latitude":60.1},"leftBottom":{...}}
     * from the city's two corners; a null city, a missing corner or any exception yields "" rather
     * than null, which callers test with TextUtils.isEmpty.
     */
    private String serializeLocationCorners(City city) {
        String locationString = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            if (city != null &&
                    city.getLeftBottomCorner() != null &&
                    city.getRightTopCorner() != null) {
                ObjectNode objectNode = objectMapper.createObjectNode();
                ObjectNode leftBottom = objectMapper.createObjectNode();
                leftBottom.put("longitude", city.getLeftBottomCorner().getLongitude());
                leftBottom.put("latitude", city.getLeftBottomCorner().getLatitude());
                ObjectNode rightTop = objectMapper.createObjectNode();
                rightTop.put("longitude", city.getRightTopCorner().getLongitude());
                rightTop.put("latitude", city.getRightTopCorner().getLatitude());
                objectNode.set("rightTop", rightTop);
                objectNode.set("leftBottom", leftBottom);
                locationString = objectMapper.writeValueAsString(objectNode);
            }
        } catch (Exception ex) {
            // ignore
        }
        if (locationString == null) {
            locationString = "";
        }
        return locationString;
    }

    /**
     * Clears all three cached services so the next call through any getLazy… method builds its
     * service again from a builder obtained from the provider.
     */
    public void resetAdapters() {
        mCompanyRestService = null;
        mCardRestService = null;
        mCompanyCommentRestService = null;
    }
}
