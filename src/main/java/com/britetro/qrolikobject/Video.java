package com.britetro.qrolikobject;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.Company;

/**
 * A company's video. Has no fields of its own, so its parcel holds only the base fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Video extends CompanyObject {

    public static final int TYPE = OBJECT_TYPE_VIDEO;

    @JsonCreator
    public Video(@JsonProperty("id") long id
            , @JsonProperty("name") String name
            , @JsonProperty("company") Company company) {
        super(id, TYPE, company);
        // The name goes into the base field and is parcelled by CompanyObject.
        setName(name);
    }

    protected Video(Parcel in) {
        super(in);
    }

    @JsonProperty("description")
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
