/*
 * Base data source for UserObject items tied to a CompanyObject. The constructors pass through to
 * ObjectDataSource, including the Parcel one used when unparcelling, and subclasses supply the
 * observable.
 */
package com.britetro.visual.objects.objectinfo;

import android.os.Parcel;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.ObjectDataSource;

import rx.Observable;

public abstract class UserObjectDataSource<T extends UserObject<V>, V extends CompanyObject> extends ObjectDataSource<T> {

    public UserObjectDataSource() {

    }

    public UserObjectDataSource(long objectId) {
        super(objectId);
    }

    protected UserObjectDataSource(Parcel in) {
        super(in);
    }

    @Override
    public abstract Observable<T> objectObservable();
}
