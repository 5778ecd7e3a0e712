package com.britetro.qrolikobject;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.Company;

/**
 * A company's form. Has no fields of its own, so its parcel holds only the base fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Form extends CompanyObject {

    public static final int TYPE = OBJECT_TYPE_FORM;

    @JsonCreator
    public Form(@JsonProperty("id") long id
            , @JsonProperty("name") String name
            , @JsonProperty("company") Company company) {
        super(id, TYPE, company);
        // The name goes into the base field and is parcelled by CompanyObject.
        setName(name);
    }

    protected Form(Parcel in) {
        super(in);
    }

    @JsonProperty("description")
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    public static final Creator<Form> CREATOR = new Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel in) {
            return new Form(in);
        }

        @Override
        public Form[] newArray(int size) {
            return new Form[size];
        }
    };
}
