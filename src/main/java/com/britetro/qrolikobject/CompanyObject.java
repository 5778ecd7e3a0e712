/*
 * Abstract base for objects a company offers. It holds the shared name, company, type code,
 * description and image URLs, and sends them through a Parcel in one fixed order that subclasses
 * extend. Jackson fills the image URLs through the annotated setters, which accept several JSON
 * shapes. The getters derive extra values: the preview falls back to the big image, the gallery
 * puts the big image first, and the description is rendered from HTML. Both the gallery and the
 * rendered description are built on the first call and kept in fields that are never reset.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.britetro.simpleobject.Company;
import com.britetro.simpleobject.BritetroObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CompanyObject extends BritetroObject implements Parcelable {

    // types of object
    public static final int OBJECT_TYPE_UNKNOWN = -1;
    public static final int OBJECT_TYPE_COUPON = 1;
    public static final int OBJECT_TYPE_GOOD = 2;
    public static final int OBJECT_TYPE_CERTIFICATE = 3;
    public static final int OBJECT_TYPE_GIFT = 4;
    public static final int OBJECT_TYPE_HTML_PAGE = 5;
    public static final int OBJECT_TYPE_SLIDE = 6;
    public static final int OBJECT_TYPE_VIDEO = 7;
    public static final int OBJECT_TYPE_CARD = 8;
    public static final int OBJECT_TYPE_FORM = 9;
    public static final int OBJECT_TYPE_FORM_B2B = 10;
    public static final int OBJECT_TYPE_DISCOUNT = 20;
    public static final int OBJECT_TYPE_SUBSCRIPTION = 18;
    public static final int OBJECT_TYPE_NEWS = 22;

    /**
     * Marker on int type parameters and on getType. It declares no elements and no allowed values,
     * so any int is accepted.
     */
    public @interface ObjectType {
    }

    // distribution type
    public static final int DISTRIBUTION_TYPE_NOT_SET = -1;
    public static final int DISTRIBUTION_TYPE_PORTAL = 1;
    public static final int DISTRIBUTION_TYPE_CODES = 2;
    public static final int DISTRIBUTION_TYPE_LOYALTY = 3;
    public static final int DISTRIBUTION_TYPE_DISCOUNT_CARD = 4;

    // object string types
    public static final String OBJECT_STR_TYPE_COUPON = "coupons";
    public static final String OBJECT_STR_TYPE_GIFT = "gifts";
    public static final String OBJECT_STR_TYPE_CERTIFICATE = "certificates";
    public static final String OBJECT_STR_TYPE_HTML_PAGE = "pages";
    public static final String OBJECT_STR_TYPE_SUBSCRIPTION = "objectAbonnement";
    public static final String OBJECT_STR_TYPE_FORM = "forms";


    private String mName;
    protected
    @Nullable
    Company mCompany;
    private String mBigImageUrl;
    private int mType;
    private String mDescription;
    private List<String> mGallery;
    /**
     * Cache filled on the first getGallery call and then returned unchanged. Later calls to
     * setGallery or setBigImageUrl do not rebuild it.
     */
    private List<String> mAllImages;
    /**
     * Cache for getStyleDescription. Like mAllImages, it is not sent through the Parcel, so a copy
     * read from a Parcel builds it again when first asked.
     */
    private CharSequence mStyledDescription;
    private String mPreviewImageUrl;

    public CompanyObject(long id, @ObjectType int type, @Nullable Company company) {
        super(id);

        mType = type;
        mCompany = company;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: type, company, big image,
     * description, preview, name, gallery. Subclasses read their own fields only after this
     * returns.
     */
    protected CompanyObject(Parcel in) {
        super(in);
        mType = in.readInt();
        mCompany = in.readParcelable(getClass().getClassLoader());
        mBigImageUrl = in.readString();
        mDescription = in.readString();
        mPreviewImageUrl = in.readString();
        mName = in.readString();

        // readStringList fills an existing list, so the list must be created first.
        mGallery = new ArrayList<>();
        in.readStringList(mGallery);
    }

    /**
     * The write order must match the Parcel constructor field for field, or every value after the
     * first mismatch is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mType);
        dest.writeParcelable(mCompany, flags);
        dest.writeString(mBigImageUrl);
        dest.writeString(mDescription);
        dest.writeString(mPreviewImageUrl);
        dest.writeString(mName);
        dest.writeStringList(mGallery);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public Company getCompany() {
        return mCompany;
    }

    public void setCompany(@Nullable Company company) {
        mCompany = company;
    }

    /**
     * A JSON null leaves the preview URL as it was. Otherwise the nested "url" is taken, and
     * textValue gives null when that value is not a string.
     */
    @JsonProperty("image_preview")
    private void setPreviewImageUrlFromJsonNode(JsonNode imagePreviewNode) {
        if (!imagePreviewNode.isNull()) {
            mPreviewImageUrl = imagePreviewNode.get("url").textValue();
        }
    }

    @JsonProperty("image_big")
    protected void setBigImageUrlFromJsonNode(JsonNode imageBigNode) {
        if (!imageBigNode.isNull()) {
            mBigImageUrl = imageBigNode.get("url").textValue();
        }
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        mPreviewImageUrl = previewImageUrl;
    }

    /**
     * For each entry of "converted_images_object", an image_type of 2 sets the preview URL and 1
     * sets the big URL; other types are skipped, and a later entry overrides an earlier one.
     * Example: [{image_type:1, remote_file_object:{url:"a"}}, {image_type:2,
     * remote_file_object:null}] sets the big URL to "a" and leaves the preview URL unchanged.
     */
    @JsonProperty("imageModel")
    protected void setImageUrlsFromImageModel(JsonNode imageModelNode) {
        if (imageModelNode != null && !imageModelNode.isNull() && imageModelNode.isObject()) {
            final int imagePreviewType = 2;
            final int imageBigType = 1;

            final JsonNode convertedImagesNode = imageModelNode.get("converted_images_object");
            JsonNode fileObjectNode;
            String imageUrl;
            int imageType;
            for (JsonNode convertedImage : convertedImagesNode) {
                // -1 marks an image without a type or without a file
                imageType = convertedImage.path("image_type").asInt(-1);
                fileObjectNode = imageType != -1 ?
                        convertedImage.get("remote_file_object") : null;
                // An absent or JSON-null file object also turns the type into -1, so the single
                // check below skips both cases.
                imageType = fileObjectNode != null && !fileObjectNode.isNull() ?
                        imageType : -1;

                if (imageType != -1) {
                    // asText with a default gives "" when "url" holds JSON null.
                    imageUrl = fileObjectNode.get("url").asText("");

                    if (imageType == imagePreviewType) {
                        mPreviewImageUrl = imageUrl;
                    } else if (imageType == imageBigType) {
                        mBigImageUrl = imageUrl;
                    }
                }
            }
        }
    }

    @ObjectType
    public int getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getBigImageUrl() {
        return mBigImageUrl;
    }

    /**
     * When the preview is null or empty, the big image URL is used. The result is still null if
     * neither URL was ever set.
     */
    public String getPreviewImageUrl() {
        return TextUtils.isEmpty(mPreviewImageUrl) ? mBigImageUrl : mPreviewImageUrl;
    }

    /**
     * Only a non-empty array or object replaces the gallery. Null, missing or empty input keeps
     * the current list. Each element's "url" becomes one entry, and a JSON null URL becomes "".
     */
    @JsonProperty("gallery")
    protected void setGallery(final JsonNode galleryArrayNode) {
        if (galleryArrayNode != null && !galleryArrayNode.isNull() && galleryArrayNode.isContainerNode()
                && galleryArrayNode.size() > 0) {
            if (mGallery == null) {
                mGallery = new ArrayList<>();
            } else {
                mGallery.clear();
            }

            for (JsonNode imageUrlNode : galleryArrayNode) {
                mGallery.add(imageUrlNode.get("url").asText(""));
            }
        }
    }

    public void setGallery(@NonNull final List<String> urls) {
        mGallery = new ArrayList<>(urls);
    }

    @NonNull
    public List<String> getGallery() {
        // Example: big image "b" and gallery ["g1","g2"] give ["b","g1","g2"]. Without a big image
        // the list is just the gallery. The caller gets a read-only view of the cached list.
        if (mAllImages == null) {
            mAllImages = new ArrayList<>();
            if (mGallery != null && !mGallery.isEmpty()) {
                mAllImages.addAll(mGallery);
            }

            if (!TextUtils.isEmpty(mBigImageUrl)) {
                mAllImages.add(0, mBigImageUrl);
            }
        }

        return Collections.unmodifiableList(mAllImages);
    }

    public void setBigImageUrl(String imageUrl) {
        mBigImageUrl = imageUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String text) {
        mDescription = text;
    }

    public CharSequence getStyleDescription() {
        // An empty or null description becomes "" without calling Html.fromHtml. Returning
        // toString() drops the styling spans, so the caller gets plain text with the HTML tags
        // removed.
        if (mStyledDescription == null) {
            mStyledDescription = TextUtils.isEmpty(mDescription) ? "" :
                    Html.fromHtml(mDescription);
        }
        return mStyledDescription.toString();
    }
}
