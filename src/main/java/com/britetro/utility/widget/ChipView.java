/*
 * Builds a material-style chip in code: a horizontal row with an optional circular icon, a
 * one-line label cut with an ellipsis, and an optional close button, drawn on a rounded
 * background. XML attributes are read first, because initView decides from them which children to
 * add. onMeasure forces the height to 32dp and resizes each child from that height on every pass.
 * show and hide play scale animations and set the final visibility after a fixed delay. A click on
 * the close button is forwarded to the listener with the chip itself as the source.
 */
package com.britetro.utility.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetro.utility.ConvertUtility;
import com.britetro.utility.R;

import java.util.Arrays;

/**
 * It is similar representation of material design chip widget,
 * it allows optionally to add image which is set by iconDrawable in XML.
 * Also it is possible to add close button by setting isDeletable in XML
 */
public class ChipView extends LinearLayout {

    /**
     * Used with the pressed state for the pre-Lollipop background, so a focused, enabled chip also
     * shows the ripple color.
     */
    private static final int[] FOCUSED_ENABLED_STATE_SET = new int[]{
            android.R.attr.state_focused,
            android.R.attr.state_enabled
    };
    /**
     * Both dp values are turned into pixels with scaledDensity in dpToPixels.
     */
    private static final float sDefaultChipHeightDp = 32f;
    private static final float sChipRadius = 16f;
    private int mRippleColor;
    private Drawable mIconDrawable;
    private String mLabelText;
    private boolean mIsDeletable;
    private View.OnClickListener mOnRemoveClickListener;
    private ImageView mIvIcon;
    private TextView mTvLabel;
    private ImageView mIbClose;
    /**
     * Passes ChipView.this rather than the button, so the listener receives the chip to remove.
     */
    private final View.OnClickListener mIbCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnRemoveClickListener != null) {
                mOnRemoveClickListener.onClick(ChipView.this);
            }
        }
    };
    /**
     * Field initializers run after super() and before the constructor body, so getContext() is
     * already available here.
     */
    private int mDefaultHeightPx = dpToPixels(getContext(), sDefaultChipHeightDp);
    private int mChipRadiusPx = dpToPixels(getContext(), sChipRadius);
    private int mDefaultBackgroundColor = Color.parseColor("#e0e0e0");
    private int mDefaultTextColor = Color.parseColor("#9f000000");
    /**
     * Set in initView: 8dp on the left with an icon and 12dp without one; 0 on the right with a
     * close button and 12dp without one. onMeasure applies them to the label.
     */
    private int mLabelLeftMargin;
    private int mLabelRightMargin;
    private int mRemoveButtonSize = dpToPixels(getContext(), 18f);
    /**
     * True from hide() until a later show(): the chip stays VISIBLE while it shrinks.
     */
    private boolean mIsHiding;

    public ChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // initView reads the icon, the deletable flag and the text, so the attributes must be
        // loaded before it runs.
        initAttributes(attrs);
        initView();
    }

    public ChipView(Context context) {
        this(context, null);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Does nothing when the chip is already visible and not hiding, so repeated calls do not
     * restart the animation.
     */
    public void show() {
        // A hiding chip is still VISIBLE, so mIsHiding is what lets show() reverse a hide that is
        // in progress.
        if (!isVisible() || mIsHiding) {
            playAppearanceAnimation(true);
        }
    }

    public void hide() {
        // Skipped when the chip is already gone or already shrinking.
        if (isVisible() && !mIsHiding) {
            playAppearanceAnimation(false);
        }
    }

    public void setOnRemoveClickListener(OnClickListener clickListener) {
        this.mOnRemoveClickListener = clickListener;
    }

    private void initView() {
        Context context = getContext();
        if (mIconDrawable != null) {
            mLabelLeftMargin = dpToPixels(getContext(), 8f);
            // Its 0 by 0 params are replaced in onMeasure by a square with the chip's height as
            // its side.
            mIvIcon = new CircleImageView(context);
            mIvIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIvIcon.setImageDrawable(mIconDrawable);
            mIvIcon.setLayoutParams(new LayoutParams(0, 0));
            addView(mIvIcon);
        } else {
            mLabelLeftMargin = dpToPixels(getContext(), 12f);
        }
        mTvLabel = new TextView(context);
        LayoutParams tvLabelParams = new LayoutParams(0, 0);
        mTvLabel.setLayoutParams(tvLabelParams);
        mTvLabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mTvLabel.setMaxLines(1);
        // Caps the label at 200dp. With one line and END ellipsizing, longer text ends in an
        // ellipsis.
        mTvLabel.setMaxWidth(ConvertUtility.dpToPixels(getContext(), 200f));
        mTvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        mTvLabel.setEllipsize(TextUtils.TruncateAt.END);
        mTvLabel.setTextColor(mDefaultTextColor);
        addView(mTvLabel);

        if (mIsDeletable) {
            mLabelRightMargin = 0;
            mIbClose = new ImageView(context);
            mIbClose.setBackgroundResource(R.drawable.chip_close);
            mIbClose.setImageResource(R.drawable.ic_close_white_24dp);
            mIbClose.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            mIbClose.setOnClickListener(mIbCloseClickListener);
            addView(mIbClose);
        } else {
            mLabelRightMargin = dpToPixels(getContext(), 12f);
        }

        Drawable shapeDrawable = createShapeDrawable(mDefaultBackgroundColor);
        DrawableCompat.setTintMode(shapeDrawable, PorterDuff.Mode.CLEAR);
        // From Lollipop on, the background is a ripple over the grey shape, masked to the same
        // rounded rectangle, plus a state list animator. Older versions get a grey layer under a
        // state list that paints the ripple color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ShapeDrawable maskDrawable = new ShapeDrawable();
            float[] radiusArray = new float[8];
            // Eight values give the x and y radius of each of the four corners, all equal to the
            // chip radius.
            Arrays.fill(radiusArray, mChipRadiusPx);
            maskDrawable.setShape(new RoundRectShape(radiusArray, null, radiusArray));
            StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.drawable.chip_state_list_animator);
            setStateListAnimator(stateListAnimator);
            Drawable backgroundDrawable = new RippleDrawable(ColorStateList.valueOf(mRippleColor), shapeDrawable, maskDrawable);
            setBackground(backgroundDrawable);
        } else {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(PRESSED_ENABLED_STATE_SET, createShapeDrawable(mRippleColor));
            Drawable backgroundDrawable = new LayerDrawable(new Drawable[]{createShapeDrawable(mDefaultBackgroundColor), stateListDrawable});
            // The LayerDrawable holds a reference to this StateListDrawable, so a state added
            // after the layer is built still takes effect.
            stateListDrawable.addState(FOCUSED_ENABLED_STATE_SET, createShapeDrawable(mRippleColor));
            setBackgroundDrawable(backgroundDrawable);
        }

        // Applies the XML text. A null or empty text becomes an empty string.
        setLabelText(mLabelText);
    }

    private Drawable createShapeDrawable(int color) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setColor(color);
        shapeDrawable.setCornerRadius(dpToPixels(getContext(), sChipRadius));
        return shapeDrawable;
    }

    private void initAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChipView, 0, R.style.ChipWidgetDesign);
        mRippleColor = ta.getColor(R.styleable.ChipView_chipRippleColor, 0);
        mIconDrawable = ta.getDrawable(R.styleable.ChipView_iconDrawable);
        mLabelText = ta.getString(R.styleable.ChipView_text);
        mIsDeletable = ta.getBoolean(R.styleable.ChipView_isDeletable, false);
        ta.recycle();
    }

    public void setLabelText(String labelText) {
        mTvLabel.setText(TextUtils.isEmpty(labelText) ? "" : labelText);
        // A new label can change the chip's width, so layout runs again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set paddings to 0 in all directions
        setPadding(0, 0, 0, 0);

        // If we should show the icon
        if (mIvIcon != null) {
            // Adjust its wrapper icon size
            LayoutParams iconWrapperParams = (LayoutParams) mIvIcon.getLayoutParams();
            // For example, at scaledDensity 2 the icon becomes 64 by 64 px, matching the chip
            // height.
            iconWrapperParams.height = iconWrapperParams.width = mDefaultHeightPx;
            mIvIcon.setLayoutParams(iconWrapperParams);
        }

        if (mIbClose != null) {
            LayoutParams params = (LayoutParams) mIbClose.getLayoutParams();
            params.height = mRemoveButtonSize;
            params.width = mRemoveButtonSize;
            // Centers the button in a square the size of the chip height. At scaledDensity 2, the
            // height is 64px and the button 36px, so each side margin is (64 - 36) / 2 = 14px.
            params.leftMargin = (mDefaultHeightPx - mRemoveButtonSize) / 2;
            params.rightMargin = params.leftMargin;
            int padding = dpToPixels(getContext(), 2f);
            mIbClose.setPadding(padding, padding, padding, padding);
            mIbClose.setLayoutParams(params);
        }

        LayoutParams labelParams = (LayoutParams) mTvLabel.getLayoutParams();
        labelParams.leftMargin = mLabelLeftMargin;
        labelParams.rightMargin = mLabelRightMargin;
        labelParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        labelParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Weight 1 gives the label the width left over once the icon and close button are
        // measured.
        labelParams.weight = 1;
        mTvLabel.setLayoutParams(labelParams);

        // The height spec is replaced by exactly 32dp, so the parent's height spec and any
        // layout_height are ignored.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(mDefaultHeightPx, View.MeasureSpec.EXACTLY));
    }

    private static int dpToPixels(Context context, float dp) {
        // scaledDensity includes the user's font scale, so every size here grows with the font
        // setting.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest pixel. For example, 32dp at 2.0 gives 64.5, which becomes 64, and
        // 18dp at 1.5 gives 27.5, which becomes 27.
        return (int) (dp * scale + 0.5f);
    }

    private void playAppearanceAnimation(final boolean isAppearance) {
        // Equal to the full length of either animation (300 + 100 or 100 + 300 ms), so visibility
        // changes when the scaling ends.
        long duration = 400L;
        Animator animator = isAppearance ? createAppearanceAnimator() : createDisappearanceAnimator();
        animator.start();
        // Set on every call, so the delayed runnable of an earlier call also applies the latest
        // request.
        mIsHiding = !isAppearance;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Visibility is applied once the animation ends, as the latest call asked, so a
                // show() during the shrinking keeps the chip. For show(), the chip is already
                // VISIBLE from createAppearanceAnimator, so it can be seen growing.
                setVisibility(mIsHiding ? GONE : VISIBLE);
            }
        }, duration);
    }

    private Animator createAppearanceAnimator() {
        // The chip is made visible at scale 0 first, so the growth starts from nothing.
        setVisibility(VISIBLE);
        setScaleY(0);
        setScaleX(0);

        AnimatorSet appearSet = new AnimatorSet();

        // Grows to 1.2 over 300ms, then the set below settles it at 1 over 100ms.
        ObjectAnimator growUpX = ObjectAnimator.ofFloat(this, "scaleX", 1.2f);
        growUpX.setDuration(300);
        ObjectAnimator growUpY = ObjectAnimator.ofFloat(this, "scaleY", 1.2f);
        growUpY.setDuration(300);
        ObjectAnimator growDownX = ObjectAnimator.ofFloat(this, "scaleX", 1f);
        ObjectAnimator growDownY = ObjectAnimator.ofFloat(this, "scaleY", 1f);
        growDownX.setDuration(100);
        growDownY.setDuration(100);

        AnimatorSet growDownSet = new AnimatorSet();
        growDownSet.play(growDownX).with(growDownY);

        appearSet.play(growUpX).with(growUpY).before(growDownSet);

        return appearSet;
    }

    private Animator createDisappearanceAnimator() {
        AnimatorSet disappearSet = new AnimatorSet();
        // Swells to 1.2 over 100ms, then shrinks to 0 over 300ms. The scale stays at 0 until
        // createAppearanceAnimator resets it.
        ObjectAnimator growUpX = ObjectAnimator.ofFloat(this, "scaleX", 1.2f);
        growUpX.setDuration(100);
        ObjectAnimator growUpY = ObjectAnimator.ofFloat(this, "scaleY", 1.2f);
        growUpY.setDuration(100);
        ObjectAnimator growDownX = ObjectAnimator.ofFloat(this, "scaleX", 0f);
        ObjectAnimator growDownY = ObjectAnimator.ofFloat(this, "scaleY", 0f);
        growDownX.setDuration(300);
        growDownY.setDuration(300);
        AnimatorSet growDownSet = new AnimatorSet();
        growDownSet.play(growDownX).with(growDownY);
        disappearSet.play(growUpX).with(growUpY).before(growDownSet);
        return disappearSet;
    }

    private void removeViewFromParent() {
        // Does nothing when there is no parent or the parent is not a ViewGroup.
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(this);
        }
    }


    /**
     * Paints its drawable clipped to a circle through a BitmapShader instead of the normal
     * ImageView drawing.
     */
    private static class CircleImageView extends ImageView {

        private Paint mBitmapPaint;
        private BitmapShader mBitmapShader;

        public CircleImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaint();
        }

        public CircleImageView(Context context) {
            this(context, null);
        }

        private void initPaint() {
            mBitmapPaint = new Paint();
            mBitmapPaint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The bitmap and shader are rebuilt at the current size on every draw, so a new
            // drawable or size is picked up.
            ensureImageBitmap();
            if (mBitmapShader != null) {
                int height = getHeight();
                int width = getWidth();
                int centerX = width / 2, centerY = height / 2;
                // The radius is half the width, so the square icon from onMeasure gives a full
                // circle. For example, 64px gives center (32, 32) and radius 32.
                canvas.drawCircle(centerX, centerY, width / 2, mBitmapPaint);
            }
        }

        private void ensureImageBitmap() {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                // With no drawable, the shader is cleared and onDraw paints nothing.
                mBitmapShader = null;
            } else {
                Bitmap bitmap = convertToBitmap(drawable, getWidth(), getHeight());
                mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                mBitmapPaint.setShader(mBitmapShader);
            }
        }

        private Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
            Bitmap mutableBitmap = null;
            if (drawable != null) {
                // The drawable is stretched to the view's full size through setBounds before it is
                // drawn into the bitmap.
                mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mutableBitmap);
                drawable.setBounds(0, 0, widthPixels, heightPixels);
                drawable.draw(canvas);
            }
            return mutableBitmap;
        }
    }
}
