/*
 * Collects the pieces of an HTTP request (URL, method, request type, simple and file parameters,
 * headers, raw body, content type) through chained setters, and hands them to subclasses.
 * Subclasses produce the real request object in createRequest or createRequestFrom, and read the
 * stored values back through the getters. The file map and the header list start as null and are
 * created on first use, but the simple-parameter map exists from construction. isEntityRequest and
 * isRequestMultipartEntity decide from the method and the file parameters whether a body or a
 * multipart body is needed.
 */
package com.britetro.network;

import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRequestBuilder implements RequestBuilder {

    /**
     * Keyed by parameter name, and each Pair repeats that name, so adding a duplicate key replaces
     * the earlier value.
     */
    private Map<String, Pair<String, String>> mSimpleParameters;
    /**
     * Stays null until the first file is added, so getFileParameters may return null.
     */
    private Map<String, Pair<String, File>> mFileParameters;
    private String mUrl;
    private RequestType mRequestType;
    private byte[] mByteBody;
    private String mContentType;
    /**
     * Kept in insertion order and allows repeated names, unlike the parameter maps.
     */
    private List<Pair<String, String>> mHeaders;
    private String mMethod;

    protected abstract void createRequest(String url);

    protected abstract void createRequestFrom(Object object);

    public BaseRequestBuilder(RequestType requestType, String method, String url) {
        mSimpleParameters = new HashMap<>();
        mRequestType = RequestType.NONE;
        mRequestType = requestType;
        mMethod = method;
        mUrl = url;
    }

    @SuppressWarnings("unused")
    public BaseRequestBuilder() {
        this(RequestType.NONE, null, null);
    }

    @Override
    public RequestBuilder addParameter(String key, File value) {
        if (mFileParameters == null) {
            mFileParameters = new HashMap<>();
        }
        mFileParameters.put(key, new Pair<>(key, value));
        return this;
    }

    @Override
    public BaseRequestBuilder addHeader(String name, String value) {
        ensureHeaders();
        mHeaders.add(new Pair<>(name, value));
        return this;
    }

    @Override
    public List<Pair<String, String>> getHeaders() {
        ensureHeaders();
        return mHeaders;
    }

    @Override
    public BaseRequestBuilder addParameter(String key, String value) {
        mSimpleParameters.put(key, new Pair<>(key, value));
        return this;
    }

    @Override
    public BaseRequestBuilder addParameter(String key, float value) {
        // The float is turned into its decimal text, so 1.5f is stored as "1.5".
        return addParameter(key, String.valueOf(value));
    }

    @Override
    public BaseRequestBuilder addParameter(String key, int value) {
        return addParameter(key, String.valueOf(value));
    }

    @Override
    public BaseRequestBuilder setByteBody(byte[] data) {
        mByteBody = data;
        return this;
    }

    /**
     * Returns the live map, so changes made by the caller show up in the request.
     */
    @Override
    public Map<String, Pair<String, String>> getSimpleParameters() {
        return mSimpleParameters;
    }

    @Override
    public Map<String, Pair<String, File>> getFileParameters() {
        return mFileParameters;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public RequestBuilder setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    @Override
    public RequestBuilder setMethod(String method) {
        mMethod = method;
        return this;
    }

    @Override
    public String getMethod() {
        return mMethod;
    }

    /**
     * Dereferences getMethod, so the method must be non-null. The comparison ignores case, so
     * "post" and "POST" both count.
     */
    public final boolean isEntityRequest() {
        return getMethod().equalsIgnoreCase("POST") ||
            getMethod().equalsIgnoreCase("DELETE") ||
            getMethod().equalsIgnoreCase("PUT");
    }

    public final boolean isRequestMultipartEntity() {
        // The null check covers builders that never received a file, where the map was never
        // created.
        return isEntityRequest() && getFileParameters() != null && getFileParameters().size() > 0;
    }

    @Override
    public RequestType getRequestType() {
        return mRequestType;
    }

    @Override
    public RequestBuilder setRequestType(RequestType requestType) {
        mRequestType = requestType;
        return this;
    }

    @Override
    public Object build(Object object) {
        createRequestFrom(object);
        return build();
    }

    @Override
    public byte[] getByteBody() {
        return mByteBody;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    /**
     * Called by addHeader and getHeaders, so neither of them ever sees a null list.
     */
    private void ensureHeaders() {
        if (mHeaders == null) {
            mHeaders = new ArrayList<>();
        }
    }
}
