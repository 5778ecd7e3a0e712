/*
 * Group decorator for a user object. Its main decorator binds the user object, and the optional
 * custom decorator binds the company object taken from it through getCompanyObject. The decoration
 * order, fragment binding and parceling all come from the parent group.
 */
package com.britetro.visual.objects.objectinfo.decorator;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.britetro.R;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.SmallDecorator;

public class UserObjectSmallDecorator<T extends UserObject<V>, V extends CompanyObject>
        extends SmallDecoratorGroup<T, V>
            implements Parcelable {

    public <D1 extends SmallDecorator<T> & Parcelable , D2 extends SmallDecorator<V> & Parcelable>
        UserObjectSmallDecorator(@NonNull D1 mainDecorator, D2 customObjectDecorator){

        super(mainDecorator, customObjectDecorator);
    }

    public <D extends SmallDecorator<T> & Parcelable> UserObjectSmallDecorator(@NonNull D mainDecorator){
       super(mainDecorator);
    }

    @Override
    public int decoratedLayout() {
        return R.layout.company_object_small_layout;
    }

    @Override
    protected V obtainDecoratedObject(T object) {
        // A null company object makes the group skip the custom decorator for that call.
        return object.getCompanyObject();
    }

    protected UserObjectSmallDecorator(Parcel source) {
        // The parent restores both children in the order it wrote them; this class adds no fields.
        super(source);
    }

    public static final Creator<UserObjectSmallDecorator> CREATOR = new Creator<UserObjectSmallDecorator>() {
        @Override
        public UserObjectSmallDecorator createFromParcel(Parcel source) {
            return new UserObjectSmallDecorator(source);
        }

        @Override
        public UserObjectSmallDecorator[] newArray(int size) {
            return new UserObjectSmallDecorator[size];
        }
    };
}
