/*
 * Small decorator for a UserForm that draws nothing: decoratedLayout returns 0 as its layout id,
 * and decorateView leaves the view unchanged. CREATOR restores it from a Parcel through the
 * protected constructor.
 */
package com.britetro.visual.objects.objectinfo.form;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.britetro.qrolikobject.UserForm;
import com.britetro.visual.objects.objectinfo.decorator.BaseSmallDecorator;

public class UserFormSmallDecorator extends BaseSmallDecorator<UserForm> implements Parcelable {
    public UserFormSmallDecorator() {
    }

    @Override
    public int decoratedLayout() {
        return 0;
    }

    @Override
    public void decorateView(View view, UserForm object) {

    }

    public static final Parcelable.Creator<UserFormSmallDecorator> CREATOR = new Parcelable.Creator<UserFormSmallDecorator>() {
        @Override
        public UserFormSmallDecorator createFromParcel(Parcel in) {
            return new UserFormSmallDecorator(in);
        }

        @Override
        public UserFormSmallDecorator[] newArray(int size) {
            return new UserFormSmallDecorator[size];
        }
    };

    /**
     * Reading is left wholly to BaseSmallDecorator, as this class adds no fields of its own.
     */
    protected UserFormSmallDecorator(Parcel in) {
        super(in);
    }
}
