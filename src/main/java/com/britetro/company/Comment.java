/*
 * Holds one user comment, built by Jackson from a JSON response and passed between Android
 * components as a Parcelable. Jackson creates it through the annotated constructor (id, user,
 * text, insertion time in seconds), then fills rating, likes, dislikes and comment rating by their
 * property names; unknown JSON properties are ignored. The liked flag can be changed later through
 * setLiked. The parcel constructor and writeToParcel write and read the same fields in the same
 * order after the superclass part, so a change to one must be mirrored in the other.
 */
package com.britetro.company;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.britetro.simpleobject.BritetroObject;
import com.britetro.simpleobject.User;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment extends BritetroObject implements Parcelable {

    private User mUser;
    private String mText;
    @JsonProperty("rating")
    private float mRating;
    /**
     * Kept in milliseconds, not the seconds the JSON carries.
     */
    private long mInsertedTimeMills;
    private boolean mIsLiked;

    @JsonProperty("likes")
    private int mLikesCount;
    @JsonProperty("dislikes")
    private int mDislikesCount;
    @JsonProperty("comment_rating")
    private int mCommentRating;

    @JsonCreator
    public Comment(@JsonProperty("id") long id,
                   @JsonProperty("user") User user,
                   @JsonProperty("text") String text,
                   @JsonProperty("inserted") long insertedTimeSecs) {
        super(id);
        mUser = user;
        mText = text;
        // The multiplication is done in long arithmetic because the parameter is long; for
        // example, 90 seconds becomes 90000 milliseconds.
        mInsertedTimeMills = 1000 * insertedTimeSecs;
    }

    public float getRating() {
        return mRating;
    }

    public int getCommentRating() {
        return mCommentRating;
    }

    public int getDislikesCount() {
        return mDislikesCount;
    }

    public int getLikesCount() {
        return mLikesCount;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    public long getCommentTimeMills() {
        return mInsertedTimeMills;
    }

    public void setLiked(boolean isLiked) {
        mIsLiked = isLiked;
    }

    public String getText() {
        return mText;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Carries the current user's activity for one comment: its id, whether comments exist, and
     * whether it is liked. It is the value type of the map returned by the user-activity endpoint,
     * and unlike Comment it is not Parcelable.
     */
    public static class UserActivity {
        private long mCommentId;
        private boolean mIsCommentsExists;
        private boolean mIsLiked;

        public UserActivity(long commentId, boolean isCommentsExists, boolean isLiked) {
            mCommentId = commentId;
            mIsCommentsExists = isCommentsExists;
            mIsLiked = isLiked;
        }

        public boolean isCommentsExists() {
            return mIsCommentsExists;
        }

        public long getCommentId() {
            return mCommentId;
        }

        public boolean isLiked() {
            return mIsLiked;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value.
     */
    protected Comment(Parcel in) {
        super(in);
        mUser = in.readParcelable(User.class.getClassLoader());
        mText = in.readString();
        mInsertedTimeMills = in.readLong();
        mRating = in.readFloat();
        mLikesCount = in.readInt();
        mDislikesCount = in.readInt();
        mCommentRating = in.readInt();
        // The flag comes back from a byte, where any nonzero value means liked.
        mIsLiked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mUser, flags);
        dest.writeString(mText);
        dest.writeLong(mInsertedTimeMills);
        dest.writeFloat(mRating);
        dest.writeInt(mLikesCount);
        dest.writeInt(mDislikesCount);
        dest.writeInt(mCommentRating);
        // The boolean travels as a byte, 1 for liked and 0 otherwise.
        dest.writeByte((byte) (mIsLiked ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR field to rebuild Comment objects from a Parcel.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
