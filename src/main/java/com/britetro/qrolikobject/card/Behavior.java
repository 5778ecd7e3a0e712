/*
 * Base for card behaviors: subclasses fix a type code through the constructor, Jackson fills
 * prices, user id and a modification time through named setters, and parceling writes and reads
 * the same five fields in one order.
 */
package com.britetro.qrolikobject.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Behavior implements Parcelable {

    public static final int BEHAVIOR_OLD_1 = 1;
    public static final int BEHAVIOR_OLD_2 = 2;
    public static final int BEHAVIOR_OLD_3 = 3;
    public static final int BEHAVIOR_ACCUMULATIVE_DISCOUNT = 4;
    public static final int BEHAVIOR_FIXED_DISCOUNT = 5;
    public static final int BEHAVIOR_BONUS_DISCOUNT = 6;

    /**
     * Excluded from JSON, so only a subclass constructor or a parcel sets it.
     */
    @JsonIgnore
    private int _type;
    /**
     * Prices are stored exactly as received from JSON, with no unit conversion.
     */
    private int _rentPrice;
    private int _buyPrice;
    private long _discountModifyTimeMills;
    private long _userId;

    public Behavior(int type) {
        _type = type;
    }

    /**
     * Reads type, rent price, buy price, time and user id in the order writeToParcel writes them;
     * changing one order requires changing the other.
     */
    protected Behavior(Parcel in) {
        _type = in.readInt();
        _rentPrice = in.readInt();
        _buyPrice = in.readInt();
        _discountModifyTimeMills = in.readLong();
        _userId = in.readLong();
    }

    public int getType() {
        return _type;
    }

    public int getRentPrice() {
        return _rentPrice;
    }

    @JsonProperty(value = "rentPrice")
    public void setRentPrice(int rentPrice) {
        _rentPrice = rentPrice;
    }

    public int getBuyPrice() {
        return _buyPrice;
    }

    @JsonProperty(value = "buyPrice")
    public void setBuyPrice(int buyPrice) {
        _buyPrice = buyPrice;
    }

    public long getDiscountModifyTimeMills() {
        return _discountModifyTimeMills;
    }

    /**
     * The JSON value is in seconds and is stored in milliseconds: discountModifyTime 60 gives
     * 60000, and the getter returns milliseconds.
     */
    @JsonProperty(value = "discountModifyTime")
    public void setDiscountModifyTimeSeconds(long discountModifyTimeSeconds) {
        _discountModifyTimeMills = discountModifyTimeSeconds * 1000;
    }

    public long getUserId() {
        return _userId;
    }

    @JsonProperty(value = "userId")
    public void setUserId(long userId) {
        _userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_type);
        dest.writeInt(_rentPrice);
        dest.writeInt(_buyPrice);
        dest.writeLong(_discountModifyTimeMills);
        dest.writeLong(_userId);
    }
}
