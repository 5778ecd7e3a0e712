/*
 * Contract that the HTTP client built in Network consults for each request type: it maps status
 * codes to a string, supplies cookies and a key field name, and decides whether to refresh.
 */
package com.britetro.network;

import com.britetro.utility.network.cookie.CookieStore;

import java.io.IOException;

public interface AuthorizationDataProvider {
    String processStatusCode(RequestBuilder.RequestType requestType, int statusCode) throws IOException;
    CookieStore getCookieStore();
    String getKeyFieldName(RequestBuilder.RequestType requestType);
    boolean isNeedToRefresh(RequestBuilder.RequestType requestType, int statusCode);
}
