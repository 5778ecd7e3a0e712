package com.britetro.utility.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.britetro.utility.R;

/**
 * This subclass of ImageView will maintain a proportional scaling
 * of much larger images when the image is larger than the View.
 * <p/>
 * This view can know it's aspect ratio in 2 ways, as a source, or as declared in XML.
 * <p/>
 * To display in Source Aspect Ratio mode... Use any normal ImageView props, no mods necessary.
 * <p/>
 * To display in Declared Aspect Ratio mode..
 * Add custom attributes.
 * <p/>
 * app:useSourceAspectRatio="false"
 * <p/>
 * app:widthAspect and app:heightAspect
 */
public class AspectScaledImageView extends AppCompatImageView {

    private boolean mUseSourceAspectRatio;
    private float mAspectRatio;
    private float mHeightAspect, mWidthAspect;

    public AspectScaledImageView(Context context) {
        this(context, null);
    }

    public AspectScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectScaledImageView, 0, R.style.AspectScaledImageViewDefault);

        mHeightAspect = ta.getFloat(R.styleable.AspectScaledImageView_heightAspect, 1f);
        mWidthAspect = ta.getFloat(R.styleable.AspectScaledImageView_widthAspect, 1f);
        // The ratio is width over height. For example, widthAspect 16 and heightAspect 9 give
        // 1.78, so a 320 px wide view measures 180 px tall.
        mAspectRatio = mWidthAspect / mHeightAspect;

        mUseSourceAspectRatio = ta.getBoolean(R.styleable.AspectScaledImageView_useSourceAspectRatio, true);
        ta.recycle();
    }

    /**
     * Width is always the size of the width spec, whatever its mode; only the height is derived.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If our height is set exactly, no aspect ratio is applied.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Height is WRAP_CONTENT..
            final Drawable drawable = getDrawable();
            if (drawable == null) {
                // If we do not have a source, we do not have a SourceAspectRatio.
                setAspectMeasuredDimensions(widthMeasureSpec, heightMeasureSpec);
            } else {
                // Otherwise,
                if (mUseSourceAspectRatio) {
                    // Source is used for AR
                    final int iWidth = drawable.getIntrinsicWidth();
                    final int iHeight = drawable.getIntrinsicHeight();
                    // For example, a 400x200 source gives a scale of 2.0, so a 300 px width yields
                    // a height of 150; adding 0.5f rounds to the nearest pixel.
                    final float scale = (float) iWidth / (float) iHeight;
                    final int width = View.MeasureSpec.getSize(widthMeasureSpec);
                    final int height = (int) ((float) width / scale + 0.5f);
                    setMeasuredDimension(width, height);
                } else {
                    // Declared Aspect
                    setAspectMeasuredDimensions(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    /**
     * Used when there is no drawable, or when the declared ratio is requested.
     */
    private void setAspectMeasuredDimensions(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        float newHeight = (width / mAspectRatio);
        // Adding 0.5f rounds to the nearest pixel instead of truncating.
        setMeasuredDimension(width, (int) (0.5f + newHeight));
    }
}
