/*
 * Retrofit interface for two endpoints: a PUT that sends coordinates in the path, longitude
 * segment first, and returns the resolved city, and a GET that searches cities by name within a
 * country id.
 */
package com.britetro.location;

import com.britetro.simpleobject.place.City;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserLocationRestAdapter {
    String URL_USER_LOCATION = "location/";
    String URL_SEARCH_CITY = "public/address/search/city";

    @PUT( URL_USER_LOCATION + "{longitude}/{latitude}" )
    Call<City> updateLocationCity(@Path("latitude") double latitude, @Path("longitude") double longitude, @Body String bodyJunk);

    @GET( URL_SEARCH_CITY )
    Call< List<City> > searchCity(@Query( "city" ) String cityName, @Query( "country" ) long countryId);

}
