/*
 * Wraps the rest of the chain and rethrows any IOException as a PrettyException. Its Error is
 * built from the HttpResponseException when the failure is of that type, and from a generic
 * printer otherwise. Because PrettyException is itself an IOException, it passes through OkHttp to
 * the caller; unchecked exceptions are not converted.
 */
package com.britetro.network;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;

public class PrettyExceptionInterceptor implements Interceptor {
    private Context mContext;

    public static PrettyExceptionInterceptor newInstance(Context context) {
        return new PrettyExceptionInterceptor(context);
    }

    private PrettyExceptionInterceptor(Context context) {
        mContext = context;
    }

    @Override public okhttp3.Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException ioex) {
            if (ioex instanceof HttpResponseException) {
                HttpResponseException hrex = (HttpResponseException) ioex;
                throw PrettyException.newInstance(Error.newHttpError(mContext, hrex), hrex);
            } else {
                throw PrettyException.newInstance(Error.newInstance(new Error.BasePrettyPrinter(mContext), ioex), ioex);
            }
        }
    }
}
