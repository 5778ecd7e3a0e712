/*
 * Single-method contract that turns a URL into a Response, or null, and may throw IOException.
 */
package com.britetro.network;

import android.support.annotation.Nullable;

import java.io.IOException;

public interface Dispatcher {

    @SuppressWarnings("unused")
    @Nullable Response dispatch(String url) throws IOException;

}
