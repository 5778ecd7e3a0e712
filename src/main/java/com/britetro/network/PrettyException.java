/*
 * An IOException that carries a project Error so handlers can show a ready message.
 * getLocalizedMessage returns the error's first available text, while getMessage still comes from
 * the cause.
 */
package com.britetro.network;

import android.support.annotation.NonNull;

import java.io.IOException;

public class PrettyException extends IOException {
    private Error mError;

    public static PrettyException newInstance(@NonNull Error error, @NonNull Throwable cause) {
        return new PrettyException(error, cause);
    }

    private PrettyException(@NonNull Error error, @NonNull Throwable cause) {
        super(cause);

        mError = error;
    }

    @Override public String getLocalizedMessage() {
        return mError.getFirstAvailableError();
    }

    public Error getError() {
        return mError;
    }
}
