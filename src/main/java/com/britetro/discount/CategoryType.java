/*
 * Holds one object-type entry with its display name and a count, built by Jackson from the JSON
 * keys "id", "name" and "count", or restored from a Parcel. Unknown JSON keys are skipped rather
 * than failing. Equality and hashing use only the type code and the name, so two entries that
 * differ only in count are equal and collapse into one in a set.
 */
package com.britetro.discount;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.qrolikobject.CompanyObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryType implements Parcelable {

    public static final Creator<CategoryType> CREATOR = new Creator<CategoryType>() {
        @Override
        public CategoryType createFromParcel(Parcel in) {
            return new CategoryType(in);
        }

        @Override
        public CategoryType[] newArray(int size) {
            return new CategoryType[size];
        }
    };

    @CompanyObject.ObjectType
    private int mObjectType;
    private String mTypeName;
    private int mCount;

    @JsonCreator
    public CategoryType(@JsonProperty("id") @CompanyObject.ObjectType int objectType,
                        @JsonProperty("name") String typeName,
                        @JsonProperty("count")int count) {
        mObjectType = objectType;
        mTypeName = typeName;
        mCount = count;
    }

    /**
     * Reads type, name and count in the same order writeToParcel writes them; changing one side
     * without the other misreads every later field.
     */
    protected CategoryType(Parcel in) {
        mObjectType = in.readInt();
        mTypeName = in.readString();
        mCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mObjectType);
        dest.writeString(mTypeName);
        dest.writeInt(mCount);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if(o != null && o instanceof CategoryType) {
            CategoryType target = (CategoryType) o;
            // The count is not compared, which keeps equals consistent with hashCode, which also
            // ignores it.
            if((mTypeName == null ? target.getTypeName() == null : mTypeName.equals(target.getTypeName()))
                    && target.mObjectType == mObjectType) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Example: a null name with type 5 hashes to 31 * 0 + 5 = 5. Equal objects share name and
        // type, so they always hash alike.
        return 31 * (mTypeName == null ? 0 : mTypeName.hashCode()) + mObjectType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CompanyObject.ObjectType
    public int getObjectType(){
        return mObjectType;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public int getCount() {
        return mCount;
    }
}
