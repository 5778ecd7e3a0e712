/*
 * Declares the discount HTTP endpoints as a Retrofit interface whose calls return RxJava
 * Observables, so a request runs only once something subscribes. The paths are relative and are
 * resolved against the base URL of the Retrofit instance that builds the implementation. Most
 * reads pass a query string named model. Favorites are added with a form-encoded POST field and
 * removed with a DELETE query parameter.
 */
package com.britetro.discount;

import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.Balloon;
import com.britetro.utility.classes.PageObject;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DiscountRestService {

    String URL_DISCOUNTS = "public/stocks/";
    String URL_ALLOWED_TYPES = "public/stocks/objects/allowed_types";
    String URL_RECEIVE_WIDGET = "user/stock";
    String URL_DISCOUNT_INFO = "public/stock";
    String URL_DISCOUNT_FAVORITE = "public/stock/favourites";
    String URL_DISCOUNT_WIDGETS = "public/stocks/objects";
    String URL_DISCOUNT_CATEGORIES = "public/stocks/categories/";
    String URL_DISCOUNT_ADDRESSES = "public/stocks/addresses";

    /**
     * Typed as Object, so callers must cast or inspect the converted body themselves.
     */
    @GET(URL_DISCOUNTS)
    Observable<Object> getDiscounts(@Query("model") String model);

    @GET(URL_ALLOWED_TYPES)
    Observable<AbstractList<CategoryType>> getAllowedObjectsTypes(@Query("model") String model);

    /**
     * Both ids fill path segments, the model string is sent as the request body, and the reply
     * says whether the object can be received.
     */
    @POST(URL_RECEIVE_WIDGET + "/{stockId}/widget/{widgetId}/object")
    Observable<Discount.CompanyObjectWidget.ReceiveAbility> receiveDiscountObject(
            @Path("stockId") long stockId,
            @Path("widgetId") long widgetId,
            @Body String model
    );

    @GET(URL_DISCOUNT_INFO + "/{discountId}")
    Observable<Discount> getDiscountInfo(@Path("discountId") long discountId);

    @FormUrlEncoded
    @POST(URL_DISCOUNT_FAVORITE)
    Observable<Boolean> addDiscountToFavorite(@Field("id") long id);

    @DELETE(URL_DISCOUNT_FAVORITE)
    Observable<Boolean> removeDiscountFromFavorite(@Query("id") long id);

    @GET(URL_DISCOUNT_WIDGETS)
    Observable<PageObject<Discount.CompanyObjectWidget>> getDiscountWidgets(
            @Query("model") String model
    );

    @GET(URL_DISCOUNT_CATEGORIES)
    Observable<List<Category>> getDiscountsCategories(
            @QueryMap Map<String, Object> params
    );

    @GET(URL_DISCOUNT_ADDRESSES)
    Observable<ArrayList<Balloon>> getDiscountsAddresses(@Query("model") String model);
}
