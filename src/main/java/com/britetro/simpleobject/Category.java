/*
 * Category with id, name, object count, nested subcategories and an optional image URL. Jackson
 * builds it through the annotated constructor and the image setter, and it is passed between
 * components as a Parcelable. Subcategories are parceled recursively with the same CREATOR, so a
 * whole tree travels together. Unknown JSON fields are ignored.
 */
package com.britetro.simpleobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category extends BritetroObject implements Parcelable {
    /**
     * Shared placeholder, returned for example by Company.getCategory when no category is set.
     */
    public static final Category EMPTY = new Category(0, "", 0, Collections.<Category>emptyList());
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
    private String mName;
    private int mObjectsCount;
    private List<Category> mSubCategories;
    private String mImageUrl;
    @JsonCreator
    public Category(@JsonProperty("id") long id, @JsonProperty("name") String name,
                    @JsonProperty("count") int count, @JsonProperty("subCategories") List<Category> subCategories) {
        super(id);
        mName = name;
        mObjectsCount = count;
        // A missing subCategories value becomes an immutable empty list, so callers can iterate
        // without null checks but must not add to it.
        mSubCategories = subCategories == null ? Collections.<Category>emptyList() : subCategories;
    }

    public Category(long id, String name, int count) {
        this(id, name, count, null);
    }

    /**
     * Only an object node with a non-null url field sets mImageUrl; a JSON null, an empty node or
     * a node without a url leaves it null.
     */
    @JsonProperty("image")
    private void setImageFromImageNode(JsonNode imageNode) {
        if (!imageNode.isNull() && imageNode.size() > 0 && imageNode.hasNonNull("url")) {
            mImageUrl = imageNode.get("url").asText();
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the subcategory list is rebuilt
     * into a fresh ArrayList.
     */
    private Category(Parcel in) {
        super(in);
        mName = in.readString();
        mObjectsCount = in.readInt();
        mSubCategories = new ArrayList<>();
        in.readTypedList(mSubCategories, CREATOR);
        mImageUrl = in.readString();
    }

    @Override
    public boolean equals(Object object) {
        // Only another Category with the same id is equal.
        return object != null && object instanceof Category && ((Category) object).getId() == this.getId();
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeInt(mObjectsCount);
        dest.writeTypedList(mSubCategories);
        dest.writeString(mImageUrl);
    }

    public int getObjectsCount() {
        return mObjectsCount;
    }

    public List<Category> getSubCategories() {
        return mSubCategories;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
