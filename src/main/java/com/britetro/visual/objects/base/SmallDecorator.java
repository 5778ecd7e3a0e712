/*
 * Parcelable contract for decorators that supply a layout resource and fill a view from that
 * layout using an object of type T, optionally bound to a fragment.
 */
package com.britetro.visual.objects.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public interface SmallDecorator<T> extends Parcelable {

    /**
     * Shared no-op instance: its layout is 0, it writes nothing to a parcel, and it ignores both
     * fragment binding and decoration.
     */
    SmallDecorator<?> sEmpty = new SmallDecorator<Object>() {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int decoratedLayout() {
            return 0;
        }

        @Override
        public void bindFragment(Fragment fragment) {

        }

        @Override
        public void decorateView(View view, Object o) {

        }
    };

    /**
     * Attach specific fragment otherwise null send
     */
    void bindFragment(@Nullable Fragment fragment);

    void decorateView(View view, T decoratedObject);

    @LayoutRes
    int decoratedLayout();
}
