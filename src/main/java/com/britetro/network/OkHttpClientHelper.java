/*
 * Builds the OkHttp client configuration shared by network calls: fixed timeouts, an optional
 * first interceptor and a status interceptor. The status interceptor reapplies stored cookies,
 * adds an authorization key to the query, retries once when the auth provider asks, and turns
 * failures into HttpResponseException. Outside release builds it also replaces the socket
 * settings. Requests reaching the status interceptor must carry the Object[] tag set by
 * OkHttpRequestBuilder, with the RequestType at index 1.
 */
package com.britetro.network;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.britetro.utility.network.PartialCookie;
import com.britetro.utility.network.cookie.CookieStore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

class OkHttpClientHelper {
    /**
     * Connect timeout is 20 s; read and write both use the 25 s socket timeout below.
     */
    private static final long sConnectTimeoutMs = 20 * 1000;
    private static final long sSocketTimeout = 25 * 1000;

    public static OkHttpClient.Builder createClient(Interceptor prettyInterceptor,
            AuthorizationDataProvider dataProvider) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Added first, so as an application interceptor it wraps the status interceptor and sees
        // the exceptions that interceptor throws.
        if (prettyInterceptor != null) {
            builder.addInterceptor(prettyInterceptor);
        }

        builder.addInterceptor(new ThrowExceptionStatusInterceptor(dataProvider))
                .connectTimeout(sConnectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(sSocketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(sSocketTimeout, TimeUnit.MILLISECONDS);

        configSocketFactory(builder);
        return builder;
    }

    private static void configSocketFactory(OkHttpClient.Builder builder) {
        // Only non-release build types reach this branch; release builds keep OkHttp's default
        // socket settings.
        if (!BuildConfig.BUILD_TYPE.equals("release")) {
            builder.socketFactory(SocketFactory.getDefault())
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override public boolean verify(String s, SSLSession sslSession) {
                            return true;
                        }
                    });
            SSLSocketFactory sslSocketFactory = createSSLSocketFactory();
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory);
            }
        }
    }

    @Nullable
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            TrustManager[] trustAllCerts = new TrustManager[] {
                    new X509TrustManager() {
                        @Override public void checkClientTrusted(X509Certificate[] cert,
                                String s) throws CertificateException {
                        }

                        @Override public void checkServerTrusted(X509Certificate[] cert,
                                String s) throws CertificateException {
                        }

                        @Override public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[] {};
                        }
                    }
            };

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException gsex) {
            // On failure the factory stays null, and configSocketFactory then leaves the SSL
            // socket factory at its default.
            Log.d("NetCore_", "fail while create socket factory : " + gsex.getMessage());
        }

        return factory;
    }

    private static class ThrowExceptionStatusInterceptor implements Interceptor {
        AuthorizationDataProvider mAuthProvider;

        ThrowExceptionStatusInterceptor(AuthorizationDataProvider authProvider) {
            this.mAuthProvider = authProvider;
        }

        @Override public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Response resResponse = null;
            try {
                Request request = chain.request();
                // Index 1 of the tag must hold the RequestType, as OkHttpRequestBuilder.build()
                // sets it.
                Object[] tagObj = (Object[]) request.tag();
                RequestBuilder.RequestType requestType =
                        (RequestBuilder.RequestType) tagObj[1];
                String keyFieldName = mAuthProvider.getKeyFieldName(requestType);
                // Cookies are applied before the key loop, so every attempt carries the same
                // Cookie header.
                request = applyCookiesToRequest(request);
                // An empty key field name means this request type takes no key, so the request is
                // sent once as it is.
                if (!TextUtils.isEmpty(keyFieldName)) {
                    String keyParam;
                    String prevKeyParam = null;
                    // At most two attempts. The first asks processStatusCode with status 0 for the
                    // initial key; the second passes the status just received. Example: key k1
                    // gets a 401, isNeedToRefresh says refresh, processStatusCode returns k2, and
                    // the request is resent with k2. If it returned k1 again, the loop would stop
                    // and keep the 401 response.
                    int tryCount = 2;
                    int statusCode = 0;
                    for (int i = 0; i < tryCount; i++) {
                        keyParam = mAuthProvider.processStatusCode(requestType, statusCode);
                        // A repeated or empty key ends the loop. If that happens on the first pass
                        // no response exists, and the null check below reports it.
                        if (TextUtils.equals(prevKeyParam, keyParam)) {
                            break;
                        }
                        if (TextUtils.isEmpty(keyParam)) {
                            break;
                        }

                        // The key is added to the original request's URL each time, so a retry
                        // carries only the new key, not both.
                        HttpUrl newUrl = request.url()
                                .newBuilder()
                                .addQueryParameter(keyFieldName, keyParam)
                                .build();

                        Request newRequest = request.newBuilder()
                                .url(newUrl)
                                .build();
                        // the key parameter is left out of the logged url
                        Log.d("NetCore_", "SENDING REQUEST : " + request.url().toString());
                        // The earlier response is closed before retrying so its connection is
                        // released.
                        if (resResponse != null) {
                            resResponse.close();
                        }
                        resResponse = chain.proceed(newRequest);
                        statusCode = resResponse.code();
                        if (!mAuthProvider.isNeedToRefresh(requestType, statusCode)) {
                            break;
                        }
                        prevKeyParam = keyParam;
                    }
                } else {
                    Log.d("NetCore_", "SENDING REQUEST : "+request.url());
                    resResponse = chain.proceed(request);
                }
                if (resResponse == null) {
                    throw new NullPointerException("response is null");
                }
                int statusCode = resResponse.code();
                // Any status of 300 or more becomes an HttpStatusException carrying the body
                // bytes, which is then wrapped as Kind.HTTP.
                if (statusCode >= 300) {
                    throw new HttpStatusException(statusCode, resResponse.message(), resResponse.body().bytes());
                }
                return resResponse;

            } catch (NullPointerException nex) {
                // Null values, such as a missing response or a null cookie store, end up as
                // Kind.UNKNOWN; I/O failures below become Kind.NETWORK.
                throw new HttpResponseException(HttpResponseException.Kind.UNKNOWN,
                        "client or AuthDataProvider likely misconfigured", nex);
            } catch (HttpStatusException hsex) {
                throw new HttpResponseException(HttpResponseException.Kind.HTTP,
                        hsex.getLocalizedMessage(), hsex);
            } catch (IOException ioex) {
                throw new HttpResponseException(HttpResponseException.Kind.NETWORK, ioex.getMessage(), ioex);
            }
        }

        /**
         * Replaces any Cookie header already on the request, including one built by
         * OkHttpRequestBuilder, with the store's cookies. When the list is empty or null, the
         * request goes out with no Cookie header.
         */
        private Request applyCookiesToRequest(Request request) {
            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.removeHeader("Cookie");
            CookieStore cookieStore = mAuthProvider.getCookieStore();

            List<PartialCookie> partialCookies = cookieStore.getCookiesList();
            if (partialCookies != null && !partialCookies.isEmpty()) {
                String cookiesString = "";
                for (PartialCookie pc : partialCookies) {
                    // Each PartialCookie's toString() is appended with no separator added here, so
                    // any delimiter must come from toString() itself.
                    cookiesString = cookiesString.concat(pc.toString());
                }
                requestBuilder.addHeader("Cookie", cookiesString);
            }
            return requestBuilder.build();
        }
    }
}
