/*
 * Wraps the discount REST endpoints as RxJava observables that do their network work on the io
 * scheduler and deliver results on the Android main thread. Each query method builds a plain map
 * of request fields through the overloaded createRequestModel helpers, serializes it to JSON with
 * Jackson, and passes the string to the rest service. A failure to serialize is returned as an
 * error observable rather than thrown. The rest service is built on first use by
 * getLazyRestService and cached until reset() is called. The service is set up with a custom
 * deserializer for each response type.
 */
package com.britetro.discount;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.britetro.company.CompanyService;
import com.britetro.discount.serializer.AllowedObjectsTypesDeserializer;
import com.britetro.discount.serializer.DiscountAddressesDeserializer;
import com.britetro.discount.serializer.DiscountFavoriteDeserializer;
import com.britetro.discount.serializer.DiscountPageObjectDeserializer;
import com.britetro.discount.serializer.DiscountWidgetReceiveObjectDeserializer;
import com.britetro.discount.serializer.DiscountWidgetsPageObjectDeserializer;
import com.britetro.discount.serializer.DiscountsCategoriesDeserializer;
import com.britetro.network.RequestBuilder;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.Balloon;
import com.britetro.simpleobject.place.Contact;
import com.britetro.simpleobject.place.Location;
import com.britetro.simpleobject.place.LocationArea;
import com.britetro.utility.classes.PageObject;

