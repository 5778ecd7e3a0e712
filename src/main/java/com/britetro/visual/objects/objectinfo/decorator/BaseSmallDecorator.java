/*
 * Base for decorators that bind an object into a small view layout. It holds the bound fragment
 * only through a weak reference, so a decorator never keeps a fragment alive. It also supplies a
 * shared empty decorator and a Parcelable implementation with no state, which stateful subclasses
 * override.
 */
package com.britetro.visual.objects.objectinfo.decorator;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.britetro.visual.objects.base.SmallDecorator;

import java.lang.ref.WeakReference;

public abstract class BaseSmallDecorator<T>
    implements SmallDecorator<T>, Parcelable {
    @Nullable
    private WeakReference<Fragment> mWeakFragment;

    /**
     * Returns the one shared empty instance under any type parameter; the unchecked cast holds
     * because generic types are erased at run time.
     */
    @SuppressWarnings("unchecked")
    public static <T> SmallDecorator<T> empty() {
        return (SmallDecorator<T>) SmallDecorator.sEmpty;
    }

    @LayoutRes
    @Override
    public abstract int decoratedLayout();

    @Override
    public void bindFragment(@Nullable Fragment fragment){
        // Clearing the old reference first means a rebound decorator never hands out the previous
        // fragment.
        if(mWeakFragment != null) mWeakFragment.clear();
        mWeakFragment = new WeakReference<>(fragment);
    }

    @Nullable
    public Fragment getFragment(){
        // Null when no fragment was bound or the fragment has been collected, so callers must
        // check before use.
        return mWeakFragment != null ? mWeakFragment.get() : null;
    }

    public BaseSmallDecorator(){
    }

    protected BaseSmallDecorator(Parcel in) {
        //for parcellable
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //for parcellable
    }

    @Override
    public int describeContents() {
        //for parcellable
        return 0;
    }
}
