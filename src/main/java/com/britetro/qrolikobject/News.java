/*
 * News item modeled as a company object with the fixed type code 22, built by Jackson from JSON or
 * restored from a Parcel. Its JSON setters route the image, description and text keys into
 * inherited CompanyObject setters. Both description and text fill the same description.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.britetro.simpleobject.Company;

@JsonIgnoreProperties(ignoreUnknown = true)
public class News extends CompanyObject implements Parcelable {

    @ObjectType
    public static final int TYPE = 22;

    @JsonCreator
    public News(@JsonProperty("id") long id, @JsonProperty("name") String name, @JsonProperty("company") Company company) {
        super(id, TYPE, company);
        setName(name);
    }

    /**
     * Exposes the inherited image setter to Jackson under the image key.
     */
    @JsonProperty("image")
    @Override
    protected void setBigImageUrlFromJsonNode(JsonNode node) {
        super.setBigImageUrlFromJsonNode(node);
    }

    @JsonProperty("description")
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    /**
     * Text and description share one field, so when a payload carries both, whichever Jackson
     * applies last is kept.
     */
    @JsonProperty("text")
    public void setText(String text) {
        super.setDescription(text);
    }

    protected News(Parcel in) {
        super(in);
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