import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Provider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DiscountService {

    /**
     * Used only to turn request maps and the location area into JSON strings; response parsing
     * goes through the deserializers registered in getLazyRestService.
     */
    private final ObjectMapper mObjectMapper = new ObjectMapper();

    /**
     * Supplies a fresh builder each time the rest service is rebuilt, which happens on first use
     * and again after reset().
     */
    Provider<RestAdapterBuilder> mBuilderProvider;
    private DiscountRestService mRestService;
    private CompanyService mCompanyService;

    public DiscountService(Provider<RestAdapterBuilder> builderProvider, CompanyService companyService) {
        this.mBuilderProvider = builderProvider;
        this.mCompanyService = companyService;
    }

    /**
     * subscribeOn takes effect wherever it sits in an RxJava chain, so this order gives the same
     * threading as the other methods.
     */
    public Observable<Boolean> addDiscountToFavorite(long discountId) {
        return getLazyRestService().addDiscountToFavorite(discountId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> removeDiscountFromFavorite(long discountId) {
        return getLazyRestService().removeDiscountFromFavorite(discountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<CategoryType>> getAllowedObjectsTypes(LocationArea locationArea) {
        return getAllowedObjectsTypes(null, locationArea);
    }

    /**
     * A null subCategory sends only the location, so the server's answer is not narrowed to one
     * category.
     */
    public Observable<List<CategoryType>> getAllowedObjectsTypes(Category subCategory, LocationArea locationArea) {
        Map<String, Object> model = createRequestModel(locationArea);
        if (subCategory != null) {
            model.put("categoryId", subCategory.getId());
        }
        Observable<List<CategoryType>> res;
        try {
            String jsonModel = mObjectMapper.writeValueAsString(model);
            res = getLazyRestService()
                    .getAllowedObjectsTypes(jsonModel)
                    .map(new Func1<AbstractList<CategoryType>, List<CategoryType>>() {
                        @Override
                        public List<CategoryType> call(AbstractList<CategoryType> categoryTypes) {
                            // Collections2.filter returns a live view over the server list, so it
                            // is copied into an ArrayList before being handed on. Types whose
                            // count is zero are dropped: counts [3, 0, 5] leave two entries.
                            return new ArrayList<>(Collections2.filter(categoryTypes, new Predicate<CategoryType>() {
                                        @Override
                                        public boolean apply(@Nullable CategoryType input) {
                                            return input != null && input.getCount() > 0;
                                        }
                                    })
                            );
                        }
                    });
        } catch (JsonProcessingException jpex) {
            // Serialization failures reach the subscriber's onError instead of being thrown from
            // this method.
            res = Observable.error(jpex);
        }
        return res.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<PageObject<Discount.CompanyObjectWidget>> getDiscountWidgets(
            int pageNumber,
            int pageSize,
            @CompanyObject.ObjectType int objectType,
            Category category
    ) {
        // The caller's page number is zero-based and the request is one-based: page 0 is sent as
        // page 1.
        Map<String, Object> model = createRequestModel(pageNumber + 1, pageSize, category, null, null);
        model.remove("objectsTypes");
        // The object type is sent as a single value here, while getDiscounts and
        // getDiscountsCategories send it as an array.
        model.put("objectsType", objectType);
        Observable<PageObject<Discount.CompanyObjectWidget>> res;
        try {
            String jsonModel = mObjectMapper.writeValueAsString(model);
            res = getLazyRestService().getDiscountWidgets(jsonModel);
        } catch (JsonProcessingException jpex) {
            res = Observable.error(jpex);
        }
        return res.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<PageObject<Discount>> getDiscounts(
            int offset,
            int pageSize,
            Category category,
            String query,
            LocationArea locationArea,
            Location userLocation
    ) {
        Observable<PageObject<Discount>> res;
        try {
            // A negative offset is clamped to 0, so -5 requests the first item.
            offset = offset < 0 ? 0 : offset;
            // The page number passed here is a placeholder; the "page" key is removed on the next
            // line because this request is paged by "offset" instead.
            Map<String, Object> rm = createRequestModel(0, pageSize, category, query, locationArea);
            rm.remove("page");
            rm.put("offset", offset);
            rm.put("searchType", "near");
            if (userLocation != null) {
                rm.put("userLocation", userLocation);
            }
            rm.put("objectsType", new Integer[]{20});
            String jsonModel = mObjectMapper.writeValueAsString(rm);
            res = getLazyRestService()
                    .getDiscounts(jsonModel)
                    .map(new Func1<Object, PageObject<Discount>>() {
                        @Override
                        public PageObject<Discount> call(Object o) {
                            // The rest call is typed as Object, which matches the Object
                            // deserializer registered in getLazyRestService, so the result is cast
                            // back to the page type.
                            return (PageObject<Discount>) o;
                        }
                    });
        } catch (IOException jpex) {
            res = Observable.error(jpex);
        }
        return res.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<List<Category>> getDiscountsCategories(
            @CompanyObject.ObjectType int objectType,
            LocationArea locationArea) {
        // Unlike the other list requests, this map is passed to the rest service as is, not
        // serialized to a JSON string first.
        Map<String, Object> modelMap = createCategoriesRequestModel(locationArea);
        modelMap.put("objectsType", new Integer[]{20});
        return getLazyRestService()
                .getDiscountsCategories(modelMap)
                .map(new Func1<List<Category>, List<Category>>() {
                    @Override
                    public List<Category> call(List<Category> categories) {
                        return new ArrayList<>(Collections2.filter(categories, new Predicate<Category>() {
                            @Override
                            public boolean apply(@Nullable Category input) {
                                return input != null && input.getObjectsCount() > 0;
                            }
                        }));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Discount> getDiscountInfo(long discountId) {
        Observable<Discount> discountInfoObs = getLazyRestService().getDiscountInfo(discountId);
        // A second request runs for each loaded discount to fetch its company's contact. The
        // discount is emitted only after that contact has been attached, so discount.getCompany()
        // must be non-null.
        Observable<Discount> discountWithContactObs = discountInfoObs.flatMap(new Func1<Discount, Observable<Discount>>() {
            @Override
            public Observable<Discount> call(final Discount discount) {
                Observable<Contact> contactObservable = mCompanyService.getCompanyContact(discount.getCompany().getId());
                return contactObservable.flatMap(new Func1<Contact, Observable<Discount>>() {
                    @Override
                    public Observable<Discount> call(Contact contact) {
                        // The contact is stored on the company object the discount already holds,
                        // rather than on a copy.
                        discount.getCompany().setContact(contact);
                        return Observable.just(discount);
                    }
                });
            }
        });
        return discountWithContactObs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Balloon>> getDiscountsAddresses(
            Category category,
            String  query,
            @CompanyObject.ObjectType int objectType,
            LocationArea locationArea
    ) {
        Map<String, Object> model = createRequestModel(category, query, locationArea);
        model.put("objectsType", objectType);
        // The pair holds either the JSON string in first or an error observable in second, never
        // both.
        Pair<String, Observable<List<Balloon>>> res = createJsonModel(model);
        // When serialization failed the error observable is returned as is, without the scheduler
        // switches applied on the success path.
        return res.second != null ? res.second :
                getLazyRestService()
                        .getDiscountsAddresses(res.first)
                        .map(new Func1<ArrayList<Balloon>, List<Balloon>>() {
                            @Override
                            public List<Balloon> call(ArrayList<Balloon> balloons) {
                                // The identity map only widens the declared type from ArrayList,
                                // the type the addresses deserializer is registered for, to List.
                                return balloons;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
    }

    public Observable<Discount.CompanyObjectWidget.ReceiveAbility> receiveDiscountObject(Discount.CompanyObjectWidget<? extends CompanyObject> widget) {
        // The discount id comes from the widget's "stock_id" field, which
        // CompanyObjectWidgetDeserializer sets to 0 when the field is absent.
        long discountId = widget.getDiscountId();
        long widgetId = widget.getId();
        return getLazyRestService()
                .receiveDiscountObject(discountId, widgetId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns either the JSON string in first or an error observable in second, so callers that
     * cannot throw can check second and return it directly.
     */
    private <T> Pair<String, Observable<T>> createJsonModel(Map<String, Object> queryMap) {
        String jsonModel;
        Pair<String, Observable<T>> pair;
        try {
            jsonModel = mObjectMapper.writeValueAsString(queryMap);
            pair = new Pair<>(jsonModel, null);
        } catch (JsonProcessingException jpex) {
            pair = new Pair<>(null, Observable.<T>error(jpex));
        }
        return pair;
    }

    private Map<String, Object> createRequestModel(
            int pageNumber,
            int pageSize,
            Category category,
            String query,
            LocationArea locationArea) {
        // Builds on the location, category and query fields, then adds the paging keys, which
        // callers may remove or replace.
        Map<String, Object> stringMap = createRequestModel(category, query, locationArea);
        stringMap.put("page", pageNumber);
        stringMap.put("pageSize", pageSize);
        return stringMap;
    }

    private Map<String, Object> createCategoriesRequestModel(LocationArea locationArea) {
        return createRequestModel(locationArea);
    }

    /**
     * The location area is stored as an already serialized JSON string, so the outer request JSON
     * carries it as a nested string, not as an object. A null area, or one that fails to
     * serialize, leaves out the "location" key.
     */
    private Map<String, Object> createRequestModel(LocationArea locationArea) {
        Map<String, Object> stringMap = new HashMap<>();
        if (locationArea != null) {
            try {
                stringMap.put("location", mObjectMapper.writeValueAsString(locationArea));
            } catch (JsonProcessingException jpex) {
                stringMap.remove("location");
            }
        }
        return stringMap;
    }

    private Map<String, Object> createRequestModel(Category category,
                                                   String query,
                                                   LocationArea locationArea) {
        Map<String, Object> stringMap = createRequestModel(locationArea);
        if (category != null) {
            stringMap.put("categoryId", category.getId());
        }
        // A null or empty query adds no "query" key.
        if (!TextUtils.isEmpty(query)) {
            stringMap.put("query", query);
        }

        return stringMap;
    }

    /**
     * Builds the rest service once and reuses it. The response types the service methods use
     * (Boolean, AbstractList, Object, PageObject, List, ArrayList and ReceiveAbility) are the ones
     * each registered deserializer handles, so changing a return type in the rest interface
     * changes which parser runs.
     */
    public DiscountRestService getLazyRestService() {
        if (mRestService == null) {
            mRestService = mBuilderProvider.get()
                    .registerModule(new SimpleModule()
                            .addDeserializer(Boolean.class, new DiscountFavoriteDeserializer())
                            .addDeserializer(AbstractList.class, new AllowedObjectsTypesDeserializer())
                            .addDeserializer(Object.class, new DiscountPageObjectDeserializer())
                            .addDeserializer(PageObject.class, new DiscountWidgetsPageObjectDeserializer())
                            .addDeserializer(List.class, new DiscountsCategoriesDeserializer())
                            .addDeserializer(ArrayList.class, new DiscountAddressesDeserializer())
                            .addDeserializer(Discount.CompanyObjectWidget.ReceiveAbility.class, new DiscountWidgetReceiveObjectDeserializer())
                    )
                    .setType(RequestBuilder.RequestType.PRIVATE)
                    .build()
                    .create(DiscountRestService.class);
        }
        return mRestService;
    }

    /**
     * Drops the cached rest service so the next call builds a new one from a fresh builder.
     */
    public void reset() {
        mRestService = null;
    }
}
