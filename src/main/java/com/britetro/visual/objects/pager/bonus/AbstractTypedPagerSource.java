/*
 * Base for typed pager sources. It holds one object type value and carries it through Parcel
 * writes, so the source can travel inside a fragment's arguments Bundle.
 */
package com.britetro.visual.objects.pager.bonus;

import android.os.Parcel;
import android.os.Parcelable;

import com.britetro.qrolikobject.CompanyObject;

public abstract class AbstractTypedPagerSource implements TypedPagerSource, Parcelable {

    private int mObjectType;

    public AbstractTypedPagerSource() { }

    public AbstractTypedPagerSource(@CompanyObject.ObjectType int initType) {
        mObjectType = initType;
    }

    @Override
    public void setObjectType(@CompanyObject.ObjectType int objectType) {
        mObjectType = objectType;
    }

    @CompanyObject.ObjectType
    public int getObjectType() {
        return mObjectType;
    }

    /**
     * Reads the single int that writeToParcel writes. Any field added later must be read here in
     * the same order it is written.
     */
    protected AbstractTypedPagerSource(Parcel in) {
        mObjectType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mObjectType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
