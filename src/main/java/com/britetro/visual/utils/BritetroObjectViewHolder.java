/*
 * Holds the views of one object card in a RecyclerView row and offers setters that fill them from
 * strings or resource ids. Resource-id setters treat an id of zero or less as "no value", so they
 * clear the text or drawable instead of loading anything. Right-hand text hides itself when empty,
 * and the type icon and company name are only touched when the layout contains them. The buy and
 * user-action buttons are public, so callers may wire them directly or use setRightButton.
 */
package com.britetro.visual.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.utility.ConvertUtility;

@SuppressWarnings("WeakerAccess")
public class BritetroObjectViewHolder extends RecyclerView.ViewHolder {

    private TextView mObjectRightTextView;
    private ImageView mIvObjectImage;
    private TextView mObjectName;
    private TextView mTvCompanyName;
    private TextView mObjectLeftTextView;
    private ImageView mObjectTypeIcon;
    public Button objectBuy;
    public Button userObjectActionCancel;
    public Button userObjectActionUse;
    public View userObjectLayout;

    /**
     * Looks up every view once; ids missing from the inflated layout leave the field null, which
     * the setters for company name and type icon check for.
     */
    public BritetroObjectViewHolder(View v) {
        super(v);

        mObjectRightTextView = (TextView) v.findViewById(R.id.tvObjectRight);
        mIvObjectImage = (ImageView) v.findViewById(R.id.ivObjectMainImage);
        mObjectName = (TextView) v.findViewById(R.id.tvBonusName);
        mObjectTypeIcon = (ImageView) v.findViewById(R.id.ivBonusType);
        mTvCompanyName = (TextView) v.findViewById(R.id.tvTitle);
        mObjectLeftTextView = (TextView) v.findViewById(R.id.tvObjectLeft);
        objectBuy = (Button) v.findViewById(R.id.bBuyObject);
        userObjectLayout = v.findViewById(R.id.llUserObject);
        userObjectActionCancel = (Button) v.findViewById(R.id.bActionCancel);
        userObjectActionUse = (Button) v.findViewById(R.id.bActionUse);
    }

    public void setObjectName(final String name) {
        mObjectName.setText(name);
    }

    public Button getRightButton() {
        return objectBuy;
    }

    /**
     * Makes the buy button visible and replaces any earlier listener, so a reused row gets the
     * current action.
     */
    public void setRightButton(@StringRes int title, View.OnClickListener onClick) {
        objectBuy.setVisibility(View.VISIBLE);
        objectBuy.setText(title);
        objectBuy.setOnClickListener(onClick);
    }

    public void setCompanyName(String companyName) {
        // The title view may be absent from some layouts, so setting the name is then skipped.
        if (mTvCompanyName != null)
            mTvCompanyName.setText(companyName);
    }

    public void setObjectLeftDrawable(@DrawableRes int resId) {
        Context context = itemView.getContext();
        // An id of zero or less gives a null drawable, which removes any left drawable that is
        // already shown.
        Drawable drawable = resId > 0 ? context.getResources().getDrawable(resId) : null;
        if (drawable != null) {
            int defPixelSize = ConvertUtility.dpToPixels(context, sDefaultLeftDrawableSizeDp);
            // setCompoundDrawables draws with the bounds already set on the drawable, so a square
            // of the fixed size is set first.
            drawable.setBounds(0, 0, defPixelSize, defPixelSize);
        }
        mObjectLeftTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private static final float sDefaultLeftDrawableSizeDp = 16.0f;

    public void setObjectLeftText(String text, @DrawableRes int resId) {
        // The drawable is set before the text; the two calls do not depend on each other.
        setObjectLeftDrawable(resId);
        setObjectLeftText(text);
    }

    public void setObjectLeftText(@StringRes final int text) {
        // An id of zero or less clears the text with an empty string instead of looking up a
        // resource.
        String textString = text > 0 ?
                getContext().getString(text) : "";
        setObjectLeftText(textString);
    }

    public void setObjectLeftText(String text) {
        mObjectLeftTextView.setText(text);
    }

    public TextView getObjectLeftTextView() {
        return mObjectLeftTextView;
    }

    public TextView getCompanyNameView() {
        return mTvCompanyName;
    }

    public ImageView getIvObjectImage() {
        return mIvObjectImage;
    }

    public void setObjectRightText(@StringRes final int text) {
        String str;
        // An id of zero or less turns into null, which the string overload treats as empty and
        // hides the view.
        if (text > 0)
            str = itemView.getContext().getString(text);
        else
            str = null;
        setObjectRightText(str);
    }


    public void setObjectRightText(String string) {
        // Null or empty text hides the view with GONE so it takes no space; other text shows it
        // again.
        if (TextUtils.isEmpty(string))
            setObjectRightVisible(false);
        else {
            setObjectRightVisible(true);
            mObjectRightTextView.setText(string);
        }
    }

    public void setObjectRightVisible(boolean visible) {
        mObjectRightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setObjectTypeIcon(@DrawableRes int icon) {
        if (mObjectTypeIcon != null) {
            // Always makes the icon visible, so callers must hide it themselves for items without
            // a type.
            mObjectTypeIcon.setVisibility(View.VISIBLE);
            mObjectTypeIcon.setImageResource(icon);
        }
    }

    public TextView getObjectRightTextView() {
        return mObjectRightTextView;
    }

    private Context getContext() {
        return itemView.getContext();
    }
}
