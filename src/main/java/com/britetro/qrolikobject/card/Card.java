/*
 * Describes a card offered by a company, filled by Jackson from JSON and passed between Android
 * components as a Parcelable. JSON maps through the annotated constructor plus setters such as
 * addresses, which turns each address entry's contact into a Contact. The parcel stores the fields
 * after the CompanyObject part in a fixed order. The behavior is not among them, so it has to be
 * set through setBehavior after unparceling or JSON reading.
 */
package com.britetro.qrolikobject.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.Company;
import com.britetro.simpleobject.place.Contact;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Card extends CompanyObject implements Parcelable {

    /**
     * Object type code passed to CompanyObject for every card.
     */
    @ObjectType
    public static final int TYPE = 8;

    private boolean mIsBonusCard;
    private String _cardTypeLabel;
    /**
     * Never filled from JSON or a parcel; only setBehavior assigns it.
     */
    private Behavior _behavior;
    private List<Contact> mContacts;
    private String mTermDescription;
    private boolean mIsActive;
    private String mReserveLabel;
    private boolean mCanDecreaseBonuses;

    @JsonCreator
    public Card(@JsonProperty("id") long id, @JsonProperty("isBonusCard") boolean isBonusCard,
                @JsonProperty("name") String name, @JsonProperty("company") Company company,
                @JsonProperty("is_active") boolean isActive) {
        super(id, TYPE, company);
        setName(name);
        mIsBonusCard = isBonusCard;
        mIsActive = isActive;
    }

    /**
     * The read order must match writeToParcel: super fields, type label, bonus flag, active flag,
     * contacts, term description, reserve label, decrease-bonus flag.
     */
    protected Card(Parcel in) {
        super(in);
        _cardTypeLabel = in.readString();
        // Booleans travel as ints: any positive value reads as true, matching the 1 or 0 written
        // in writeToParcel.
        mIsBonusCard = in.readInt() > 0;
        mIsActive = in.readInt() > 0;
        // A fresh list is filled by readTypedList, so after unparceling getContacts does not
        // return null even if a null list was written.
        mContacts = new ArrayList<>();
        in.readTypedList(mContacts, Contact.CREATOR);
        mTermDescription = in.readString();
        mReserveLabel = in.readString();
        mCanDecreaseBonuses = in.readInt() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(_cardTypeLabel);
        dest.writeInt(mIsBonusCard ? 1 : 0);
        dest.writeInt(mIsActive ? 1 : 0);
        dest.writeTypedList(mContacts);
        dest.writeString(mTermDescription);
        dest.writeString(mReserveLabel);
        dest.writeInt(mCanDecreaseBonuses ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Redeclared only to bind the JSON keys gallery_object and, below, description to the
     * inherited setters.
     */
    @JsonProperty(value = "gallery_object")
    @Override
    protected void setGallery(JsonNode galleryArrayNode) {
        super.setGallery(galleryArrayNode);
    }

    @JsonProperty("description")
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    public boolean isBonusCard() {
        return mIsBonusCard;
    }

    public String getCardTypeLabel() {
        return _cardTypeLabel;
    }

    @JsonProperty("cardTypeLabel")
    public void setCardTypeLabel(String cardTypeLabel) {
        this._cardTypeLabel = cardTypeLabel;
    }

    public Behavior getBehavior() {
        return _behavior;
    }

    /**
     * JsonIgnore keeps Jackson from setting the behavior through this method.
     */
    @JsonIgnore
    public void setBehavior(Behavior behavior) {
        this._behavior = behavior;
    }

    public boolean isCanDecreaseBonuses() {
        return mCanDecreaseBonuses;
    }

    @JsonProperty("is_can_decrease_bonuses")
    public void setCanDecreaseBonuses(boolean canDecreaseBonuses) {
        mCanDecreaseBonuses = canDecreaseBonuses;
    }

    /**
     * Rebuilds the list with one entry per addresses element: an element whose contact is missing
     * or JSON null adds Contact.EMPTY, so indexes stay aligned with the addresses; otherwise the
     * contact node is converted with a new ObjectMapper. For [{"contact":{...}}, {}] the result
     * has two entries, the second being Contact.EMPTY. A contact that fails to convert throws
     * IOException, leaving the list holding only the entries read before it.
     */
    @JsonProperty("addresses")
    public void setContactsFromJson(JsonNode addressesNode) throws IOException {
        mContacts = new ArrayList<>();
        ObjectMapper om = new ObjectMapper();
        for (JsonNode aAddressesNode : addressesNode) {
            JsonNode contactNode = aAddressesNode.get("contact");
            if (contactNode == null || contactNode.isNull()) {
                mContacts.add(Contact.EMPTY);
                continue;
            }
            mContacts.add(om.readValue(om.treeAsTokens(contactNode), Contact.class));
        }
    }

    public List<Contact> getContacts() {
        return mContacts;
    }

    public String getTermDescription() {
        return mTermDescription;
    }

    /**
     * Private setters are still found by Jackson through their JsonProperty annotation.
     */
    @JsonProperty("term_description")
    private void setTermDescription(String termDescription) {
        mTermDescription = termDescription;
    }

    public boolean isActive() {
        return mIsActive;
    }

    @JsonProperty("reserve_button_text")
    private void setReserveLabel(String reserveLabel) {
        mReserveLabel = reserveLabel;
    }

    /**
     * True only for a non-null, non-empty reserve label, since TextUtils.isEmpty treats null and
     * the empty string alike.
     */
    public boolean canReserve() {
        return !TextUtils.isEmpty(mReserveLabel);
    }

    public String getReserveLabel() {
        return mReserveLabel;
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
