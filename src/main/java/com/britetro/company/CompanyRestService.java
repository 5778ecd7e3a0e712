/*
 * Declares the Retrofit endpoints for companies: the full list, the companies allowed for a
 * discount card, one company's info and contacts, subscribing and unsubscribing, and the user's
 * favorite companies. Most methods return an RxJava Observable that sends its request on
 * subscription.
 */
package com.britetro.company;

import com.britetro.simpleobject.Company;
import com.britetro.utility.classes.PageObject;

import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CompanyRestService {

    String URL_GET_ALL_COMPANIES = "public/companies";
    /**
     * Unlike the other paths here, this one sits under neither the public nor the user prefix.
     */
    String URL_DISCOUNT_CARD_ALLOWED_COMPANIES = "discount_card/check/allowedCompanies";
    String URL_COMPANY_INFO = "public/company/";
    String URL_UNSUBSCRIBE_SUBSCRIBE_COMPANY = "user/company/";
    String URL_GET_FAVORITE_COMPANIES = "user/favorite/companies";
    String URL_CHECK_FAVORITE_COMPANIES = "user/favorite/check/companies/";
    String URL_COMPANY_CONTACT = "public/company/contacts/";

    /**
     * Filters and paging go in the single model query parameter, and the result arrives as a
     * PageObject.
     */
    @GET(URL_GET_ALL_COMPANIES)
    Observable<PageObject<Company>> getAllCompanies(@Query("model") String model);

    @GET(URL_DISCOUNT_CARD_ALLOWED_COMPANIES)
    Observable<List<Company>> getAllowedCompanies();

    @GET(URL_COMPANY_INFO + "{companyId}")
    Observable<Company> getCompanyInfo(@Path("companyId") long companyId);

    /**
     * The string body is serialized by the converter configured on the Retrofit instance;
     * subscribe and unsubscribe differ only in the last path segment.
     */
    @POST(URL_UNSUBSCRIBE_SUBSCRIBE_COMPANY+"{companyId}/unsubscribe")
    Observable<Company.Subscription> unsubscribeFromCompany(@Path("companyId") long companyId, @Body String body);

    @POST(URL_UNSUBSCRIBE_SUBSCRIBE_COMPANY+"{companyId}/subscribe")
    Observable<Company.Subscription> subscribeOnCompany(@Path("companyId") long companyId, @Body String body);

    @GET(URL_GET_FAVORITE_COMPANIES)
    Observable<PageObject<Company>> getFavoriteCompanies(@Query("model") String model);

    /**
     * All ids go into a single path segment, so the caller must join them into one string. The
     * caller executes the call itself, not through an Observable.
     */
    @GET(URL_CHECK_FAVORITE_COMPANIES+"{ids}")
    Call<Set<Long>> checkFavoriteCompanies(@Path("ids") String ids);

    /**
     * The response type is Object, so its shape is whatever the configured converter produces.
     */
    @GET(URL_COMPANY_CONTACT + "{companyId}")
    Observable<Object> getCompanyContact(@Path("companyId") long companyId);

}
