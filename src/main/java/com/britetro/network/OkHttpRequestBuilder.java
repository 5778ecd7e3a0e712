/*
 * Turns the parameters collected by BaseRequestBuilder into an OkHttp Request, and can load an
 * existing Request back into those fields. build() picks the body by mode: raw bytes, an empty
 * body, a form body, URL query parameters, or a multipart form with files. It then adds the
 * headers and the cookies from addCookie. Finally it tags the request with an array holding the
 * request itself and its RequestType, which the status interceptor in OkHttpClientHelper reads.
 */
package com.britetro.network;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

import org.apache.commons.io.IOUtils;

public class OkHttpRequestBuilder extends BaseRequestBuilder {
    private Request mRequest;
    private Request.Builder mRequestBuilder;
    private Set<Cookie> mCookies;

    /**
     * Only GET, PUT, POST and DELETE are accepted; any other method throws before a
     * Request.Builder exists, so build() fails for it.
     */
    @Override protected void createRequest(String method) {
        switch (method) {
            case "GET":
            case "PUT":
            case "POST":
            case "DELETE":
                mRequestBuilder = new Request.Builder();
                break;
            default:
                throw new IllegalArgumentException("unknown http method with name '"+method+"'");
        }
    }

    @Override public Request build() {
        // Without a content type, form-urlencoded is used, so entity requests always have a media
        // type to parse.
        if (TextUtils.isEmpty(getContentType())) {
            setContentType("application/x-www-form-urlencoded");
        }

        addHeader("User-Agent", "curl");
        // getUrl() must be a valid http or https URL; otherwise HttpUrl.parse returns null and
        // newBuilder() throws NullPointerException.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getUrl()).newBuilder();
        RequestBody requestBody = null;
        if (!isRequestMultipartEntity()) {
            if (isEntityRequest()) {
                // Raw bytes take precedence, so the simple parameters are ignored whenever a byte
                // body is set.
                if (getByteBody() != null) {
                    requestBody = RequestBody.create(
                            MediaType.parse(getContentType()), getByteBody());
                } else if (getSimpleParameters().isEmpty()) {
                    requestBody = RequestBody.create(MediaType.parse(getContentType()), "");
                } else {
                    FormBody.Builder builder = new FormBody.Builder();
                    Map<String, Pair<String, String>> params = getSimpleParameters();
                    for (String name : params.keySet()) {
                        Pair<String, String> queryParam = params.get(name);
                        // Field names come from each pair's first element, not the map key, and
                        // null values are sent as empty strings.
                        builder.add(queryParam.first,
                                queryParam.second == null ? "" : queryParam.second);
                    }
                    requestBody = builder.build();
                }
            } else {
                // Non-entity requests carry their parameters in the query string instead of a
                // body.
                Map<String, Pair<String, String>> params = getSimpleParameters();
                for (String key : params.keySet()) {
                    Pair<String, String> queryParam = params.get(key);
                    urlBuilder.addQueryParameter(queryParam.first, queryParam.second);
                }
            }
        } else {
            MultipartBody.Builder multipartBody = new MultipartBody.Builder();
            multipartBody.setType(MultipartBody.FORM);
            Map<String, Pair<String, File>> files = getFileParameters();
            if (files != null) {
                for (String key : files.keySet()) {
                    Pair<String, File> filepair = files.get(key);
                    RequestBody fileBody = RequestBody.create(
                            MediaType.parse("application/octet-stream"), filepair.second);
                    // Each file becomes a part named by its map key, carrying the file's name and
                    // the octet-stream type.
                    multipartBody.addPart(MultipartBody.Part.createFormData(
                            key, filepair.second.getName(), fileBody));
                }
            }
            Map<String, Pair<String, String>> simpleParams = getSimpleParameters();
            for (String key : simpleParams.keySet()) {
                Pair<String, String> sParam = simpleParams.get(key);
                // Multipart text fields use the map key as the field name, unlike the form and
                // query branches, which use the pair's first element.
                multipartBody.addFormDataPart(key, sParam.second);
            }
            requestBody = multipartBody.build();
        }

        // Called only after the body is chosen; it creates a fresh Request.Builder, so no builder
        // state from an earlier build() carries over.
        createRequest(getMethod());
        List<Pair<String, String>> headers = getHeaders();
        for (Pair<String, String> header : headers) {
            mRequestBuilder.addHeader(header.first, header.second);
        }
        ensureCookies();
        // Cookies are joined as name=value pairs separated by "; ". For example, a=1 and b=2 give
        // a=1; b=2, in the set's iteration order.
        StringBuilder cookieHeader = new StringBuilder();
        for (Cookie cookie : mCookies) {
            if (cookieHeader.length() > 0) {
                cookieHeader.append("; ");
            }
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        if (cookieHeader.length() > 0) {
            mRequestBuilder.addHeader("Cookie", cookieHeader.toString());
        }
        // Slot 0 is filled after build() because the Request does not exist yet. The array is
        // stored by reference, so the built request's tag sees the update.
        Object[] requestTag = {
            null,
            getRequestType()
        };
        // OkHttp's method() throws if a GET has a body or a POST or PUT has none, so
        // isEntityRequest() must agree with the method.
        mRequestBuilder.tag(requestTag).method(getMethod(), requestBody);
        mRequest = mRequestBuilder.url(urlBuilder.build()).build();
        requestTag[0] = mRequest;
        return mRequest;
    }

    /**
     * Copies the content type, the body bytes, the full URL with its query, and the method;
     * headers and the tag are not copied. The body is read fully into memory through an okio
     * Buffer.
     */
    @Override protected void createRequestFrom(Object requestToCopy) {
        Request request = (Request) requestToCopy;
        RequestBody typedOutput = request.body();
        try {
            if (typedOutput != null) {
                MediaType mediaType = typedOutput.contentType();
                if (mediaType != null) {
                    setContentType(mediaType.toString());
                }
                BufferedSink stream = new Buffer();
                typedOutput.writeTo(stream);
                setByteBody(stream.buffer().readByteArray());
                IOUtils.closeQuietly(stream);
            }
            String fullUrl = request.url().toString();
            setUrl(fullUrl);
            setMethod(request.method());
        } catch (IOException ioex) {
            throw new IllegalStateException("could not copy request body", ioex);
        }
    }

    @Override
    public RequestBuilder addCookie(String name, String value, Date expires, String domain, String path) {
        ensureCookies();
        mCookies.add(new Cookie.Builder().name(name).value(value)
                .expiresAt(expires.getTime())
                .path(path).domain(domain).build());
        return this;
    }

    /**
     * Created lazily; build() calls this first, so its cookie loop never meets null.
     */
    private void ensureCookies() {
        if (mCookies == null) {
            mCookies = new HashSet<Cookie>();
        }
    }
}
