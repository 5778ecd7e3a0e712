/*
 * Value holder for a finished HTTP exchange: status code, reason phrase, content type, header
 * pairs and raw body bytes, all set once in the constructor.
 */
package com.britetro.network;

import android.util.Pair;

import java.util.Collections;
import java.util.List;

@Deprecated
public class HttpResponse {
    private int mCode;
    private byte[] mContent;
    private String mReasonPhrase;
    private String mContentType;
    private List<Pair<String, String>> mHeaders;

    public HttpResponse(int code, String reasonPhrase, String contentType, List<Pair<String, String>> headers, byte[] b) {
        mCode = code;
        mContent = b;
        mReasonPhrase = reasonPhrase;
        mContentType = contentType;
        mHeaders = headers;
    }

    public int getCode() {
        return mCode;
    }

    public byte[] getContent() {
        return mContent;
    }

    public String getReasonPhrase() {
        return mReasonPhrase;
    }

    public String getContentType() {
        return mContentType;
    }

    public List<Pair<String, String>> getHeaders() {
        // Callers can iterate the headers without a null check, because a null list becomes an
        // empty one.
        return mHeaders == null ? Collections.<Pair<String, String>>emptyList() : mHeaders;
    }
}
