/*
 * Models a discount as a CompanyObject that carries begin and end times, a distance, a favorite
 * flag, a category, a profit and two widget lists. It also defines the widget, receive-ability and
 * profit value types that a discount holds. JSON reaches these types through the custom
 * deserializers named in the annotations. Every type round-trips through a Parcel, and each
 * subclass writes its own fields after its parent's. Getters for category, profit, currency and
 * the widget lists replace null with an empty value, so callers need no null checks.
 */
package com.britetro.discount;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.britetro.discount.serializer.AddressWidgetDeserializer;
import com.britetro.discount.serializer.CompanyObjectWidgetDeserializer;
import com.britetro.discount.serializer.DiscountDeserializer;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.Currency;
import com.britetro.simpleobject.BritetroObject;
import com.britetro.simpleobject.place.Contact;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@JsonDeserialize(using = DiscountDeserializer.class)
public class Discount extends CompanyObject implements Parcelable {

    public static final int TYPE = 20;
    public static final Creator<Discount> CREATOR = new Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel source) {
            return new Discount(source);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };

    private long mDateBeginMs;
    private long mDateEndMs;
    private long mDistanceMeters;
    private String mDaysLeftDescr;
    /**
     * Starts as an empty list rather than null, so the Parcel constructor can read address widgets
     * straight into it.
     */
    private List<AddressWidget> mAddressWidgets = new ArrayList<>();
    /**
     * Stays null until setCompanyObjectWidgets gets a non-empty list or a Parcel is read;
     * getCompanyObjectWidgets hides the null from callers.
     */
    private List<CompanyObjectWidget> mCompanyObjectWidgets;
    private boolean mIsFavorite;
    private Category mCategory;
    private Profit mProfit;

    /**
     * Builds a bare discount holding only its id and TYPE; every other field keeps its Java
     * default until a setter runs.
     */
    public Discount(long id){
        super(id, TYPE, null);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, after the superclass fields,
     * so any change to one method needs the same change in the other. mAddressWidgets is already
     * an empty list here, because field initializers run right after super(in) returns.
     */
    protected Discount(Parcel in) {
        super(in);
        mDateBeginMs = in.readLong();
        mDateEndMs = in.readLong();
        mDaysLeftDescr = in.readString();
        in.readTypedList(mAddressWidgets, AddressWidget.CREATOR);
        // Always assigns a new list, so after a round trip this field is never null, even when the
        // sender had no widgets.
        in.readList(
                mCompanyObjectWidgets = new ArrayList<>(),
                getClass().getClassLoader()
        );
        mCategory = in.readParcelable(getClass().getClassLoader());
        mProfit = in.readParcelable(getClass().getClassLoader());
        // The favorite flag travels as an int: 1 for true, 0 for false.
        mIsFavorite = in.readInt() > 0;
        mDistanceMeters = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mDateBeginMs);
        dest.writeLong(mDateEndMs);
        dest.writeString(mDaysLeftDescr);
        dest.writeTypedList(mAddressWidgets);
        // A null widget list is written as an empty one, which the reader turns into an empty,
        // non-null list.
        dest.writeList(mCompanyObjectWidgets == null ? new ArrayList<>() : mCompanyObjectWidgets);
        dest.writeParcelable(mCategory, flags);
        dest.writeParcelable(mProfit, flags);
        dest.writeInt(mIsFavorite ? 1 : 0);
        dest.writeLong(mDistanceMeters);
    }

    public void setProfit(Profit profit){
        mProfit = profit;
    }

    public void setDistanceMeters(long distanceMeters) {
        mDistanceMeters = distanceMeters;
    }

    @NonNull
    public Profit getProfit() {
        // Falls back to the one shared empty Profit (type and unit none, value 0), so callers can
        // read it without a null check.
        return mProfit == null ? Profit.empty() : mProfit;
    }

    public long getDistanceMeters() {
        return mDistanceMeters;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite(boolean isFavorite){
        mIsFavorite = isFavorite;
    }

    public long getDateBeginMs() {
        return mDateBeginMs;
    }

    public long getDateEndMs() {
        return mDateEndMs;
    }

    public String getDaysLeftDescr(){
        return mDaysLeftDescr;
    }

    @Override
    public void setGallery(JsonNode galleryArrayNode) {
        super.setGallery(galleryArrayNode);
    }

    public void setDateBeginSecs(long dateBegin){
        // Takes seconds and stores milliseconds; for example, 1500 becomes 1500000.
        mDateBeginMs = dateBegin * 1000;
    }

    /**
     * As in setDateBeginSecs, the argument is read as seconds and multiplied by 1000 before it is
     * stored.
     */
    public void setDateEndSecs(long dateEndMs){
        mDateEndMs = dateEndMs * 1000;
    }

    public void setDaysLeftDescr(String daysLeftDescr){
        mDaysLeftDescr = daysLeftDescr;
    }

    /**
     * Returns the live list when one is set, so changes made through it alter this discount. A
     * null field yields an immutable empty list instead.
     */
    public List<AddressWidget> getAddressWidgets() {
        return mAddressWidgets == null
                ? Collections.emptyList()
                : mAddressWidgets;
    }

    public List<CompanyObjectWidget> getCompanyObjectWidgets() {
        return mCompanyObjectWidgets == null
                ? Collections.emptyList()
                : mCompanyObjectWidgets;
    }

    @CompanyObject.ObjectType
    public int getCompanyWidgetType(){
        // Reports the object type of the first company widget only, or -1 when there are none; the
        // types of later widgets are not checked.
        List<CompanyObjectWidget> widgets = getCompanyObjectWidgets();
        return widgets.isEmpty() ? -1 : widgets.get(0).getObjectType();
    }

    /**
     * Accepts null. In that case getAddressWidgets returns an empty list, and addAddressWidget
     * creates a fresh list on its next call.
     */
    public void setAddressWidgets(List<AddressWidget> addressWidgets) {
        mAddressWidgets = addressWidgets;
    }

    public void addAddressWidget(AddressWidget addressWidget){
        if(mAddressWidgets == null){
            mAddressWidgets = new ArrayList<>();
        }
        mAddressWidgets.add(addressWidget);
    }

    /**
     * Null or empty input is ignored, so any earlier list stays in place. Otherwise the widgets
     * are copied into a new list, so later changes to the caller's list do not reach this
     * discount.
     */
    public void setCompanyObjectWidgets(List<CompanyObjectWidget> widgets){
        if(widgets != null && !widgets.isEmpty()) {
            mCompanyObjectWidgets = new ArrayList<>(widgets);
        }
    }

    public Category getCategory(){
        // Returns Category.EMPTY instead of null.
        return mCategory == null ? Category.EMPTY : mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    /**
     * Base for a widget attached to a discount: an id, a widget type code, a name, the owning
     * discount's id and a payload of type T. The payload is not written to the Parcel here; each
     * subclass writes it and reads it back after these fields.
     */
    public static class Widget<T> extends BritetroObject implements Parcelable {

        @IntDef(value = {WIDGET_TYPE_ADDRESS, WIDGET_TYPE_COMPANY_OBJECT})
        public @interface WidgetType {}

        public static final int WIDGET_TYPE_ADDRESS        = 1;
        public static final int WIDGET_TYPE_COMPANY_OBJECT = 2;

        /**
         * Holds both widget type codes, added once in the static block below, so a code can be
         * checked for membership.
         */
        public static final Set<Integer> TYPES = new HashSet<>();
        /**
         * Rebuilds a plain Widget without its payload; the subclasses have their own creators that
         * restore it.
         */
        public static final Creator<Widget> CREATOR = new Creator<Widget>() {
            @Override
            public Widget createFromParcel(Parcel in) {
                return new Widget(in);
            }

            @Override
            public Widget[] newArray(int size) {
                return new Widget[size];
            }
        };

        static {
            TYPES.add(WIDGET_TYPE_ADDRESS);
            TYPES.add(WIDGET_TYPE_COMPANY_OBJECT);
        }

        private @WidgetType int mType;
        private long mDiscountId;
        private String mName;
        private T mObject;

        public Widget(
                long id,
                @WidgetType int type,
                String name){
            super(id);
            mType = type;
            mName = name;
        }

        /**
         * Read order is BritetroObject fields, then type, name and discount id, matching
         * writeToParcel.
         */
        protected Widget(Parcel in) {
            super(in);
            mType = in.readInt();
            mName = in.readString();
            mDiscountId = in.readLong();
        }

        public T getObject() {
            return mObject;
        }

        @WidgetType
        public int getType() {
            return mType;
        }

        public String getName() {
            return mName;
        }

        public void setObject(T object) {
            mObject = object;
        }

        public long getDiscountId() {
            return mDiscountId;
        }

        public void setDiscountId(long discountId) {
            mDiscountId = discountId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mType);
            dest.writeString(mName);
            dest.writeLong(mDiscountId);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Widget whose payload is a CompanyObject. It adds a receive type code, the object's type, a
     * price, a currency and whether the user can receive the object.
     */
    @JsonDeserialize(using = CompanyObjectWidgetDeserializer.class)
    public static class CompanyObjectWidget<T extends CompanyObject> extends Widget<T> {

        public static final int RECEIVE_TYPE_NONE      = 0;
        public static final int RECEIVE_TYPE_FREE      = 1;
        public static final int RECEIVE_TYPE_SALE      = 2;

        @IntDef(value = {RECEIVE_TYPE_NONE, RECEIVE_TYPE_FREE, RECEIVE_TYPE_SALE})
        public @interface ReceiveType {}

        private @ReceiveType int mReceiveType;
        private int mObjectType;
        private int mPrice;
        private Currency mCurrency;
        private ReceiveAbility mReceiveAbility;

        /**
         * Price and currency are not constructor arguments, so they stay 0 and null until setPrice
         * and setCurrency run.
         */
        public CompanyObjectWidget(
                long id,
                String name,
                @ReceiveType int receiveType,
                @CompanyObject.ObjectType int objectType,
                ReceiveAbility receiveAbility) {
            super(id, WIDGET_TYPE_COMPANY_OBJECT, name);
            mReceiveType = receiveType;
            mObjectType = objectType;
            mReceiveAbility = receiveAbility;
        }

        @ReceiveType
        public int getReceiveType() {
            return mReceiveType;
        }

        @CompanyObject.ObjectType
        public int getObjectType() {
            return mObjectType;
        }

        public int getPrice() {
            return mPrice;
        }

        public void setPrice(int price) {
            mPrice = price;
        }

        public Currency getCurrency() {
            // Returns Currency.empty() when no currency was set.
            return mCurrency == null ? Currency.empty() : mCurrency;
        }

        public void setCurrency(Currency currency) {
            mCurrency = currency;
        }

        public void setReceiveAbility(ReceiveAbility receiveAbility) {
            mReceiveAbility = receiveAbility;
        }

        public ReceiveAbility getReceiveAbility() {
            return mReceiveAbility;
        }

        public static final Creator<CompanyObjectWidget> CREATOR = new Creator<CompanyObjectWidget>() {
            @Override
            public CompanyObjectWidget createFromParcel(Parcel in) {
                return new CompanyObjectWidget(in);
            }

            @Override
            public CompanyObjectWidget[] newArray(int size) {
                return new CompanyObjectWidget[size];
            }
        };

        /**
         * Reads the Widget fields first, then receive type, object type, price, currency, receive
         * ability and finally the payload, mirroring writeToParcel. The payload is cast to T
         * without a check.
         */
        protected CompanyObjectWidget(Parcel in) {
            super(in);
            mReceiveType = in.readInt();
            mObjectType = in.readInt();
            mPrice = in.readInt();
            mCurrency = in.readParcelable(Currency.class.getClassLoader());
            mReceiveAbility = in.readParcelable(getClass().getClassLoader());
            setObject((T) in.readParcelable(getClass().getClassLoader()));
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mReceiveType);
            dest.writeInt(mObjectType);
            dest.writeInt(mPrice);
            dest.writeParcelable(mCurrency, flags);
            dest.writeParcelable(mReceiveAbility, flags);
            dest.writeParcelable(getObject(), flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Says whether the user can receive the widget's object and, if not, why, together with
         * the user's balance and the balance difference.
         */
        public static class ReceiveAbility implements Parcelable {

            /**
             * Each non-zero reason is a separate bit: 1, 2, 4 and 8.
             */
            public static final int REASON_NONE                 = 0;
            public static final int REASON_NOT_AUTHORIZED       = 1;
            public static final int REASON_HAVE_NO_OBJECTS      = 1 << 1;
            public static final int REASON_USER_HAVE_MAX_OBJECTS = 1 << 2;
            public static final int REASON_NOT_ENOUGH_BALANCE   = 1 << 3;

            @IntDef(value = {
                    REASON_NONE, REASON_NOT_AUTHORIZED, REASON_HAVE_NO_OBJECTS,
                    REASON_USER_HAVE_MAX_OBJECTS, REASON_NOT_ENOUGH_BALANCE
            })
            public @interface Reason {}

            private boolean mAbility;
            private @Reason int mReason;
            private int mUserBalance = 0;
            private int mBalanceDifference = 0;

            /**
             * Means the object can be received: the reason is none and both balances stay 0.
             */
            public ReceiveAbility(){
                mAbility = true;
                mReason = REASON_NONE;
            }

            /**
             * Means the object cannot be received. For example, REASON_NOT_ENOUGH_BALANCE with
             * balance 50 and difference 20 stores those values, and isAbility returns false.
             */
            public ReceiveAbility(int reason, int userBalance, int balanceDifference){
                mAbility = false;
                mReason = reason;
                mUserBalance = userBalance;
                mBalanceDifference = balanceDifference;
            }

            /**
             * The reason is read before the flag, unlike the order the fields are declared in;
             * this read order must keep matching writeToParcel.
             */
            protected ReceiveAbility(Parcel in) {
                mReason = in.readInt();
                mAbility = in.readByte() != 0;
                mUserBalance = in.readInt();
                mBalanceDifference = in.readInt();
            }

            private void setAbility(boolean value){
                mAbility = value;
            }

            public boolean isAbility(){
                return mAbility;
            }

            public @Reason int getReason(){
                return mReason;
            }

            public int getUserBalance() {
                return mUserBalance;
            }

            public int getBalanceDifference() {
                return mBalanceDifference;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(mReason);
                // The boolean is written as one byte, 1 or 0.
                dest.writeByte((byte) (mAbility ? 1 : 0));
                dest.writeInt(mUserBalance);
                dest.writeInt(mBalanceDifference);
            }

            public static final Creator<ReceiveAbility> CREATOR = new Creator<ReceiveAbility>() {
                @Override
                public ReceiveAbility createFromParcel(Parcel in) {
                    return new ReceiveAbility(in);
                }

                @Override
                public ReceiveAbility[] newArray(int size) {
                    return new ReceiveAbility[size];
                }
            };
        }
    }

    /**
     * Widget whose payload is a list of contacts. Its JSON goes through AddressWidgetDeserializer,
     * and the contacts are filled in separately by setContactsFromJson.
     */
    @JsonDeserialize(using = AddressWidgetDeserializer.class)
    public static class AddressWidget extends Widget<List<Contact>>
            implements Parcelable {

        public AddressWidget(
                @JsonProperty("id") long id,
                @JsonProperty("name") String name){
            super(id, WIDGET_TYPE_ADDRESS, name);
        }

        /**
         * Converts each element of a JSON array into a Contact, using a new ObjectMapper on each
         * call. A JSON null element becomes Contact.EMPTY, so list positions stay aligned with the
         * input. If the node itself is null, the payload is left unchanged; otherwise it is
         * replaced, even by an empty list. A malformed element throws IOException and leaves the
         * payload as it was.
         */
        public void setContactsFromJson(JsonNode addressesNode) throws IOException {
            List<Contact> contacts = new ArrayList<>();
            if(addressesNode != null){
                ObjectMapper om = new ObjectMapper();
                for(JsonNode addressNode : addressesNode){
                    if(addressNode.isNull()){
                        contacts.add(Contact.EMPTY);
                        continue;
                    }
                    contacts.add(om.<Contact> readValue(
                            om.treeAsTokens(addressNode),
                            Contact.class));
                }
                setObject(contacts);
            }
        }

        /**
         * Always sets a new contact list, read after the Widget fields, so a restored widget has a
         * non-null payload.
         */
        protected AddressWidget(Parcel in) {
            super(in);
            List<Contact> contacts = new ArrayList<>();
            in.readTypedList(contacts, Contact.CREATOR);
            setObject(contacts);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeTypedList(getObject());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AddressWidget> CREATOR = new Creator<AddressWidget>() {
            @Override
            public AddressWidget createFromParcel(Parcel in) {
                return new AddressWidget(in);
            }

            @Override
            public AddressWidget[] newArray(int size) {
                return new AddressWidget[size];
            }
        };
    }

    /**
     * Describes the size of a discount's benefit as a comparison type code, a unit code and an
     * integer value, all parsed from JSON strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Profit implements Parcelable {

        @IntDef({UNIT_NONE, UNIT_PERCENT, UNIT_CURRENCY})
        public @interface Unit {}

        @IntDef({TYPE_NONE, TYPE_EQUAL, TYPE_UP_TO, TYPE_NOT_LESS})
        public @interface Type {}

        public static final int TYPE_NONE        = 0;
        public static final int TYPE_EQUAL       = 1;
        public static final int TYPE_UP_TO       = 2;
        public static final int TYPE_NOT_LESS    = 3;

        public static final int UNIT_NONE        = 0;
        public static final int UNIT_PERCENT     = 1;
        public static final int UNIT_CURRENCY    = 2;

        /**
         * Shared instance returned by empty(). Its three null inputs give TYPE_NONE, UNIT_NONE and
         * value 0. Profit has no setters, so callers cannot change these shared values.
         */
        private static Profit sEmpty = new Profit(null, null, null);

        private @Type int mType;
        private int mValue;
        private @Unit int mUnit;

        /**
         * Each argument is a string and each is mapped leniently. An unknown or empty type or unit
         * gives the matching NONE code, and a value that is null or not an integer gives 0.
         * Example: ("up_to", "percent", "15") yields TYPE_UP_TO, UNIT_PERCENT and 15.
         */
        @JsonCreator
        private Profit(
                @JsonProperty("type") String type,
                @JsonProperty("units") String unit,
                @JsonProperty("value") String value){
            mType = fromStringToType(type);
            mUnit = fromStringToUnit(unit);
            try{
                mValue = Integer.parseInt(value);
            } catch (NumberFormatException e){
                mValue = 0;
            }
        }

        public @Type int getType(){
            return mType;
        }

        public int getValue(){
            return mValue;
        }

        public @Unit int getUnit() {
            return mUnit;
        }

        private @Unit int fromStringToUnit(String unit) {
            int result = UNIT_NONE;
            if(!TextUtils.isEmpty(unit)){
                // Matching is exact and case-sensitive, so "Percent" gives UNIT_NONE.
                switch (unit){
                    case "percent":
                        result = UNIT_PERCENT;
                        break;
                    case "currency":
                        result = UNIT_CURRENCY;
                        break;
                }
            }
            return result;
        }

        private @Type int fromStringToType(String strType){
            int result = TYPE_NONE;
            if(!TextUtils.isEmpty(strType)) {
                switch (strType) {
                    case "equal":
                        result = TYPE_EQUAL;
                        break;
                    case "up_to":
                        result = TYPE_UP_TO;
                        break;
                    case "not_less":
                        result = TYPE_NOT_LESS;
                        break;
                }
            }
            return result;
        }

        public static Profit empty(){
            return sEmpty;
        }

        /**
         * The Parcel order is type, unit, value, which differs from the order the fields are
         * declared in; it must keep matching writeToParcel.
         */
        protected Profit(Parcel in) {
            mType = in.readInt();
            mUnit = in.readInt();
            mValue = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mType);
            dest.writeInt(mUnit);
            dest.writeInt(mValue);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Profit> CREATOR = new Creator<Profit>() {
            @Override
            public Profit createFromParcel(Parcel in) {
                return new Profit(in);
            }

            @Override
            public Profit[] newArray(int size) {
                return new Profit[size];
            }
        };
    }
}
