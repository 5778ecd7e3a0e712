/*
 * Wraps the read endpoints and the activation endpoints behind methods that return RxJava
 * Observables for news, user objects, cards, gifts, certificates, coupons and subscriptions. Two
 * Retrofit adapters are built lazily on first use, each with its own Jackson module that maps
 * response classes to custom deserializers, and are kept in fields until resetAdapters clears
 * them. Every public method goes through one of the two getters, turns its arguments into request
 * values (most codes lose their first two characters), and schedules the call on the io scheduler
 * with results delivered on the Android main thread.
 */
package com.britetro.qrolikobject;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.britetro.app.BritetroApplication;
import com.britetro.network.RequestBuilder;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.qrolikobject.card.BonusUserCard;
import com.britetro.qrolikobject.card.Card;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.qrolikobject.serializer.AccrualResultCardDeserializer;
import com.britetro.qrolikobject.serializer.ActionMultiCardGiftDeserializer;
import com.britetro.qrolikobject.serializer.ActivateCertificateDeserializer;
import com.britetro.qrolikobject.serializer.ActivateCouponDeserializer;
import com.britetro.qrolikobject.serializer.ActivateGiftDeserializer;
import com.britetro.qrolikobject.serializer.BuyAndIssueGiftDeserializer;
import com.britetro.qrolikobject.serializer.CertificateAccrualDeserializer;
import com.britetro.qrolikobject.serializer.CompanyDiscountCardsDeserializer;
import com.britetro.qrolikobject.serializer.CompanyMultiCardGiftsDeserializer;
import com.britetro.qrolikobject.serializer.CompanyObjectsContainerDeserializer;
import com.britetro.qrolikobject.serializer.DecreaseAccrualBalanceDeserializer;
import com.britetro.qrolikobject.serializer.FreezeValueDeserializer;
import com.britetro.qrolikobject.serializer.GiftInfoDeserializer;
import com.britetro.qrolikobject.serializer.GiftOrderDeserializer;
import com.britetro.qrolikobject.serializer.IssueGiftDeserializer;
import com.britetro.qrolikobject.serializer.MultiCardGiftsDeserializer;
import com.britetro.qrolikobject.serializer.NewsInfoDeserializer;
import com.britetro.qrolikobject.serializer.ReturnGiftDeserializer;
import com.britetro.qrolikobject.serializer.UseSubscriptionDeserializer;
import com.britetro.qrolikobject.serializer.UserBonusObjectDeserializer;
import com.britetro.qrolikobject.serializer.UserCardDeserializer;
import com.britetro.qrolikobject.serializer.UserCertificateDeserializer;
import com.britetro.qrolikobject.serializer.UserCouponDeserializer;
import com.britetro.qrolikobject.serializer.UserGiftDeserializer;
import com.britetro.qrolikobject.serializer.UserObjectFromHistoryDeserializer;
import com.britetro.qrolikobject.serializer.UserSubscriptionDeserializer;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.utility.AppScope;
import com.britetro.utility.classes.PageObject;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@AppScope
public class ObjectService {

    /**
     * Maps each integer object type constant to its string form; filled once in the static block
     * below with six entries, so get() on any other type returns null.
     */
    public static final Map<Integer, String> SUPPORTED_STR_OBJECT_TYPES = new HashMap<>();

    /**
     * Built on demand by getLazyRestAdapter; null means not built yet or cleared by resetAdapters.
     */
    ObjectRestService mObjectRestAdapter;
    /**
     * Built on demand by getLazyObjectsActivationRestAdapter, with the same null meaning as the
     * field above.
     */
    ObjectActivationRestService mObjectActivationRestService;

    /**
     * Caches nothing itself: each get() asks the application's network component for a builder,
     * which happens only while the matching adapter field is null.
     */
    Lazy<RestAdapterBuilder> mLazyBuilder = new Lazy<RestAdapterBuilder>() {
        @Override
        public RestAdapterBuilder get() {
            return BritetroApplication.getInstance().networkComponent().restAdapterBuilder();
        }
    };

