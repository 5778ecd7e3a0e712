/*
 * Renders the view's drawable as a disc inside a filled circle, so a ring of the border colour and
 * width shows around the picture. On every draw the drawable is painted into a view-sized bitmap,
 * which is wrapped in a shader that fills the inner circle. The setters only store the new border
 * values and request a redraw.
 */
package com.britetro.utility.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleImageView extends AppCompatImageView {
    private Paint mBitmapPaint = new Paint();
    private BitmapShader mBitmapShader;
    private float mBorderWidth = 0;
    private int mBorderColor = 0;
    private Paint mBackgroundPaint;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBitmapPaint.setAntiAlias(true);

        mBackgroundPaint = new Paint();
        // mBorderColor still holds its initial 0 here, so the ring colour comes only from
        // setBorderColor.
        mBackgroundPaint.setColor(mBorderColor);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setShadowLayer(mBorderColor, 0, 0, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap and shader are rebuilt on every draw, so a new drawable or view size shows up
        // with no other hook. With no drawable, nothing is drawn at all.
        ensureImageBitmap();

        if (mBitmapShader != null) {
            final int width = getWidth();
            final int height = getHeight();
            // Both circles take half the width as radius, so a view taller than it is wide is
            // cropped to its width. For example, width 100 with border 4 gives an outer radius of
            // 50 and an image radius of 46, leaving a 4-pixel ring.
            canvas.drawCircle(width / 2, height / 2, width / 2, mBackgroundPaint);
            canvas.drawCircle(width / 2, height / 2, width / 2 - mBorderWidth, mBitmapPaint);
        }
    }

    private void ensureImageBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            mBitmapShader = null;
        } else {
            Bitmap bitmap = convertToBitmap(drawable, getWidth(), getHeight());
            mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapPaint.setShader(mBitmapShader);
        }
    }

    private Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        Bitmap mutableBitmap = null;
        if (null == drawable) {
            mutableBitmap = null;
        } else {
            mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mutableBitmap);
            // Setting the bounds stretches the drawable over the whole view-sized bitmap that the
            // CLAMP shader samples.
            drawable.setBounds(0, 0, widthPixels, heightPixels);
            drawable.draw(canvas);
        }

        return mutableBitmap;
    }

    public void setBorderWidth(float borderWidth) {
        // Equal values are ignored, so no redundant invalidate happens.
        if (mBorderWidth != borderWidth) {
            mBorderWidth = borderWidth;
            invalidate();
        }
    }

    public void setBorderColor(int color) {
        if (mBorderColor != color) {
            mBorderColor = color;
            mBackgroundPaint.setColor(mBorderColor);
            invalidate();
        }
    }
}
