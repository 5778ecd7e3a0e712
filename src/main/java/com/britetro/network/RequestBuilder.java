package com.britetro.network;

import android.util.Pair;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Request parameters creator.
 */
public interface RequestBuilder {

    /**
     * @param name  query param name.
     * @param value query value.
     * @return this builder.
     */
    RequestBuilder addParameter(String name, String value);

    /**
     * @param name  query param name.
     * @param value query value.
     * @return this builder.
     */
    RequestBuilder addParameter(String name, int value);

    /**
     * @param name  query param name.
     * @param value query value.
     * @return this builder.
     */
    RequestBuilder addParameter(String name, float value);

    /**
     * @param name  query param name.
     * @param value file to upload.
     * @return this builder.
     */
    RequestBuilder addParameter(String name, File value);

    /**
     * Add cookie.
     *
     * @param name    cookie name.
     * @param value   cookie value.
     * @param expires cookie death date.
     * @param path    cookie relative URI.
     * @param domain  cookie domain.
     * @return this builder.
     */
    RequestBuilder addCookie(String name, String value, Date expires, String domain, String path);

    /**
     * Add header.
     * @param name header name.
     * @param value header value.
     */
    RequestBuilder addHeader(String name, String value);

    /**
     * @return simple query parameters.
     */
    Map<String, Pair<String, String>> getSimpleParameters();

    /**
     * @return file parameters.
     */
    Map<String, Pair<String, File>> getFileParameters();

    /**
     * @return headers.
     */
    List<Pair<String, String>> getHeaders();

    /**
     * @return body of raw request.
     */
    byte[] getByteBody();

    /**
     * @param body body of raw request.
     */
    RequestBuilder setByteBody(byte[] body);

    /**
     * @return selected requestType.
     */
    RequestType getRequestType();

    /**
     * @param requestType type of request.
     */
    RequestBuilder setRequestType(RequestType requestType);

    /**
     * @return content type of request.
     */
    String getContentType();

    /**
     * @param httpMethod current http method.
     */
    RequestBuilder setMethod(String httpMethod);

    /**
     * @return current http method.
     */
    String getMethod();

    /**
     * @param url request URL.
     */
    RequestBuilder setUrl(String url);

    /**
     * @return request URL.
     */
    String getUrl();

    /**
     * @return build request.
     */
    Object build();

    /**
     * @param body body for raw request.
     * @return build request.
     */
    Object build(Object body);

    /**
     * @param contentType the contentType of request.
     */
    void setContentType(String contentType);

    /**
     * NONE is the default type held by RestAdapterBuilder, and its setType ignores null, so a
     * builder stays on NONE unless PRIVATE or PUBLIC is set. PRIVATE and PUBLIC differ only in
     * name here; any different behaviour lives in the classes that read getRequestType or getType.
     */
    enum RequestType {
        /**
         * Reset RequestType to simple request without raw body.
         */
        NONE,
        /**
         * Make private methods.
         */
        PRIVATE,
        /**
         * Make public methods.
         */
        PUBLIC
    }
}
