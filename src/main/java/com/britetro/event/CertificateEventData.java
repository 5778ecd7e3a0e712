/*
 * Event payload carrying one int, read by Jackson from the moneyUsed property with unknown
 * properties ignored. It parcels that single value and, like the card payload, always reports
 * EVENT_TYPE_ACTIVATE_OBJECT as its action type.
 */
package com.britetro.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CertificateEventData implements EventData {
    private int _moneyUsedKopeck;

    @JsonCreator
    public CertificateEventData(@JsonProperty("moneyUsed") int moneyUsedKopeck){
        _moneyUsedKopeck = moneyUsedKopeck;
    }

    @Override
    public int getActionType() {
        return EVENT_TYPE_ACTIVATE_OBJECT;
    }

    public int getMoneyUsedKopeck() {
        return _moneyUsedKopeck;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single int written here is the only value the Parcel constructor reads back, so both
        // sides must change together.
        dest.writeInt(this._moneyUsedKopeck);
    }

    protected CertificateEventData(Parcel in) {
        this._moneyUsedKopeck = in.readInt();
    }

    /**
     * This factory is used whenever the payload is read from a Parcel, for example inside
     * EventHistoryItem.
     */
    public static final Parcelable.Creator<CertificateEventData> CREATOR = new Parcelable.Creator<CertificateEventData>() {
        @Override
        public CertificateEventData createFromParcel(Parcel source) {
            return new CertificateEventData(source);
        }

        @Override
        public CertificateEventData[] newArray(int size) {
            return new CertificateEventData[size];
        }
    };
}
