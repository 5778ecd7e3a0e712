/*
 * Declares the version-check request: code 42 becomes GET api/version/android/42, relative to the
 * client's base URL.
 */
package com.britetro.update;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface UpdateRestService
{
    String PATH_CHECK_UPDATE = "api/version/android/";

    @GET(PATH_CHECK_UPDATE + "{versionCode}")
    Call<UpdateManager.UpdateInfo> checkForUpdate(@Path("versionCode") int versionCode);
}
