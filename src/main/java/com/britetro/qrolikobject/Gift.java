/*
 * Gift company object with a price, built by Jackson from id, name and company, then filled from
 * the "description" and "price" keys. It adds the price after the base fields in the Parcel. The
 * nested BuyAndIssueValue pairs a balance with a list of gifts and sends both through a Parcel,
 * using Gift.CREATOR for each gift.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.Company;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Gift extends CompanyObject {

    public static final int TYPE = OBJECT_TYPE_GIFT;

    private int mPrice;

    @JsonCreator
    public Gift(@JsonProperty("id") long id
            , @JsonProperty("name") String name
            , @JsonProperty("company") Company company) {
        super(id, TYPE, company);

        // Stored in the base class, so the base Parcel code carries the name and no separate field
        // is needed.
        setName(name);
    }

    protected Gift(Parcel in) {
        super(in);
        // Price is the last value read, after every base field, matching writeToParcel.
        mPrice = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Overridden only to bind the JSON key "description" to the base setter.
     */
    @JsonProperty("description")
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    public int getPrice() {
        return mPrice;
    }

    @JsonProperty("price")
    public void setPrice(int price) {
        mPrice = price;
    }

    /**
     * Holds a balance and a list of gifts. The list is kept by reference, not copied.
     */
    public final static class BuyAndIssueValue implements Parcelable {
        private int mBalance;
        private ArrayList<Gift> mGifts;

        public BuyAndIssueValue(int balance, ArrayList<Gift> gifts) {
            mBalance = balance;
            mGifts = gifts;
        }

        public int getBalance() {
            return mBalance;
        }

        public ArrayList<Gift> getGifts() {
            return mGifts;
        }

        protected BuyAndIssueValue(Parcel in) {
            mBalance = in.readInt();
            // Reads the balance, then a typed list rebuilt with Gift.CREATOR. A list written as
            // null comes back as null.
            mGifts = in.createTypedArrayList(Gift.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mBalance);
            // writeTypedList writes each gift through its own writeToParcel, so the element format
            // is the one Gift.CREATOR reads.
            dest.writeTypedList(mGifts);
        }

        public static final Creator<BuyAndIssueValue> CREATOR = new Creator<BuyAndIssueValue>() {
            @Override
            public BuyAndIssueValue createFromParcel(Parcel in) {
                return new BuyAndIssueValue(in);
            }

            @Override
            public BuyAndIssueValue[] newArray(int size) {
                return new BuyAndIssueValue[size];
            }
        };
    }

    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel in) {
            return new Gift(in);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}
