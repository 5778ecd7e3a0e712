/*
 * Declares the read-only HTTP endpoints that Retrofit turns into RxJava Observables for news, user
 * objects, bonus pages, company objects, multi-card gifts, cards and check-code lookups. Each
 * method pairs a GET path, built from a string constant plus {placeholders}, with the arguments
 * that fill it. ObjectService builds the implementation, registers the Jackson deserializers that
 * turn responses into these return types, and strips two leading characters from codes before they
 * reach the path.
 */
package com.britetro.qrolikobject;

import android.support.v4.util.Pair;

import com.britetro.qrolikobject.card.Card;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.utility.classes.PageObject;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Package-private, so only code in this package, such as ObjectService, creates and calls it.
 */
interface ObjectRestService {

    String URL_NEWS_INFO = "public/news/";

    String URL_OBJECT_BY_HISTORY_ID = "event/history/";
    String URL_COMPANY_GIFT_INFO = "discount_card/gift/";

    String URL_USER_OBJECT_INFO = "user/object/";

    String URL_BONUSES = "objects";
    String URL_ARCHIVE_BONUSES = "user/objects/archive";
    String URL_OBJECTS_ALLOWED_IN_COMPANY = "discount_card/check/getCompanyObjects/";

    String URL_USER_AND_ALLOWED_GIFTS_BY_CARD = "discount_card/check/gifts/";
    String URL_ALLOWED_GIFTS_BY_CARD = "multicard/gifts/";

    String URL_USER_CARD_INFO = "discount_card/check/company/";
    String URL_COMPANY_CARDS = "discount_card/check/getCompanyDiscountCards/";


    String URL_ALL_COMPANY_GIFTS = "discount_card/default/gifts";
    String URL_OTHER_COMPANY_GIFTS = "discount_card/default/moreGifts";
    String URL_GIFT_CHECK = "objects/gifts/check/";
    String URL_CERTIFICATE_CHECK = "objects/certificates/check/";
    String URL_COUPON_CHECK = "objects/coupons/check/";
    String URL_SUBSCRIPTION_CHECK = "objects/abonnements/check/";

    @GET(URL_NEWS_INFO + "{newsId}")
    Observable<News> getNewsInfo(@Path("newsId") long newsId);

    @GET(URL_OBJECT_BY_HISTORY_ID + "{eventHistoryId}")
    Observable<UserObject> getUserObjectByHistory(@Path("eventHistoryId") long eventHistoryId);

    @GET(URL_USER_OBJECT_INFO + "{objectType}/{userObjectId}")
    Observable<UserObject> getUserObjectInfo(@Path("objectType") @CompanyObject.ObjectType int objectType,
                                             @Path("userObjectId") long userObjectId);

    /**
     * Same path as the next overload and getUserCompanyBonuses; this one adds a filter, e.g. page
     * 2, pageSize 20, filter 3 requests objects?page=2&pageSize=20&filter=3&query=.
     */
    @GET(URL_BONUSES)
    Observable<PageObject<UserObject>> getUserBonuses(@Query("page") int page,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("filter") int filter,
                                                      @Query("query") String query);

    /**
     * Used when no filter applies; ObjectService routes filter values of zero or less here.
     */
    @GET(URL_BONUSES)
    Observable<PageObject<UserObject>> getUserBonuses(@Query("page") int page,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("query") String query);

    @GET(URL_ARCHIVE_BONUSES)
    Observable<PageObject<UserObject>> getArchiveUserBonuses(@Query("page") int page,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("query") String query);

    /**
     * Same path again, narrowed by company_id instead of a text query.
     */
    @GET(URL_BONUSES)
    Observable<PageObject<UserObject>> getUserCompanyBonuses(@Query("page") int page,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("company_id") long companyId);

    @GET(URL_OBJECTS_ALLOWED_IN_COMPANY + "{code}/{companyId}")
    Observable<CompanyObjectsContainer> getCompanyObjects(@Path("code") String discountCardCode,
                                                          @Path("companyId") long companyId);

    /**
     * A Pair has no JSON shape of its own; the response is turned into the pair by the Pair
     * deserializer that ObjectService registers on this adapter.
     */
    @GET(URL_USER_AND_ALLOWED_GIFTS_BY_CARD + "{code}/{companyId}")
    Observable<Pair<ArrayList<UserGift>, ArrayList<Gift>>> getMultiCardGifts(@Path("code") String discountCardCode, @Path("companyId") long companyId);

    @GET(URL_ALLOWED_GIFTS_BY_CARD + "{companyCardId}")
    Observable<ArrayList<Gift>> getAllowedCompanyMultiCardGifts(@Path("companyCardId") long companyCardId);

    @GET(URL_COMPANY_GIFT_INFO + "{giftId}")
    Observable<Gift> getGiftInfo(@Path("giftId") long giftId);

    @GET(URL_ALL_COMPANY_GIFTS)
    Observable<ArrayList<Gift>> getCompanyMultiCardGifts(@Query("discountCardId") long discountCardId);

    @GET(URL_OTHER_COMPANY_GIFTS)
    Observable<ArrayList<Gift>> getOtherCompanyMultiCardGifts(@Query("discountCardId") long discountCardId);

    @GET(URL_COMPANY_CARDS + "{companyId}")
    Observable<Card> getCompanyMultiCard(@Path("companyId") long companyId);

    @GET(URL_USER_CARD_INFO + "{multiCardCode}/{companyId}")
    Observable<UserCard> getUserCard(@Path("multiCardCode") String multiCardCode,
                                     @Path("companyId") long companyId);

    /**
     * Check codes arrive here already shortened by two characters in ObjectService.
     */
    @GET(URL_GIFT_CHECK + "{giftCheckCode}")
    Observable<UserGift> getUserGiftInfo(@Path("giftCheckCode") String giftCheckCode);

    @GET(URL_CERTIFICATE_CHECK + "{certificateCheckCode}")
    Observable<UserCertificate> getUserCertificateInfo(@Path("certificateCheckCode") String certificateCheckCode);

    @GET(URL_COUPON_CHECK + "{couponCheckCode}")
    Observable<UserCoupon> getUserCoupon(@Path("couponCheckCode") String couponCheckCode);

    @GET(URL_SUBSCRIPTION_CHECK + "{subscriptionCheckCode}")
    Observable<UserSubscription> getUserSubscription(@Path("subscriptionCheckCode") String subscriptionCheckCode);

}
