/*
 * Retrofit declarations for the server calls that use or change a user's objects. They cover
 * accruing certificates and cards, using coupons and subscriptions, decreasing a card balance,
 * buying, activating, ordering, returning and issuing gifts, and freezing subscriptions. Each
 * constant is a relative path that the annotations extend with placeholders filled from the @Path
 * arguments. Every method returns an RxJava Observable of the parsed response. Most calls send
 * form fields, while the gift buy, activate and order calls send a password as the request body
 * instead.
 */
package com.britetro.qrolikobject;

import com.britetro.qrolikobject.card.BonusUserCard;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.qrolikobject.subscription.UserSubscription;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface ObjectActivationRestService {

    String URL_CERTIFICATE_ACCRUAL = "objects/certificates/check/accrual/";
    String URL_COUPON_USE = "objects/coupons/check/use/";
    String URL_CARD_ACCRUAL_BALANCE = "discount_card/check/accrual/";
    String URL_CARD_DECREASE_BALANCE = "discount_card/check/decreaseBalance/";
    String URL_GIFT_ACTIVATE = "discount_card/check/activateGift/";
    String URL_GIFT_RETURN = "discount_card/check/returnGift/";
    String URL_GIFT_BY_AND_ISSUE = "discount_card/check/issueGift/";
    String URL_GIFT_ORDER = "objects/gifts/order/";
    String URL_GIFT_PHYSICAL_ISSUE = "objects/gifts/check/issuance/";
    String URL_SUBSCRIPTION_USE = "objects/abonnements/use/";
    String URL_SUBSCRIPTION_FREEZE_BY_USER = "objects/abonnements/freeze/";
    String URL_SUBSCRIPTION_FREEZE_BY_ADMIN = "objects/abonnements/adminFreeze/";

    @FormUrlEncoded
    @PUT(URL_CERTIFICATE_ACCRUAL +"{certificateCheckCode}")
    Observable<UserCertificate.ActivateValue> accrualCertificate(@Path("certificateCheckCode") String qroCode, @Field("app\\modules\\objects\\modules\\certificates\\forms\\Activate[moneyToUse]") float money, @Field("app\\modules\\objects\\modules\\certificates\\forms\\Activate[description]") String description);

    @FormUrlEncoded
    @PUT(URL_COUPON_USE +"{couponCheckCode}")
    Observable<UserCoupon.ActivateValue> useCoupon(@Path("couponCheckCode") String qroCode, @Field("app\\modules\\objects\\modules\\coupons\\forms\\CouponActivate[description]") String description);

    /**
     * Both path values are strings here, unlike decreaseBalance, which takes the company id as a
     * long.
     */
    @FormUrlEncoded
    @PUT(URL_CARD_ACCRUAL_BALANCE + "{code}/{companyId}")
    Observable<UserCard.AccrualResult> accrualCard(@Path("code") String britetroCode, @Path("companyId") String companyBritetroId, @Field("app\\modules\\discount_card\\forms\\Activate[moneyForAccrual]") float moneyForAccrual, @Field("app\\modules\\discount_card\\forms\\Activate[description]") String description);

    /**
     * Sends a single integer form field named sum.
     */
    @FormUrlEncoded
    @PUT(URL_CARD_DECREASE_BALANCE + "{code}/{companyId}")
    Observable<BonusUserCard.DecreaseResult> decreaseBalance(@Path("code") String britetroCode, @Path("companyId") long companyBritetroId, @Field("sum") int sum);

    /**
     * Takes three path segments: code, company id and company gift id. The password string goes
     * out as the request body through the configured converter rather than as a form field.
     */
    @POST(URL_GIFT_BY_AND_ISSUE + "{code}/{companyId}/{companyGiftId}")
    Observable<Gift.BuyAndIssueValue> buyAndIssueGift(@Path("code") String britetroCode, @Path("companyId") long companyBritetroId, @Path("companyGiftId") long companyGiftId, @Body String password);

    @POST(URL_GIFT_ACTIVATE + "{code}/{companyId}/{userGiftId}")
    Observable<UserGift.ActivateValue> activateGift(@Path("code") String britetroCode, @Path("companyId") long companyBritetroId, @Path("userGiftId") long companyGiftId, @Body String password);

    @POST(URL_GIFT_ORDER + "{giftId}")
    Observable<Integer> orderGift(@Path("giftId") long giftId, @Body String password);

    /**
     * A DELETE with no body; everything it needs travels in its three path segments.
     */
    @DELETE(URL_GIFT_RETURN + "{code}/{companyId}/{userGiftId}")
    Observable<UserGift.ReturnValue> returnGift(@Path("code") String britetroCode, @Path("companyId") long companyBritetroId, @Path("userGiftId") long companyGiftId);

    /**
     * The response is a list of user gifts rather than a single value.
     */
    @FormUrlEncoded
    @PUT(URL_GIFT_PHYSICAL_ISSUE + "{giftCheckCode}")
    Observable<ArrayList<UserGift>> issueGift(@Path("giftCheckCode") String qroCode, @Field("app\\modules\\objects\\modules\\gifts\\forms\\Issuance[description]") String description);

    @FormUrlEncoded
    @PUT(URL_SUBSCRIPTION_USE + "{subscriptionCheckCode}")
    Observable<UserSubscription.UseValue> useSubscription(@Path("subscriptionCheckCode") String qroCode, @Field("app\\modules\\objects\\modules\\abonnements\\forms\\Activate[description]") String description);

    /**
     * The user and cashier freezes send the same period form key and differ only in endpoint,
     * freeze versus adminFreeze.
     */
    @FormUrlEncoded
    @PUT(URL_SUBSCRIPTION_FREEZE_BY_USER + "{subscriptionCheckCode}")
    Observable<UserSubscription.FreezeValue> userFreezeSubscription(@Path("subscriptionCheckCode") String qroCode, @Field("app\\modules\\objects\\modules\\abonnements\\forms\\Freeze[period]") int period);

    @FormUrlEncoded
    @PUT(URL_SUBSCRIPTION_FREEZE_BY_ADMIN + "{subscriptionCheckCode}")
    Observable<UserSubscription.FreezeValue> cashierFreezeSubscription(@Path("subscriptionCheckCode") String qroCode, @Field("app\\modules\\objects\\modules\\abonnements\\forms\\Freeze[period]") int period);
}
