/*
 * Parcelable contract for objects identified by id, name and relative URL.
 */
package com.britetro.qrolikobject;

import android.os.Parcelable;

public interface NonNativeObject extends Parcelable {

    long getId();

    String getName();

    String getRelativeUrl();
}
