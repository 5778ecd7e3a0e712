/*
 * Holds the views of one discount card, each looked up by id once when the holder is built. The
 * two setters tolerate layouts that lack the category or image view. The package-visible fields
 * are written directly by the decorator, which checks only the days-left view before using them.
 */
package com.britetro.visual.objects.pager.discount;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.squareup.picasso.Picasso;

public class DiscountViewHolder extends RecyclerView.ViewHolder {

    public ImageButton mFavorite;
    TextView mTypeLabel;
    TextView mDistance;

    TextView mInformer;
    TextView mName;
    private TextView mCategoryName;
    TextView mDaysLeft;

    private ImageView mIvMainImage;

    public DiscountViewHolder(View itemView) {
        super(itemView);
        mName = (TextView) itemView.findViewById(R.id.tvDiscountName);
        mCategoryName = (TextView) itemView.findViewById(R.id.tvCategory);
        mDaysLeft = (TextView) itemView.findViewById(R.id.tvDaysLeft);
        mIvMainImage = (ImageView) itemView.findViewById(R.id.ivFeedMainImage);
        mDistance = (TextView) itemView.findViewById(R.id.tvDistance);
        mTypeLabel = (TextView) itemView.findViewById(R.id.tvTypeLabel);
        mInformer = (TextView) itemView.findViewById(R.id.tvInformer);
        mFavorite = (ImageButton) itemView.findViewById(R.id.bFavorite);
    }

    /**
     * A layout without a category view makes this call a no-op.
     */
    public void setCategoryName(String categoryName) {
        if (mCategoryName != null) {
            mCategoryName.setText(categoryName);
        }
    }

    public void setMainImageUrl(String url) {
        if (mIvMainImage != null) {
            // Picasso loads the URL asynchronously into the image view, and the null placeholder
            // means no placeholder image is set while it loads. A layout without the image view
            // skips loading entirely.
            Picasso.with(itemView.getContext())
                    .load(url)
                    .placeholder(null)
                    .into(mIvMainImage);
        }
    }


}
