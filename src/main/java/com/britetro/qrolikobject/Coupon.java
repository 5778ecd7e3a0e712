package com.britetro.qrolikobject;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.Company;

/**
 * A company's coupon. Has no fields of its own, so its parcel holds only the base fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupon extends CompanyObject {

    public static final int TYPE = OBJECT_TYPE_COUPON;

    @JsonCreator
    public Coupon(@JsonProperty("id") long id
            , @JsonProperty("name") String name
            , @JsonProperty("company") Company company) {
        super(id, TYPE, company);
        // The name goes into the base field and is parcelled by CompanyObject.
        setName(name);
    }

    protected Coupon(Parcel in) {
        super(in);
    }

    @JsonProperty("description")
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
