/*
 * Company object of the B2B form type, built by Jackson from id, name and company. It keeps its
 * name in its own field, adds that field after the base fields in the Parcel, and returns it from
 * getName.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.Company;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormB2B extends CompanyObject {

    public static final int TYPE = OBJECT_TYPE_FORM_B2B;

    /**
     * Separate from the base name. The constructor never calls setName, so the base name stays
     * null unless it is set later.
     */
    private String _name;

    @JsonCreator
    public FormB2B(@JsonProperty("id") long id,
                   @JsonProperty("name") String name,
                   @JsonProperty("company") Company company) {
        super(id, TYPE, company);
        _name = name;
    }

    protected FormB2B(Parcel in) {
        super(in);
        // Read after the base fields, matching writeToParcel, which writes _name last.
        _name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<FormB2B> CREATOR = new Creator<FormB2B>() {
        @Override
        public FormB2B createFromParcel(Parcel in) {
            return new FormB2B(in);
        }

        @Override
        public FormB2B[] newArray(int size) {
            return new FormB2B[size];
        }
    };

    /**
     * Returns this class's own field, so the base class's setName has no effect on this result.
     */
    @Override
    public String getName() {
        return _name;
    }
}
