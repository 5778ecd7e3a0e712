/*
 * Retrofit endpoints for password login, token refresh, the captcha image, and the SMS steps of
 * registration and password recovery. Login and refresh return Calls. The other endpoints return
 * RxJava Observables. Login, refresh, registration and recovery all yield AuthData, the token
 * holder that AuthStore persists. The create-SMS calls return a PasswordRecoveryObject, the
 * approve calls return an AuthTokenObject, and the final register and recover calls take a token
 * form field alongside the password.
 */
package com.britetro.authorization;

import android.graphics.Bitmap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AuthServicePublic
{
    //========================================================
    // Static fields
    //========================================================

    String PATH_REFRESH_TOKEN = "auth/refreshToken";
    String PATH_OAUTH_AUTHORIZATION = "auth/authorization";

    String PATH_CAPTCHA_IMAGE = "captcha/image";

    /**
     * Paths that end in a slash are joined with {phone}, and for approval with /{code}, in the
     * annotations below. For example, the registration approve path becomes
     * registration/token/{phone}/{code}.
     */
    String PATH_REGISTRATION_APPROVE_SMS = "registration/token/";
    String PATH_REGISTRATION_CREATE_SMS = "registration/code/";
    String PATH_REGISTRATION_DO_REGISTER = "registration/user/";

    String PATH_RECOVERY_APPROVE_SMS = "recovery/token/";
    String PATH_RECOVERY_CREATE_SMS = "recovery/code/";
    String PATH_RECOVERY = "recovery/password/";

    //========================================================
    // Methods
    //========================================================

    @POST(PATH_OAUTH_AUTHORIZATION)
    @FormUrlEncoded
    Call<AuthData> logIn(@Field("login") String phone,
                         @Field("password") String password,
                         @Field("imei") String imei);

    /**
     * Form-encoded POST that carries only the refresh token.
     */
    @POST(PATH_REFRESH_TOKEN)
    @FormUrlEncoded
    Call<AuthData> refreshToken(@Field("refresh_token") String refreshToken);

    /**
     * A Bitmap result needs a converter that can produce Bitmap, registered on the Retrofit
     * instance. The captcha id goes into the query string.
     */
    @GET(PATH_CAPTCHA_IMAGE)
    Observable<Bitmap> loadCaptcha(@Query("id") String id);

    /**
     * Phone and code are path segments, so Retrofit URL-encodes them. For example, phone 100 and
     * code 42 give PUT registration/token/100/42.
     */
    @PUT(PATH_REGISTRATION_APPROVE_SMS + "{phone}" + "/{code}")
    Observable<AuthTokenObject> registrationApproveSms(@Path("phone") String phone,
                                                       @Path("code") String code);

    @PUT(PATH_RECOVERY_APPROVE_SMS + "{phone}" + "/{code}")
    Observable<AuthTokenObject> recoveryApproveSms(@Path("phone") String phone,
                                                   @Path("code") String smsCode);

    /**
     * The phone goes into the path and the captcha answer into the form body.
     */
    @POST(PATH_REGISTRATION_CREATE_SMS + "{phone}")
    @FormUrlEncoded
    Observable<PasswordRecoveryObject> createRegistrationSms(@Path("phone") String phone,
                                                             @Field("answer") String answer);

    @POST(PATH_RECOVERY_CREATE_SMS + "{phone}")
    @FormUrlEncoded
    Observable<PasswordRecoveryObject> createRecoverySms(@Path("phone") String phone,
                                                         @Field("answer") String answer);

    /**
     * The argument order differs here from recoveryUserPassword: registerUser takes the token
     * before the password, and the recovery call takes the password before the token. Callers must
     * match each signature.
     */
    @POST(PATH_REGISTRATION_DO_REGISTER + "{phone}")
    @FormUrlEncoded
    Observable<AuthData> registerUser(@Path("phone") String phone,
                                      @Field("token") String approveToken,
                                      @Field("name") String name,
                                      @Field("password") String password);

    @POST(PATH_RECOVERY + "{phone}")
    @FormUrlEncoded
    Observable<AuthData> recoveryUserPassword(@Path("phone") String phone,
                                              @Field("password") String password,
                                              @Field("token") String approveToken);
}
