/*
 * Goods company object built by Jackson from id, name and company, then filled with article,
 * barcode, price, country, cover images, expiry and a show-company-name flag. The cover image keys
 * map onto the base class's preview and big image setters. It adds its own fields after the base
 * fields in the Parcel, in one fixed order.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.britetro.simpleobject.Company;
import com.britetro.simpleobject.place.Country;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Good extends CompanyObject {

    public static final int TYPE = OBJECT_TYPE_GOOD;

    /**
     * This mName is separate from the base class's name. getName returns this one, and both are
     * written to the Parcel.
     */
    private String mName
            , mArticle
            , _barCode
            ;
    private int _price;
    private Country mCountry;
    private long mExpiresDateMs;
    private boolean mIsShowCompanyName;

    @JsonCreator
    public Good(@JsonProperty("id") long id
            , @JsonProperty("name") String name
            , @JsonProperty("company") Company company) {
        super(id, TYPE, company);

        mName = name;
    }

    protected Good(Parcel in) {
        super(in);
        mName = in.readString();
        mArticle = in.readString();
        _barCode = in.readString();
        _price = in.readInt();
        mCountry = in.readParcelable(getClass().getClassLoader());
        mExpiresDateMs = in.readLong();
        // The boolean travels as an int: 1 for true, 0 for false, and any positive value is read
        // back as true.
        mIsShowCompanyName = in.readInt() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mArticle);
        dest.writeString(_barCode);
        dest.writeInt(_price);
        dest.writeParcelable(mCountry, flags);
        dest.writeLong(mExpiresDateMs);
        dest.writeInt(mIsShowCompanyName ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String getName() {
        return mName;
    }

    public String getArticle() {
        return mArticle;
    }

    @JsonProperty("article")
    public void setArticle(String article) {
        mArticle = article;
    }

    public String getBarCode() {
        return _barCode;
    }

    @JsonProperty("barcode")
    public void setBarCode(String code) {
        _barCode = code;
    }

    public int getPrice() {
        return _price;
    }

    @JsonProperty("price")
    public void setPrice(int price) {
        _price = price;
    }

    /**
     * Binds "cover_image_thumb" to the base preview URL, which getPreviewImageUrl falls back from
     * when empty.
     */
    @JsonProperty("cover_image_thumb")
    @Override
    public void setPreviewImageUrl(String url) {
        super.setPreviewImageUrl(url);
    }

    /**
     * Binds "cover_image_big" to the base big image URL, which getGallery also puts at the front
     * of its list.
     */
    @JsonProperty("cover_image_big")
    @Override
    public void setBigImageUrl(String url) {
        super.setBigImageUrl(url);
    }

    @JsonProperty("description")
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    public Country getCountry() {
        return mCountry;
    }

    @JsonProperty("country")
    public void setCountry(Country country) {
        mCountry = country;
    }

    public long getExpiresDateMs() {
        return mExpiresDateMs;
    }

    /**
     * A positive value is taken as seconds and turned into milliseconds, so 1500 becomes 1500000.
     * Zero and negative values are kept as they are. A JSON null or boolean sets 0, and text that
     * is not a number also gives 0 through asLong.
     */
    @JsonProperty("expires")
    private void setExpiresDateFromJsonNode(JsonNode expiresNumberNode) {
        if (expiresNumberNode != null && !expiresNumberNode.isNull() && !expiresNumberNode.isBoolean()) {
            long v = expiresNumberNode.asLong();
            if (v > 0) {
                v = v * 1000;
            }
            mExpiresDateMs = v;
        } else {
            mExpiresDateMs = 0;
        }
    }

    public boolean isShowCompanyName() {
        return mIsShowCompanyName;
    }

    @JsonProperty("is_show_company_name")
    private void setShowCompanyName(boolean isShowCompanyName) {
        mIsShowCompanyName = isShowCompanyName;
    }

    public static final Creator<Good> CREATOR = new Creator<Good>() {
        @Override
        public Good createFromParcel(Parcel in) {
            return new Good(in);
        }

        @Override
        public Good[] newArray(int size) {
            return new Good[size];
        }
    };
}
