package com.britetro.qrolikobject;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.Company;

/**
 * A company's slide. Has no fields of its own, so its parcel holds only the base fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Slide extends CompanyObject {

    public static final int TYPE = OBJECT_TYPE_SLIDE;

    @JsonCreator
    public Slide(@JsonProperty("id") long id
            , @JsonProperty("name") String name
            , @JsonProperty("company") Company company) {
        super(id, TYPE, company);
        // The name goes into the base field and is parcelled by CompanyObject.
        setName(name);
    }

    protected Slide(Parcel in) {
        super(in);
    }

    @JsonProperty("description")
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    public static final Creator<Slide> CREATOR = new Creator<Slide>() {
        @Override
        public Slide createFromParcel(Parcel in) {
            return new Slide(in);
        }

        @Override
        public Slide[] newArray(int size) {
            return new Slide[size];
        }
    };
}
