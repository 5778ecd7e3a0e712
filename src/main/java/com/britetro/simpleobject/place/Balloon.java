/*
 * Builds a Contact subclass from two JSON nodes, one holding the object's fields and one its
 * coordinates, and adds a url and an optional preview image url. Parceling writes the Contact
 * fields first and then the two extra strings, and the Parcel constructor reads them back in that
 * same order, so both sides must change together.
 */
package com.britetro.simpleobject.place;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.britetro.simpleobject.serializer.BalloonDeserializer;

@JsonDeserialize(using = BalloonDeserializer.class)
public class Balloon extends Contact {

    private String mUrl;
    private String mImagePreview;

    public static final Creator<Balloon> CREATOR = new Creator<Balloon>() {
        @Override
        public Balloon createFromParcel(Parcel in) {
            return new Balloon(in);
        }

        @Override
        public Balloon[] newArray(int size) {
            return new Balloon[size];
        }
    };

    /**
     * Element 1 of the coordinate node becomes Location's first argument and element 0 its second.
     * A missing or null city_name becomes an empty string, so the full address falls back to the
     * plain address.
     */
    public Balloon(JsonNode balloonNode, JsonNode coordinateNode) {
        super(
                balloonNode.get("id").asLong(),
                balloonNode.get("name").asText(),
                balloonNode.get("address").asText(),
                balloonNode.hasNonNull("city_name") ? balloonNode.get("city_name").asText("") : "",
                new Location(
                        coordinateNode.get(1).asDouble(),
                        coordinateNode.get(0).asDouble()
                )
        );

        mUrl = balloonNode.get("url").asText();

        if (balloonNode.hasNonNull("image_preview")) {
            // Left null when image_preview is absent; textValue also gives null when the nested
            // url is not a JSON string.
            mImagePreview = balloonNode.get("image_preview").get("url").textValue();
        }
    }

    protected Balloon(Parcel in) {
        super(in);
        this.mUrl = in.readString();
        this.mImagePreview = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mUrl);
        dest.writeString(this.mImagePreview);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getObjectName() {
        return getName();
    }

    public String getImagePreview() {
        return mImagePreview;
    }

    @Override
    public String toString() {
        return getObjectName();
    }

}
