/*
 * Declares the Retrofit endpoints for code registration: one fetches the current user's card code
 * as a String, and the other registers a code passed as the path segment after the register
 * prefix.
 */
package com.britetro.multiscan;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

interface CodeRegistrationRest {
	String URL_USER_MULTICARD_CODE = "discount_card/getCurrentUserCode";
	String URL_REGISTER_CODE = "code/register/";
	String NAME_MODULE_PARSER = "CODE_REGISTRATION_PARSER_MODULE";
	
	@GET(URL_USER_MULTICARD_CODE)
	Call<String> getMultiCardCode();
	
	@GET(URL_REGISTER_CODE + "{code}")
	Call<ResponseBody> registerCode(@Path("code") String code);
}
