/*
 * HTML page company object built by Jackson from id, name and company. The name is kept in the
 * base class, and the object adds no fields, so its Parcel form is just the base fields.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.Company;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HtmlPage extends CompanyObject {

    public static final int TYPE = OBJECT_TYPE_HTML_PAGE;

    @JsonCreator
    public HtmlPage(@JsonProperty("id") long id
            , @JsonProperty("name") String name
            , @JsonProperty("company") Company company) {
        super(id, TYPE, company);
        // Stores the name through the base setter, so the base Parcel code carries it.
        setName(name);
    }

    protected HtmlPage(Parcel in) {
        // Nothing is read after the base fields because this class adds none.
        super(in);
    }

    /**
     * Rebuilds pages from a Parcel through the protected constructor, which reads only the base
     * fields.
     */
    public static final Creator<HtmlPage> CREATOR = new Creator<HtmlPage>() {
        @Override
        public HtmlPage createFromParcel(Parcel in) {
            return new HtmlPage(in);
        }

        @Override
        public HtmlPage[] newArray(int size) {
            return new HtmlPage[size];
        }
    };
}