    /**
     * Same lookup as mLazyBuilder, kept as a separate field so each adapter draws its builder from
     * its own source.
     */
    Lazy<RestAdapterBuilder> mActivationLazyBuilder = new Lazy<RestAdapterBuilder>() {
        @Override
        public RestAdapterBuilder get() {
            return BritetroApplication.getInstance().networkComponent().restAdapterBuilder();
        }
    };

    static {
        // Runs once when the class loads, before any instance exists.
        SUPPORTED_STR_OBJECT_TYPES.put(CompanyObject.OBJECT_TYPE_COUPON, CompanyObject.OBJECT_STR_TYPE_COUPON);
        SUPPORTED_STR_OBJECT_TYPES.put(CompanyObject.OBJECT_TYPE_CERTIFICATE, CompanyObject.OBJECT_STR_TYPE_CERTIFICATE);
        SUPPORTED_STR_OBJECT_TYPES.put(CompanyObject.OBJECT_TYPE_GIFT, CompanyObject.OBJECT_STR_TYPE_GIFT);
        SUPPORTED_STR_OBJECT_TYPES.put(CompanyObject.OBJECT_TYPE_HTML_PAGE, CompanyObject.OBJECT_STR_TYPE_HTML_PAGE);
        SUPPORTED_STR_OBJECT_TYPES.put(CompanyObject.OBJECT_TYPE_FORM, CompanyObject.OBJECT_STR_TYPE_FORM);
        SUPPORTED_STR_OBJECT_TYPES.put(CompanyObject.OBJECT_TYPE_SUBSCRIPTION, CompanyObject.OBJECT_STR_TYPE_SUBSCRIPTION);
    }

    /**
     * Empty injectable constructor; no network object is built until the first request asks for an
     * adapter.
     */
    @Inject
    public ObjectService() {

    }

    /**
     * Jackson picks a deserializer by raw class, so on this adapter every ArrayList response
     * (three gift-list endpoints) goes through CompanyMultiCardGiftsDeserializer, every Pair
     * through MultiCardGiftsDeserializer and both UserObject endpoints through
     * UserObjectFromHistoryDeserializer; a new endpoint returning one of these classes would be
     * parsed by the same deserializer.
     */
    private ObjectRestService getLazyRestAdapter() {
        if (mObjectRestAdapter == null) {
            SimpleModule module = new SimpleModule();
            module.addDeserializer(PageObject.class, new UserBonusObjectDeserializer());
            module.addDeserializer(CompanyObjectsContainer.class, new CompanyObjectsContainerDeserializer());
            module.addDeserializer(Pair.class, new MultiCardGiftsDeserializer());
            module.addDeserializer(ArrayList.class, new CompanyMultiCardGiftsDeserializer());
            module.addDeserializer(Gift.class, new GiftInfoDeserializer());
            module.addDeserializer(UserObject.class, new UserObjectFromHistoryDeserializer());
            module.addDeserializer(UserCard.class, new UserCardDeserializer());
            module.addDeserializer(Card.class, new CompanyDiscountCardsDeserializer());
            module.addDeserializer(UserGift.class, new UserGiftDeserializer());
            module.addDeserializer(UserCertificate.class, new UserCertificateDeserializer());
            module.addDeserializer(UserCoupon.class, new UserCouponDeserializer());
            module.addDeserializer(UserSubscription.class, new UserSubscriptionDeserializer());
            module.addDeserializer(News.class, new NewsInfoDeserializer());
            mObjectRestAdapter = mLazyBuilder.get()
                    .registerModule(module)
                    .setType(RequestBuilder.RequestType.PRIVATE)
                    .build()
                    .create(ObjectRestService.class);
        }
        return mObjectRestAdapter;
    }

