/*
 * Retrofit endpoints for the user's profile and for logging out. Reading and updating the profile
 * share one relative path and differ only by HTTP method. The update is form-encoded and returns
 * an RxJava Observable. The read and logout return Retrofit Calls, which the caller must execute
 * or enqueue.
 */
package com.britetro.authorization;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface AuthServicePrivate
{
    //========================================================
    // Static fields
    //========================================================

    String PATH_PROFILE = "profile";

    String URL_LOGOUT = "auth/logout";

    //========================================================
    // Methods
    //========================================================

    @GET(PATH_PROFILE)
    Call<Object> getUser();

    @PUT(PATH_PROFILE)
    @FormUrlEncoded
    Observable<Object> updateUser(@Field("profile\\forms\\settings\\UserPersonal[name]") String firstName,
                                  @Field("profile\\forms\\settings\\UserPersonal[surname]") String lastName,
                                  @Field("profile\\forms\\settings\\UserPersonal[sex]") int gender,
                                  @Field("profile\\forms\\settings\\UserPersonal[birth_month]") int birthMonth,
                                  @Field("profile\\forms\\settings\\UserPersonal[birth_year]") int birthYear,
                                  @Field("profile\\forms\\settings\\UserPersonal[birth_day]") int birthDay,
                                  @Field("profile\\forms\\settings\\UserPersonal[marital_status]") int maritalStatus,
                                  @Field("profile\\forms\\settings\\UserPersonal[have_children]") int haveChildren,
                                  @Field("profile\\forms\\settings\\UserPersonal[education]") int education,
                                  @Field("profile\\forms\\settings\\UserPersonal[busyness]") int busyness,
                                  @Field("profile\\forms\\settings\\UserPersonal[city_id]") long cityId,
                                  @Field("profile\\forms\\settings\\UserPersonal[cityTmp]") String city,
                                  @Field("profile\\forms\\settings\\UserPersonal[street]") String street,
                                  @Field("profile\\forms\\settings\\UserPersonal[house]") String house);

    /**
     * deviceId and deviceType go into the query string even though the method is POST. The raw
     * ResponseBody is returned with no conversion, so the caller must close it.
     */
    @POST(URL_LOGOUT)
    Call<ResponseBody> logout(@Query("deviceId") String deviceId,
                              @Query("deviceType") int deviceType);
}
