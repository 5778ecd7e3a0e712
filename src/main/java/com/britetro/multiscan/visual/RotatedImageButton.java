package com.britetro.multiscan.visual;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button whose image is drawn rotated 90 degrees about its centre, to match the title
 * that MultiscanToolbar draws rotated by the same angle. The background is drawn unrotated.
 */
public class RotatedImageButton extends ImageButton {

    public RotatedImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(90, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