    /**
     * Kept apart from the read adapter because its module maps the same raw classes, Pair and
     * ArrayList, to different deserializers; one module holds one deserializer per class, so
     * merging the two would leave only one mapping for each.
     */
    private ObjectActivationRestService getLazyObjectsActivationRestAdapter() {
        if (mObjectActivationRestService == null) {
            SimpleModule sm = new SimpleModule();
            // orderGift's Integer result is read by GiftOrderDeserializer.
            sm.addDeserializer(Integer.class, new GiftOrderDeserializer());
            sm.addDeserializer(Pair.class, new ActionMultiCardGiftDeserializer());
            // Produces the ArrayList of UserGift that issueGift later wraps in an IssueValue.
            sm.addDeserializer(ArrayList.class, new IssueGiftDeserializer());
            sm.addDeserializer(Float.class, new CertificateAccrualDeserializer());
            sm.addDeserializer(UserCard.AccrualResult.class, new AccrualResultCardDeserializer());
            sm.addDeserializer(BonusUserCard.DecreaseResult.class, new DecreaseAccrualBalanceDeserializer());
            sm.addDeserializer(UserGift.ReturnValue.class, new ReturnGiftDeserializer());
            sm.addDeserializer(UserGift.ActivateValue.class, new ActivateGiftDeserializer());
            sm.addDeserializer(UserCoupon.ActivateValue.class, new ActivateCouponDeserializer());
            sm.addDeserializer(UserCertificate.ActivateValue.class, new ActivateCertificateDeserializer());
            sm.addDeserializer(Gift.BuyAndIssueValue.class, new BuyAndIssueGiftDeserializer());
            sm.addDeserializer(UserSubscription.UseValue.class, new UseSubscriptionDeserializer());
            sm.addDeserializer(UserSubscription.FreezeValue.class, new FreezeValueDeserializer());

            mObjectActivationRestService = mActivationLazyBuilder.get()
                    .setType(RequestBuilder.RequestType.PRIVATE)
                    .registerModule(sm)
                    .build()
                    .create(ObjectActivationRestService.class);
        }
        return mObjectActivationRestService;
    }

