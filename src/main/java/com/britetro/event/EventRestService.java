/*
 * Retrofit interface exposing the event and cheating endpoints as RxJava Observables. It covers
 * uploading a check file or naming a previous check, fetching single, multiple or paged history
 * entries, and listing company or user objects tied to a history entry. The paths are relative, so
 * they resolve against the base URL of the Retrofit instance that creates the service.
 */
package com.britetro.event;

import android.os.Parcelable;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.UserObject;
import com.britetro.utility.classes.PageObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface EventRestService {
    String URL_UPLOAD_CHECK = "cheating/uploadCheck/";
    String URL_EVENT_LOYALTY_PROGRAM_OBJECTS = "user/event/history/";
    String URL_EVENT_HISTORY = "event/history/";
    String URL_EVENT_HISTORY_MORE = "event/history/more/";
    String URL_EVENT_MULTIPLE_ITEMS = "event/history/multiple/";

    @Multipart
    @POST(URL_UPLOAD_CHECK + "{checkId}")
    Observable<Boolean> uploadCheckFile(@Path("checkId") long checkId, @Part MultipartBody.Part file);

    /**
     * The form field name contains single backslashes, since each doubled backslash in the Java
     * literal is one character.
     */
    @FormUrlEncoded
    @POST(URL_UPLOAD_CHECK + "{checkId}")
    Observable<Boolean> uploadLastCheckFile(@Path("checkId") long checkId, @Field("app\\modules\\cheating\\services\\AddCheck[lastUserCheck]") String lastCheckId);

    @GET(URL_EVENT_HISTORY + "{eventHistoryId}")
    Observable<EventHistoryItem<Parcelable>> getEventHistoryItem(@Path("eventHistoryId") long eventHistoryId);

    /**
     * All ids travel as one path value, so the caller passes them already joined into a single
     * string, which Retrofit URL-encodes.
     */
    @GET(URL_EVENT_MULTIPLE_ITEMS + "{historyItemIds}")
    Observable<List<EventHistoryItem>> getEventHistoryItems(@Path("historyItemIds") String historyItemIds);

    @GET(URL_EVENT_HISTORY)
    Observable<PageObject<EventHistoryItem>> getEventHistory(@Query("company_id") long companyId, @Query("action_type") String eventTypeString);

    /**
     * Same endpoint as the overload above, but without the company_id query parameter.
     */
    @GET(URL_EVENT_HISTORY)
    Observable<PageObject<EventHistoryItem>> getEventHistory(@Query("action_type") String eventTypeString);

    /**
     * Continues a history listing from the given entry id, sending company_id, limit and
     * action_type as query parameters.
     */
    @GET(URL_EVENT_HISTORY_MORE + "{fromHistoryId}")
    Observable<PageObject<EventHistoryItem>> getMoreEventHistory(@Path("fromHistoryId") long fromHistoryId, @Query("company_id") long companyId,
                                                                 @Query("limit") int limit, @Query("action_type") String evenTypeString);

    @GET(URL_EVENT_LOYALTY_PROGRAM_OBJECTS + "{historyId}/companyObjects/{objectType}")
    Observable<Collection<CompanyObject>> getLoyaltyProgramCompanyObjects(@Path("historyId") long historyId, @Path("objectType") String objectType);

    @GET(URL_EVENT_LOYALTY_PROGRAM_OBJECTS + "{historyId}/{objectType}")
    Observable<ArrayList<UserObject>> getLoyaltyProgramUserObjects(@Path("historyId") long historyId, @Path("objectType") String objectType);
}
