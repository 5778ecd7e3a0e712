/*
 * Declares the Retrofit endpoints for card partners: a paged partner list, one partner by card id,
 * partner addresses, reserving with a card, and the partner category list. Each method returns an
 * RxJava Observable, and Retrofit sends the request only when that Observable is subscribed. Every
 * path here is relative and is resolved against the base URL of the Retrofit instance that creates
 * this interface.
 */
package com.britetro.company;

import com.britetro.qrolikobject.card.UserCard;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.Balloon;
import com.britetro.utility.classes.PageObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CardRestService {

    String URL_PARTNERS = "public/cards";
    String URL_PARTNER_ADDRESSES = "public/cards/addresses";
    /**
     * Ends with a slash because the card id is appended as the next path segment.
     */
    String URL_PARTNER_INFO = "public/cards/";
    /**
     * Also ends with a slash so the card id becomes its own segment, giving
     * user/cards/reserve/{cardId}.
     */
    String URL_RESERVE_WITH_CARD = "user/cards/reserve/";
    String URL_PARTNER_CATEGORIES = "public/cards/categories";

    /**
     * The page number and page size are sent as fixed query parameters, and each entry of the map
     * is added as a further query parameter.
     */
    @GET(URL_PARTNERS)
    Observable<PageObject<UserCard>> getPartners(@Query("page") int page, @Query("pageSize") int pageSize,
                                                 @QueryMap Map<String, String> map);

    @GET(URL_PARTNER_INFO + "{cardId}")
    Observable<UserCard> getPartnerInfo(@Path("cardId") long cardId);

    @GET(URL_PARTNER_ADDRESSES)
    Observable<List<Balloon>> getPartnerAddresses(@QueryMap Map<String, String> params);

    @POST(URL_RESERVE_WITH_CARD + "{cardId}")
    Observable<Boolean> reserveWithCard(@Path("cardId") long cardId);

    @GET(URL_PARTNER_CATEGORIES)
    Observable<ArrayList<Category>> getCategoryList();

    /**
     * Hits the same path as the method above and adds only the encoded location as a query
     * parameter.
     */
    @GET(URL_PARTNER_CATEGORIES)
    Observable<ArrayList<Category>> getCategoryList(@Query("location") String geoEncoded);


}