    /**
     * Pattern shared by every public method: subscribeOn(io) makes the request run on the io
     * scheduler wherever it sits in the chain, while observeOn hands the result and any error to
     * the Android main thread.
     */
    public Observable<News> getNewsInfo(long newsId) {
        return getLazyRestAdapter().getNewsInfo(newsId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The cast is unchecked: the caller picks T, and if the deserialized object is a different
     * UserObject subclass the ClassCastException surfaces where the subscriber uses it.
     */
    public <T extends UserObject> Observable<T> getUserObjectByHistory(long eventHistoryId) {
        return (Observable<T>) getLazyRestAdapter().getUserObjectByHistory(eventHistoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The numeric objectType becomes a path segment, e.g. type 3 and id 42 request
     * user/object/3/42.
     */
    public <T extends UserObject> Observable<T> getUserObjectInfo(@CompanyObject.ObjectType int objectType, long userObjectId) {
        return (Observable<T>) getLazyRestAdapter().getUserObjectInfo(objectType, userObjectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * A null or empty query becomes "" so the query parameter is still sent, because Retrofit
     * leaves out null query values. Filter zero or negative delegates to the overload without a
     * filter, e.g. (1, 20, 0, null) requests objects?page=1&pageSize=20&query=, while filter 3
     * adds filter=3.
     */
    public Observable<PageObject<UserObject>> getUserBonuses(int page, int pageSize, int filter, String query) {
        if (TextUtils.isEmpty(query)) query = "";
        // The scheduling operators bind only to the second branch of the conditional; the
        // delegated overload applies its own.
        return filter <= 0 ? getUserBonuses(page, pageSize, query) : getLazyRestAdapter().getUserBonuses(page, pageSize, filter, query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<PageObject<UserObject>> getArchiveUserBonuses(int page, int pageSize, String query) {
        if (TextUtils.isEmpty(query)) query = "";
        return getLazyRestAdapter().getArchiveUserBonuses(page, pageSize, query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same path and paging as the filtered overload, without the filter parameter.
     */
    public Observable<PageObject<UserObject>> getUserBonuses(int page, int pageSize, String query) {
        if (TextUtils.isEmpty(query)) query = "";
        return getLazyRestAdapter().getUserBonuses(page, pageSize, query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * companyId is sent as company_id on the same objects path; no text query is sent.
     */
    public Observable<PageObject<UserObject>> getCompanyUserBonuses(final int page, int pageSize, long companyId) {
        return getLazyRestAdapter().getUserCompanyBonuses(page, pageSize, companyId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * substring(2) drops the first two characters, e.g. AB123456 becomes 123456. A null code
     * throws NullPointerException and one shorter than two characters throws
     * StringIndexOutOfBoundsException here, before any Observable exists, so the caller gets a
     * thrown exception rather than onError.
     */
    public Observable<CompanyObjectsContainer> getCompanyObjects(final String discountCardCode, final long companyId) {
        String codeLast = discountCardCode.substring(2);
        return getLazyRestAdapter().getCompanyObjects(codeLast, companyId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same two-character trim and same thrown exceptions as getCompanyObjects; the result is the
     * Pair built by MultiCardGiftsDeserializer.
     */
    public Observable<Pair<ArrayList<UserGift>, ArrayList<Gift>>> getMultiCardGifts(String discountCardCode, long companyId) {
        String codeLast = discountCardCode.substring(2);
        return getLazyRestAdapter().getMultiCardGifts(codeLast, companyId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Takes the company card id directly, so no code trimming happens.
     */
    public Observable<ArrayList<Gift>> getAllowedCompanyMultiCardGifts(long companyCardId) {
        return getLazyRestAdapter().getAllowedCompanyMultiCardGifts(companyCardId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Gift> getGiftInfo(long giftId) {
        return getLazyRestAdapter().getGiftInfo(giftId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The discount card id goes as a query parameter, not a path segment.
     */
    public Observable<ArrayList<Gift>> getCompanyMultiCardGifts(final long discountCardId) {
        return getLazyRestAdapter().getCompanyMultiCardGifts(discountCardId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same discountCardId parameter as getCompanyMultiCardGifts but a different path; both lists
     * are parsed by the ArrayList deserializer.
     */
    public Observable<ArrayList<Gift>> getOtherCompanyMultiCardGifts(final long discountCardId) {
        return getLazyRestAdapter().getOtherCompanyMultiCardGifts(discountCardId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Card> getCompanyMultiCard(final long companyId) {
        return getLazyRestAdapter().getCompanyMultiCard(companyId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserCard> getUserCard(final String multiCardCode,
                                            final long companyId) {
        // Same two-character trim as the other code-based lookups.
        String codeLast = multiCardCode.substring(2);
        return getLazyRestAdapter().getUserCard(codeLast, companyId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Integer> orderGift(final long companyGiftId) {
        // Sends an empty string as the second argument; the Integer result comes from
        // GiftOrderDeserializer.
        return getLazyObjectsActivationRestAdapter()
                .orderGift(companyGiftId, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    public Observable<UserGift> getUserGift(final String giftCheckCode) {
        // Trim happens before the adapter call, so a short or null code throws instead of emitting
        // onError.
        String codeLast = giftCheckCode.substring(2);
        return getLazyRestAdapter().getUserGiftInfo(codeLast)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserGift.IssueValue> issueGift(final String giftCheckCode,
                                                     final String comment) {
        // The comment is passed through unchanged, null included.
        String codeLast = giftCheckCode.substring(2);
        return getLazyObjectsActivationRestAdapter()
                .issueGift(codeLast, comment)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ArrayList<UserGift>, UserGift.IssueValue>() {
                    @Override
                    public UserGift.IssueValue call(ArrayList<UserGift> userGifts) {
                        return new UserGift.IssueValue(userGifts);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserGift.ActivateValue> activateGift(final String multiCardCode,
                                                           final long companyId,
                                                           final long userGiftId) {
        // Unlike most methods here, a null or empty card code is allowed and sends "" instead of
        // throwing; a one-character code still throws.
        String codeLast = TextUtils.isEmpty(multiCardCode) ? "" : multiCardCode.substring(2);
        return getLazyObjectsActivationRestAdapter()
                .activateGift(codeLast, companyId, userGiftId, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserGift.ReturnValue> returnGift(final String multiCardCode,
                                                       final long companyId,
                                                       final long userGiftId) {
        // Same null-or-empty guard as activateGift.
        String codeLast = TextUtils.isEmpty(multiCardCode) ? "" : multiCardCode.substring(2);
        return getLazyObjectsActivationRestAdapter()
                .returnGift(codeLast, companyId, userGiftId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<Gift.BuyAndIssueValue> buyAndIssueGift(final String multiCardCode,
                                                             final long companyId,
                                                             final long companyGiftId) {
        // No guard here: a null or short card code throws, unlike activateGift and returnGift.
        String codeLast = multiCardCode.substring(2);
        return getLazyObjectsActivationRestAdapter()
                .buyAndIssueGift(codeLast, companyId, companyGiftId, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserCertificate.ActivateValue> accrualCertificate(final String certificateCheckCode,
                                                                        float certificateSum,
                                                                        final String comment) {
        // certificateSum is forwarded unchanged; the code gets the usual two-character trim.
        String codeLast = certificateCheckCode.substring(2);
        return getLazyObjectsActivationRestAdapter()
                .accrualCertificate(codeLast, certificateSum, comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserCertificate> getUserCertificate(final String certificateCheckCode) {
        // Reads the certificate through the read adapter, while accrualCertificate changes it
        // through the activation adapter.
        String codeLast = certificateCheckCode.substring(2);
        return getLazyRestAdapter()
                .getUserCertificateInfo(codeLast)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserCoupon.ActivateValue> useCoupon(final String couponCheckCode,
                                                          final String comment) {
        // The comment is forwarded unchanged, null included.
        String codeLast = couponCheckCode.substring(2);
        return getLazyObjectsActivationRestAdapter()
                .useCoupon(codeLast, comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserCoupon> getUserCoupon(final String couponCheckCode) {
        String codeLast = couponCheckCode.substring(2);
        return getLazyRestAdapter()
                .getUserCoupon(codeLast)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserSubscription> getUserSubscription(final String subscriptionCheckCode) {
        // Same two-character trim as the other check-code methods.
        String last = subscriptionCheckCode.substring(2);
        return getLazyRestAdapter()
                .getUserSubscription(last)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserSubscription.UseValue> useSubscription(final String subscriptionCheckCode,
                                                                 final String comment) {
        String last = subscriptionCheckCode.substring(2);
        return getLazyObjectsActivationRestAdapter()
                .useSubscription(last, comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserSubscription.FreezeValue> userFreezeSubscription(final String subscriptionCheckCode,
                                                                           final int freezeDays) {
        // freezeDays is forwarded unchanged, with no range check on this side.
        String last = subscriptionCheckCode.substring(2);
        return getLazyObjectsActivationRestAdapter()
                .userFreezeSubscription(last, freezeDays)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<UserSubscription.FreezeValue> cashierFreezeSubscription(final String subscriptionCheckCode,
                                                                              final int freezeDays) {
        // Differs from userFreezeSubscription only in the activation endpoint called; both results
        // are parsed by FreezeValueDeserializer.
        String last = subscriptionCheckCode.substring(2);
        return getLazyObjectsActivationRestAdapter()
                .cashierFreezeSubscription(last, freezeDays)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<BonusUserCard.DecreaseResult> decreaseBonus(final String multiCardCode,
                                                                  final long companyId,
                                                                  int sum) {
        // sum is an int, while accrualCard takes a float amount.
        String last = multiCardCode.substring(2);
        return getLazyObjectsActivationRestAdapter()
                .decreaseBalance(last, companyId, sum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    public Observable<UserCard.AccrualResult> accrualCard(String multiCardCode,
                                                          long companyId,
                                                          float sumInRubles,
                                                          String comment) {
        // Same two-character trim; companyId is sent as its decimal string, e.g. 15 becomes "15",
        // and a null or empty comment becomes "".
        String preparedCode = multiCardCode.substring(2);
        return getLazyObjectsActivationRestAdapter()
                .accrualCard(
                        preparedCode,
                        String.valueOf(companyId),
                        sumInRubles,
                        TextUtils.isEmpty(comment) ? "" : comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    /**
     * The next request rebuilds each adapter through its Lazy, picking up whatever builder the
     * network component returns then; Observables already created keep using the old adapter.
     */
    public void resetAdapters() {
        mObjectRestAdapter = null;
        mObjectActivationRestService = null;
    }

}
