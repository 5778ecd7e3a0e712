/*
 * IOException that wraps the underlying failure and records whether it is an HTTP, network or
 * unknown problem, together with a reason phrase. Null inputs are replaced with defaults.
 */
package com.britetro.network;

import android.support.annotation.NonNull;

import java.io.IOException;

public class HttpResponseException extends IOException {


    public enum Kind {
        UNKNOWN, HTTP, NETWORK
    }

    private String mReasonPhrase;
    private Kind mKind;


    public HttpResponseException(Kind kind, String reasonPhrase, Exception cause) {
        // The cause is dereferenced for its message, so it must not be null.
        super(cause.getLocalizedMessage(), cause);
        mKind = kind == null ? Kind.UNKNOWN : kind;
        mReasonPhrase = reasonPhrase == null ? "" : reasonPhrase;
    }

    @NonNull
    public Kind getKind() {
        return mKind;
    }

    public String getReasonPhrase() {
        return mReasonPhrase;
    }

    @Override
    public Exception getCause() {
        return (Exception) super.getCause();
    }
}
