/*
 * Combines a main decorator for an object with an optional custom decorator for a second object,
 * which subclasses derive from the first. Fragment binding is passed to both children. Decoration
 * runs the custom decorator, then the main one, then a subclass hook, all on the same view. Both
 * children are parceled in a fixed order.
 */
package com.britetro.visual.objects.objectinfo.decorator;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.britetro.visual.objects.base.SmallDecorator;

public abstract class SmallDecoratorGroup<T, V>
    extends BaseSmallDecorator<T>
        implements Parcelable {
    private SmallDecorator<V> mCustomDecorator;
    private SmallDecorator<T> mMainDecorator;

    public <D1 extends SmallDecorator<T> & Parcelable , D2 extends SmallDecorator<V> & Parcelable>
        SmallDecoratorGroup(@NonNull D1 mainDecorator, D2 customObjectDecorator){

        mMainDecorator = mainDecorator;
        mCustomDecorator = customObjectDecorator;
    }

    public <D extends SmallDecorator<T> & Parcelable> SmallDecoratorGroup(@NonNull D mainDecorator){
        this(mainDecorator, null);
    }

    @Override
    public void bindFragment(@Nullable Fragment fragment){
        // The main decorator must be non-null; the custom one may be absent.
        if(mCustomDecorator != null) mCustomDecorator.bindFragment(fragment);
        mMainDecorator.bindFragment(fragment);

        super.bindFragment(fragment);
    }

    @Override
    public void decorateView(View view, T object){
        // The custom decorator is skipped when it is absent or when no derived object is found.
        // Because the main decorator runs after it, the main value is the one that remains
        // wherever both set the same field of the shared view.
        if(mCustomDecorator != null) {
            V customObject = obtainDecoratedObject(object);
            if(customObject != null) mCustomDecorator.decorateView(view, customObject);
        }

        mMainDecorator.decorateView(view, object);

        additionalDecoration(view, object);
    }

    protected abstract V obtainDecoratedObject(T object);

    protected void additionalDecoration(View view, T object){ }

    public SmallDecorator<T> getMainDecorator() {
        return mMainDecorator;
    }

    public SmallDecorator<V> getCustomDecorator() {
        // Returns the shared empty decorator instead of null, so callers need no null check.
        return mCustomDecorator == null ? BaseSmallDecorator.<V>empty() : mCustomDecorator;
    }

    protected SmallDecoratorGroup(Parcel in) {
        // Fields are read in the order writeToParcel writes them, custom then main. Changing one
        // order without the other swaps the two decorators.
        mCustomDecorator = in.readParcelable(getClass().getClassLoader());
        mMainDecorator = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mCustomDecorator, flags);
        dest.writeParcelable(mMainDecorator, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
