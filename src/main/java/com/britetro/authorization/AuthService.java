/*
 * Retrofit interface with a single call. It POSTs to the relative path auth/publicKey with no
 * parameters and expects the response converted to a String.
 */
package com.britetro.authorization;

import retrofit2.Call;
import retrofit2.http.POST;

public interface AuthService
{
    //========================================================
    // Static field
    //========================================================

    String PATH_PUBLIC_KEY = "auth/publicKey";

    //========================================================
    // Methods
    //========================================================

    @POST(PATH_PUBLIC_KEY)
    Call<String> publicKey();
}
