/*
 * Holds the loyalty-program state attached to a user object: a check record, an originality
 * verdict, payments, delayed payments, received counts per object type, two flags and a list of
 * pending requirement codes. That requirement list is the shared state behind several setters.
 * setCheckData, setNeedToFillUserProfile and setFeedbackForm each add or remove codes in it
 * instead of keeping fields of their own, and the matching is* getters read it back. Getters
 * return sentinels or empty collections in place of null fields. The nested CheckData and
 * Originality types are built by Jackson from JSON, and all three classes travel between Android
 * components as Parcelables.
 */
package com.britetro.qrolikobject;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.britetro.simpleobject.DelayedPayment;
import com.britetro.simpleobject.Payment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoyaltyProgramData implements Parcelable {

    public LoyaltyProgramData() {
        // Creating the requirement list up front lets isNeedToFillUserProfile and isFeedbackForm,
        // which read mRequires directly, work on a freshly built instance.
        ensureRequiresIsInit();
    }

    /**
     * Codes stored in mRequires. Only setCheckData touches the two check codes, and it keeps at
     * most one of them present.
     */
    @IntDef({REQUIRE_FEEDBACK_FORM, REQUIRE_FILL_USER_PROFILE, REQUIRE_CHECK, REQUIRE_CHECK_ON_MODERATION})
    public @interface Requires {}
    public static final int REQUIRE_FEEDBACK_FORM = 1;
    public static final int REQUIRE_FILL_USER_PROFILE = 2;
    public static final int REQUIRE_CHECK = 3;
    public static final int REQUIRE_CHECK_ON_MODERATION = 4;

    @IntDef({USER_PROFILE_UNCOMPLETE})
    public @interface NotPayedReason {}

    public static final int USER_PROFILE_UNCOMPLETE = 1;

    private Originality mOriginality;
    private CheckData mCheckData;
    private boolean mCanAttachLastCheck;
    private List<Payment> mPayments;
    private boolean mIsMoneyPayed;
    /**
     * Counts keyed by UserObject type. A map stored through setReceivedObjects holds no zero
     * counts.
     */
    private HashMap<Integer, Integer> mReceivedObjects;
    private List<DelayedPayment> mDelayedPayments;
    /**
     * Requirement codes from Requires. addRequire keeps them free of duplicates, and
     * ensureRequiresIsInit creates the list lazily.
     */
    private ArrayList<Integer> mRequires;

    public CheckData getCheckData() {
        // Returns the shared NOT_EXIST_CHECK_DATA sentinel rather than null, whose status is
        // STATUS_CHECK_NOT_EXIST, so callers can call getStatus without a null check.
        return mCheckData != null ? mCheckData : CheckData.NOT_EXIST_CHECK_DATA;
    }

    public void setCheckData(@Nullable CheckData checkData) {
        mCheckData = checkData;
        // A check counts as pending only if it exists and is neither approved nor failed, where
        // failed covers INVALID, INVALID_TIMEOUT and OTHER_USER_PRIORITY. A null argument, status
        // -1 or status 2 therefore clears both check requirements.
        boolean isValid = mCheckData != null && mCheckData.getStatus() != CheckData.STATUS_CHECK_NOT_EXIST && mCheckData.getStatus() != CheckData.STATUS_CHECK_STATUS_APPROVE && !mCheckData.isCheckFail();
        if (!isValid) {
            removeRequire(REQUIRE_CHECK);
            removeRequire(REQUIRE_CHECK_ON_MODERATION);
        } else {
            // NEED (0) and RESEND (3) swap in REQUIRE_CHECK. Every other pending status, such as
            // SEND (1), swaps in REQUIRE_CHECK_ON_MODERATION. Removing the other code before
            // adding keeps the two mutually exclusive.
            switch (mCheckData.getStatus()) {
                case CheckData.STATUS_CHECK_STATUS_NEED:
                case CheckData.STATUS_CHECK_STATUS_RESEND:
                    removeRequire(REQUIRE_CHECK_ON_MODERATION);
                    addRequire(REQUIRE_CHECK);
                    break;
                default:
                    removeRequire(REQUIRE_CHECK);
                    addRequire(REQUIRE_CHECK_ON_MODERATION);
                    break;
            }
        }
    }

    public List<Payment> getPayments() {
        // Creates and stores the list on first access, so items a caller adds to the returned list
        // stay on this object.
        if (mPayments == null) {
            mPayments = new ArrayList<>();
        }
        return mPayments;
    }

    public void setPayments(List<Payment> payments) {
        mPayments = payments;
    }

    public List<DelayedPayment> getDelayedPayments() {
        // Unlike getPayments, the fallback is the immutable empty list and is not stored. Adding
        // to it throws UnsupportedOperationException, so use setDelayedPayments to attach a list.
        return mDelayedPayments != null ? mDelayedPayments : Collections.<DelayedPayment>emptyList();
    }

    public void setDelayedPayments(List<DelayedPayment> delayedPayments) {
        mDelayedPayments = delayedPayments;
    }

    public int getReceivedObjectsCount(@UserObject.Type int type) {
        // Returns 0 both when no map is set and when the type has no entry. For the map {1=3},
        // type 1 gives 3 and type 4 gives 0.
        return mReceivedObjects != null && mReceivedObjects.containsKey(type) ? mReceivedObjects.get(type) : 0;
    }

    public void setReceivedObjects(HashMap<Integer, Integer> receivedObjects) {
        // Drops zero-count entries from the passed map itself and then keeps that same map, so the
        // caller's map is changed and its later edits show here. The argument must not be null,
        // since its entry set is iterated.
        for (Iterator<Map.Entry<Integer, Integer>> iterator = receivedObjects.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            if (entry.getValue() == 0) {
                iterator.remove();
            }
        }
        mReceivedObjects = receivedObjects;
    }

    public Map<Integer, Integer> getReceivedObjects() {
        return mReceivedObjects != null ? mReceivedObjects : Collections.<Integer, Integer>emptyMap();
    }

    public boolean isMoneyPayed() {
        return mIsMoneyPayed;
    }

    public void setIsMoneyPayed(boolean isMoneyPayed) {
        mIsMoneyPayed = isMoneyPayed;
    }

    public ArrayList<Integer> getRequires() {
        // Returns the live list, so edits by callers change what isNeedToFillUserProfile and
        // isFeedbackForm report.
        ensureRequiresIsInit();
        return mRequires;
    }

    public Originality getOriginality() {
        // Falls back to the shared ORIGINALITY_NONE instance, whose type is TYPE_NONE.
        return mOriginality != null ? mOriginality : Originality.ORIGINALITY_NONE;
    }

    public void setOriginality(Originality originality) {
        mOriginality = originality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor. Adding or moving a
        // field needs the same change in both places.
        dest.writeParcelable(mCheckData, flags);
        dest.writeParcelable(mOriginality, flags);
        dest.writeInt(mCanAttachLastCheck ? 1 : 0);
        dest.writeTypedList(mPayments);
        dest.writeInt(mIsMoneyPayed ? 1 : 0);
        dest.writeMap(mReceivedObjects);
        dest.writeTypedList(mDelayedPayments);
        dest.writeList(mRequires);
    }

    public boolean isNeedToFillUserProfile() {
        // Membership in mRequires is the only storage for this flag, and setNeedToFillUserProfile
        // adds or removes the code.
        return mRequires.contains(REQUIRE_FILL_USER_PROFILE);
    }

    public void setNeedToFillUserProfile(boolean needToFillUserProfile) {
        if (needToFillUserProfile) {
            addRequire(REQUIRE_FILL_USER_PROFILE);
        } else {
            removeRequire(REQUIRE_FILL_USER_PROFILE);
        }
    }

    public boolean isFeedbackForm() {
        return mRequires.contains(REQUIRE_FEEDBACK_FORM);
    }

    public void setFeedbackForm(boolean feedbackForm) {
        if (feedbackForm) {
            addRequire(REQUIRE_FEEDBACK_FORM);
        } else {
            removeRequire(REQUIRE_FEEDBACK_FORM);
        }
    }

    public boolean isCanAttachLastCheck() {
        return mCanAttachLastCheck;
    }

    public void setCanAttachLastCheck(boolean canAttachLastCheck) {
        mCanAttachLastCheck = canAttachLastCheck;
    }

    /**
     * The contains check keeps each code at most once, so repeated setter calls do not pile up
     * duplicates.
     */
    private void addRequire(@Requires Integer require) {
        ensureRequiresIsInit();
        if (!mRequires.contains(require)) {
            mRequires.add(require);
        }
    }

    /**
     * The boxed Integer parameter makes mRequires.remove resolve to List.remove(Object), which
     * removes the code by value. With an int it would remove by index instead. Removing an absent
     * code does nothing.
     */
    private void removeRequire(@Requires Integer require) {
        ensureRequiresIsInit();
        mRequires.remove(require);
    }

    private void ensureRequiresIsInit() {
        if (mRequires == null) {
            mRequires = new ArrayList<>();
        }
    }

    protected LoyaltyProgramData(Parcel in) {
        // This class's loader is passed so the nested parcelable and map values can be
        // instantiated when read back.
        ClassLoader classLoader = getClass().getClassLoader();
        mCheckData = in.readParcelable(classLoader);
        mOriginality = in.readParcelable(classLoader);
        mCanAttachLastCheck = in.readInt() > 0;
        mPayments = in.createTypedArrayList(Payment.CREATOR);
        mIsMoneyPayed = in.readInt() > 0;
        mReceivedObjects = in.readHashMap(classLoader);
        mDelayedPayments = in.createTypedArrayList(DelayedPayment.CREATOR);
        // The requirement list is taken straight from the parcel and does not pass through
        // addRequire.
        mRequires = in.readArrayList(classLoader);
    }

    public static final Creator<LoyaltyProgramData> CREATOR = new Creator<LoyaltyProgramData>() {
        public LoyaltyProgramData createFromParcel(Parcel in) {
            return new LoyaltyProgramData(in);
        }

        public LoyaltyProgramData[] newArray(int size) {
            return new LoyaltyProgramData[size];
        }
    };

    /**
     * Status record of a check, read from the id, status and history_id JSON keys, with unknown
     * keys ignored. Status -1 is reserved for the not-exist sentinel.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckData implements Parcelable {

        @IntDef({STATUS_CHECK_NOT_EXIST, STATUS_CHECK_STATUS_NEED, STATUS_CHECK_STATUS_SEND, STATUS_CHECK_STATUS_APPROVE,
                STATUS_CHECK_STATUS_RESEND, STATUS_CHECK_STATUS_INVALID, STATUS_CHECK_STATUS_INVALID_TIMEOUT, STATUS_CHECK_STATUS_OTHER_USER_PRIORITY})
        public @interface CheckStatus {}
        public static final int STATUS_CHECK_NOT_EXIST = -1;
        public static final int STATUS_CHECK_STATUS_NEED = 0;
        public static final int STATUS_CHECK_STATUS_SEND = 1;
        public static final int STATUS_CHECK_STATUS_APPROVE = 2;
        public static final int STATUS_CHECK_STATUS_RESEND = 3;
        public static final int STATUS_CHECK_STATUS_INVALID = 4;
        public static final int STATUS_CHECK_STATUS_INVALID_TIMEOUT = 5;
        public static final int STATUS_CHECK_STATUS_OTHER_USER_PRIORITY = 6;

        /**
         * Shared placeholder returned by LoyaltyProgramData.getCheckData when no check is set. Its
         * id and history id are 0.
         */
        public static final CheckData NOT_EXIST_CHECK_DATA = new CheckData(0, STATUS_CHECK_NOT_EXIST, 0);

        private int _status;
        private long mId;
        private long mHistoryId;

        @JsonCreator
        public CheckData(@JsonProperty("id") long id, @JsonProperty("status") int status, @JsonProperty("history_id") long historyId) {
            _status = status;
            mId = id;
            mHistoryId = historyId;
        }

        /**
         * Leaves every field at 0. Status 0 equals STATUS_CHECK_STATUS_NEED, not
         * STATUS_CHECK_NOT_EXIST.
         */
        public CheckData() {}

        protected CheckData(Parcel in) {
            // The fields are read in the order writeToParcel writes them.
            _status = in.readInt();
            mId = in.readLong();
            mHistoryId = in.readLong();
        }

        public static final Creator<CheckData> CREATOR = new Creator<CheckData>() {
            public CheckData createFromParcel(Parcel source) {
                return new CheckData(source);
            }

            public CheckData[] newArray(int size) {
                return new CheckData[size];
            }
        };

        public int getStatus() {
            return _status;
        }

        public boolean isCheckNotExist() {
            return _status == STATUS_CHECK_NOT_EXIST;
        }

        public boolean isCheckApprove() {
            return _status == STATUS_CHECK_STATUS_APPROVE;
        }

        public boolean isNeedCheckOrWaitForApprove() {
            // Covers the three named statuses for which setCheckData adds either REQUIRE_CHECK or
            // REQUIRE_CHECK_ON_MODERATION.
            return _status == STATUS_CHECK_STATUS_NEED || _status == STATUS_CHECK_STATUS_RESEND || _status == STATUS_CHECK_STATUS_SEND;
        }

        public boolean isCheckFail() {
            return _status == STATUS_CHECK_STATUS_INVALID
                    || _status == STATUS_CHECK_STATUS_INVALID_TIMEOUT
                    || _status == STATUS_CHECK_STATUS_OTHER_USER_PRIORITY;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(_status);
            dest.writeLong(mId);
            dest.writeLong(mHistoryId);
        }

        public long getId() {
            return mId;
        }

        public long getHistoryId() {
            return mHistoryId;
        }
    }

    /**
     * Originality verdict derived from the lpProtection, lpDisallow and lpCodeRegCount JSON
     * fields. It has no setters, so it is fixed once constructed.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Originality implements Parcelable {

        @IntDef({TYPE_NONE, TYPE_FAKE, TYPE_DOUBT, TYPE_ORIGINAL})
        public @interface Type {}
        public static final int TYPE_NONE = 0;
        public static final int TYPE_FAKE = 1;
        public static final int TYPE_DOUBT = 2;
        public static final int TYPE_ORIGINAL = 3;

        public static final Originality ORIGINALITY_NONE = new Originality();

        /**
         * Counts above this limit turn a disallowed result into TYPE_FAKE, and counts of 5 or
         * fewer give TYPE_DOUBT.
         */
        private static final int mCodeRegCountFakeLimit = 5;
        private int mCodeRegCount, mType;

        @JsonCreator
        private Originality(@JsonProperty("lpDisallow") JsonNode disallowNode, @JsonProperty("lpCodeRegCount") JsonNode regCountNode,
                            @JsonProperty("lpProtection") JsonNode protectionNode) {
            // Only an lpProtection text of exactly "fake" leads to a type other than TYPE_NONE. A
            // missing node compares as the empty string, and the count then stays 0.
            if ("fake".equals(protectionNode == null ? "" : protectionNode.asText())) {
                mCodeRegCount = regCountNode != null ? regCountNode.asInt() : 0;
                // lpDisallow must be present, non-null and true, and then the count decides: count
                // 6 gives TYPE_FAKE and count 5 gives TYPE_DOUBT. Otherwise the type is
                // TYPE_ORIGINAL.
                if (disallowNode != null && !disallowNode.isNull() && disallowNode.asBoolean()) {
                    if (mCodeRegCount > mCodeRegCountFakeLimit) {
                        mType = TYPE_FAKE;
                    } else {
                        mType = TYPE_DOUBT;
                    }
                } else {
                    mType = TYPE_ORIGINAL;
                }
            } else {
                mType = TYPE_NONE;
            }
        }

        public Originality() {
            mType = TYPE_NONE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mCodeRegCount);
            dest.writeInt(mType);
        }

        protected Originality(Parcel in) {
            mCodeRegCount = in.readInt();
            mType = in.readInt();
        }

        @Type
        public int getType() {
            return mType;
        }

        public int getCodeRegCount() {
            return mCodeRegCount;
        }

        public static final Creator<Originality> CREATOR = new Creator<Originality>() {
            public Originality createFromParcel(Parcel in) {
                return new Originality(in);
            }

            public Originality[] newArray(int size) {
                return new Originality[size];
            }
        };
    }
}
