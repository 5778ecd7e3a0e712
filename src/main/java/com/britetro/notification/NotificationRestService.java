/*
 * Retrofit interface for sending a push token to the server.
 */
package com.britetro.notification;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NotificationRestService {

    String URL_SEND_TOKEN = "user/notifications/token/set/1/";

    /**
     * Example: the ids "a" and "b" give the relative path user/notifications/token/set/1/a/b.
     */
    @POST(URL_SEND_TOKEN + "{notificationsId}/{token}")
    Call<String> sendToken(@Path("notificationsId") String notificationsId, @Path("token") String token);

}
