/*
 * Draws a four-sided outline over a camera preview and animates it through three timed states:
 * recognizing, moving and blinking. On each onDraw the current state writes corners and paint
 * settings into the shared mDrawingPolygon and then calls invalidate, so the animation advances
 * one frame per draw using SystemClock.elapsedRealtime. setPreviewSize must run before
 * startRecognizing or startMoving, because it creates the state objects, and the recognizing frame
 * takes its corners from the preview size at that moment. Moving animates from whatever outline
 * was last drawn to the four given corners and then hands off to blinking. Blinking ends with a
 * null state, which notifies the listener.
 */
package com.britetro.multiscan.visual;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.britetro.R;
import com.britetro.utility.ConvertUtility;

/**
 * A view drawn over the preview that animates a polygon outlining the scanned code:
 * a pulsing frame while recognizing, a move onto the code's corners, then a blink.
 */
public class BarcodeGraphicOverlay extends View {
    /**
     * Codes stored in each state through the BaseState constructor and returned by getStateCode.
     */
    private static final int sStateRecognizing = 1;
    private static final int sStateMoving = 2;
    private static final int sStateBlinking = 3;

    /**
     * Pixel sizes converted from dp in the constructor, since the conversion needs a Context. The
     * recognizing frame pulses between a 100x100 dp square and a 60x167 dp upright rectangle.
     */
    private final int sRecognizingInitialWidth;
    private final int sRecognizingInitialHeight;
    private final int sRecognizingEndWidth;
    private final int sRecognizingEndHeight;

    /**
     * These stay null until setPreviewSize creates them, and they are created only on its first
     * call.
     */
    private RecognizingState mRecognizingState;
    private MovingState mMovingState;
    private BlinkingState mBlinkingState;
    /**
     * The state that drives drawing. When it is null, onDraw paints nothing.
     */
    private BaseState mState;
    private AnimationListener mAnimationListener;

    private int mPreviewWidth;
    private int mPreviewHeight;

    /**
     * Every state writes its corners into this one polygon, and MovingState.start reads its last
     * values as the starting outline.
     */
    private final Polygon mDrawingPolygon = new Polygon();
    private Interpolator mInterpolator = new DecelerateInterpolator();
    private String mDisplayingText = "Код уже отсканирован";

    private Paint mPaint;

    public BarcodeGraphicOverlay(Context context) {
        super(context);
        sRecognizingInitialWidth = ConvertUtility.dpToPixels(context, 100);
        sRecognizingInitialHeight = ConvertUtility.dpToPixels(context, 100);
        sRecognizingEndWidth = ConvertUtility.dpToPixels(context, 60);
        sRecognizingEndHeight = ConvertUtility.dpToPixels(context, 167);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * If setPreviewSize has not run yet, mRecognizingState is null and this behaves like
     * stopAnimating, including the listener callback.
     */
    public void startRecognizing() {
        setState(mRecognizingState);
    }

    /**
     * Clears the state and fires onAnimationEnd even when nothing was animating, and the next draw
     * shows nothing.
     */
    public void stopAnimating() {
        setState(null);
    }

    /**
     * Each array is read at indices 0 and 1. A call made while already moving is ignored, so
     * repeated detections do not restart the move. The targets are stored before setState because
     * MovingState.start computes its offsets from them.
     */
    public void startMoving(int[] xy1, int[] xy2, int[] xy3, int[] xy4) {
        if (mState != mMovingState) {
            mMovingState.mfX1Y1.set(xy1[0], xy1[1]);
            mMovingState.mfX2Y2.set(xy2[0], xy2[1]);
            mMovingState.mfX3Y3.set(xy3[0], xy3[1]);
            mMovingState.mfX4Y4.set(xy4[0], xy4[1]);
            setState(mMovingState);
        }

    }

    /**
     * mState is assigned before start() is called, and a null state is the only path that notifies
     * the listener.
     */
    private void setState(BaseState state) {
        mState = state;
        if (mState != null) {
            mState.start();
        } else {
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationEnd();
            }
        }
        invalidate();
    }

    /**
     * modifyRectangle runs first so this frame uses the positions and paint it just set. The
     * polygon is still drawn in the same call even if the state switched inside modifyRectangle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mState != null) {
            mState.modifyRectangle(canvas);
            mDrawingPolygon.draw(canvas, mPaint);
        }
    }

    /**
     * The states are created only once, so a later size change updates these fields but not the
     * recognizing corners already computed.
     */
    public void setPreviewSize(int previewWidth, int previewHeight) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        if (mRecognizingState == null) {
            mRecognizingState = new RecognizingState();
        }
        if (mMovingState == null) {
            mMovingState = new MovingState();
        }
        if (mBlinkingState == null) {
            mBlinkingState = new BlinkingState();
        }
    }

    public void setAnimationListener(AnimationListener animationListener) {
        mAnimationListener = animationListener;
    }

    /**
     * A closed quadrilateral, drawn in the order corner 1, 2, 3, 4 and back to 1.
     */
    private static class Polygon {
        Path mPath = new Path();
        final PointF mX1Y1 = new PointF();
        final PointF mX2Y2 = new PointF();
        final PointF mX3Y3 = new PointF();
        final PointF mX4Y4 = new PointF();

        public Polygon() {
        }

        /**
         * Copies the coordinates, so the polygon never shares PointF objects with the caller.
         */
        public void setPointFs(PointF x1y1, PointF x2y2, PointF x3y3, PointF x4y4) {
            mX1Y1.set(x1y1.x, x1y1.y);
            mX2Y2.set(x2y2.x, x2y2.y);
            mX3Y3.set(x3y3.x, x3y3.y);
            mX4Y4.set(x4y4.x, x4y4.y);
        }

        public void draw(Canvas canvas, Paint paint) {
            // Without a reset, each frame would add its segments to those of earlier frames.
            mPath.reset();
            mPath.moveTo(mX1Y1.x, mX1Y1.y);
            mPath.lineTo(mX2Y2.x, mX2Y2.y);
            mPath.lineTo(mX3Y3.x, mX3Y3.y);
            mPath.lineTo(mX4Y4.x, mX4Y4.y);
            mPath.lineTo(mX1Y1.x, mX1Y1.y);
            mPath.close();
            canvas.drawPath(mPath, paint);
        }
    }

    /**
     * Pulses a centered frame forward from the initial size to the end size, then back again, and
     * repeats.
     */
    private class RecognizingState extends BaseState {
        final PointF mX1Y1 = new PointF();
        final PointF mX2Y2 = new PointF();
        final PointF mX3Y3 = new PointF();
        final PointF mX4Y4 = new PointF();

        final PointF mfX1Y1 = new PointF();
        final PointF mfX2Y2 = new PointF();
        final PointF mfX3Y3 = new PointF();
        final PointF mfX4Y4 = new PointF();

        final PointF mdX1Y1 = new PointF();
        final PointF mdX2Y2 = new PointF();
        final PointF mdX3Y3 = new PointF();
        final PointF mdX4Y4 = new PointF();

        private long mAnimationDuration;
        private long mStartTime;
        private long mAnimationStartTime;
        private boolean mIsFallback;

        private static final long sDurationMs = 700;

        public RecognizingState() {
            super(sStateRecognizing, sDurationMs);

            // The arithmetic is integer, so results truncate before they become floats. For
            // example, a 1080 px wide preview with a 300 px frame gives x1 = (1080 - 300) / 2 =
            // 390.
            mX1Y1.set((mPreviewWidth - sRecognizingInitialWidth) / 2, mPreviewHeight / 2 - sRecognizingInitialHeight / 2);
            mX2Y2.set(mX1Y1.x + sRecognizingInitialWidth, mX1Y1.y);
            mX3Y3.set(mX2Y2.x, mX2Y2.y + sRecognizingInitialHeight);
            mX4Y4.set(mX1Y1.x, mX3Y3.y);

            mfX1Y1.set((mPreviewWidth - sRecognizingEndWidth) / 2, mPreviewHeight / 2 - sRecognizingEndHeight / 2);
            mfX2Y2.set(mfX1Y1.x + sRecognizingEndWidth, mfX1Y1.y);
            mfX3Y3.set(mfX2Y2.x, mfX2Y2.y + sRecognizingEndHeight);
            mfX4Y4.set(mfX1Y1.x, mfX3Y3.y);

            // The md* offsets are scaled by the interpolated fraction in modifyRectangle. Going
            // forward adds them to the initial corners; going back subtracts them from the final
            // corners.
            GraphicUtility.deltaPoint(mX1Y1, mfX1Y1, mdX1Y1);
            GraphicUtility.deltaPoint(mX2Y2, mfX2Y2, mdX2Y2);
            GraphicUtility.deltaPoint(mX3Y3, mfX3Y3, mdX3Y3);
            GraphicUtility.deltaPoint(mX4Y4, mfX4Y4, mdX4Y4);
        }

        @Override
        public void start() {
            reset();
            BarcodeGraphicOverlay.this.invalidate();
        }

        @Override
        public void stop() {

        }

        /**
         * For the first 700 ms the frame moves forward. If at most 1400 ms have passed in total,
         * the phase timer restarts with mIsFallback set and the same 700 ms runs backward. After
         * that, reset starts a new cycle. With DecelerateInterpolator, a delta of 350 ms gives
         * coef 1 - (1 - 0.5)^2 = 0.75.
         */
        @Override
        public void modifyRectangle(Canvas canvas) {
            setBasePaint();
            long curTime = SystemClock.elapsedRealtime();
            mAnimationDuration = curTime - mAnimationStartTime;
            long delta = curTime - mStartTime;
            if (delta <= getDurationMs()) {
                float coef = mInterpolator.getInterpolation((float) delta / (float) getDurationMs());
                mDrawingPolygon.mX1Y1.set(!mIsFallback ? mX1Y1.x + mdX1Y1.x * coef : mfX1Y1.x - mdX1Y1.x * coef, !mIsFallback ? mX1Y1.y + mdX1Y1.y * coef : mfX1Y1.y - mdX1Y1.y * coef);
                mDrawingPolygon.mX2Y2.set(!mIsFallback ? mX2Y2.x + mdX2Y2.x * coef : mfX2Y2.x - mdX2Y2.x * coef, !mIsFallback ? mX2Y2.y + mdX2Y2.y * coef : mfX2Y2.y - mdX2Y2.y * coef);
                mDrawingPolygon.mX3Y3.set(!mIsFallback ? mX3Y3.x + mdX3Y3.x * coef : mfX3Y3.x - mdX3Y3.x * coef, !mIsFallback ? mX3Y3.y + mdX3Y3.y * coef : mfX3Y3.y - mdX3Y3.y * coef);
                mDrawingPolygon.mX4Y4.set(!mIsFallback ? mX4Y4.x + mdX4Y4.x * coef : mfX4Y4.x - mdX4Y4.x * coef, !mIsFallback ? mX4Y4.y + mdX4Y4.y * coef : mfX4Y4.y - mdX4Y4.y * coef);
                BarcodeGraphicOverlay.this.invalidate();
            } else if (mAnimationDuration <= getDurationMs() * 2) {
                mStartTime = SystemClock.elapsedRealtime();
                mIsFallback = true;
                BarcodeGraphicOverlay.this.invalidate();
            } else {
                reset();
                BarcodeGraphicOverlay.this.invalidate();
            }
        }

        /**
         * Both timers start from the same instant, so the forward and backward phases are measured
         * from one start.
         */
        @Override
        public void reset() {
            mAnimationDuration = 0;
            mIsFallback = false;
            mStartTime = SystemClock.elapsedRealtime();
            mAnimationStartTime = mStartTime;
        }
    }

    /**
     * Moves the outline from its last drawn position to the corners passed to startMoving over 600
     * ms, then switches to blinking.
     */
    private class MovingState extends BaseState {
        final PointF mX1Y1 = new PointF();
        final PointF mX2Y2 = new PointF();
        final PointF mX3Y3 = new PointF();
        final PointF mX4Y4 = new PointF();

        final PointF mfX1Y1 = new PointF();
        final PointF mfX2Y2 = new PointF();
        final PointF mfX3Y3 = new PointF();
        final PointF mfX4Y4 = new PointF();

        final PointF mdX1Y1 = new PointF();
        final PointF mdX2Y2 = new PointF();
        final PointF mdX3Y3 = new PointF();
        final PointF mdX4Y4 = new PointF();
        private long mStartTime;

        private static final long sDurationMs = 600;

        public MovingState() {
            super(sStateMoving, sDurationMs);
        }

        @Override
        public void start() {
            // Starts from the corners drawn most recently. If no frame was drawn yet, they are all
            // (0,0).
            mX1Y1.set(mDrawingPolygon.mX1Y1);
            mX2Y2.set(mDrawingPolygon.mX2Y2);
            mX3Y3.set(mDrawingPolygon.mX3Y3);
            mX4Y4.set(mDrawingPolygon.mX4Y4);

            GraphicUtility.deltaPoint(mX1Y1, mfX1Y1, mdX1Y1);
            GraphicUtility.deltaPoint(mX2Y2, mfX2Y2, mdX2Y2);
            GraphicUtility.deltaPoint(mX3Y3, mfX3Y3, mdX3Y3);
            GraphicUtility.deltaPoint(mX4Y4, mfX4Y4, mdX4Y4);

            reset();
            BarcodeGraphicOverlay.this.invalidate();
        }

        @Override
        public void stop() {

        }

        /**
         * The switch to blinking happens inside this draw call, once delta passes 600 ms.
         */
        @Override
        public void modifyRectangle(Canvas canvas) {
            setBasePaint();
            long delta = SystemClock.elapsedRealtime() - mStartTime;
            if (delta <= getDurationMs()) {
                float coef = mInterpolator.getInterpolation((float) delta / (float) getDurationMs());
                mDrawingPolygon.mX1Y1.set(mX1Y1.x + mdX1Y1.x * coef, mX1Y1.y + mdX1Y1.y * coef);
                mDrawingPolygon.mX2Y2.set(mX2Y2.x + mdX2Y2.x * coef, mX2Y2.y + mdX2Y2.y * coef);
                mDrawingPolygon.mX3Y3.set(mX3Y3.x + mdX3Y3.x * coef, mX3Y3.y + mdX3Y3.y * coef);
                mDrawingPolygon.mX4Y4.set(mX4Y4.x + mdX4Y4.x * coef, mX4Y4.y + mdX4Y4.y * coef);
                BarcodeGraphicOverlay.this.invalidate();
            } else {
                setState(mBlinkingState);
            }
        }

        @Override
        public void reset() {
            mStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Blinks the final outline by toggling its color every 60 ms, for a total of 4 * 60 * 2 = 480
     * ms.
     */
    private class BlinkingState extends BaseState {
        private long mBlinkStartTime;
        private int mBlinkedCount;
        private boolean mIsVisible = true;
        private long mAnimationStartTime;
        private static final long mBlinkTimeMs = 60;
        private static final int mBlinkingCount = 4;

        public BlinkingState() {
            super(sStateBlinking, mBlinkingCount * mBlinkTimeMs * 2);
        }

        @Override
        public void start() {
            reset();
            BarcodeGraphicOverlay.this.invalidate();
        }

        @Override
        public void stop() {

        }

        /**
         * The outline starts green. It toggles after each 60 ms slice, up to 4 times: green 0–60,
         * transparent 60–120, green 120–180, transparent 180–240, green 240–300. After that the
         * paint stays green until 480 ms. The color is set only while the slice is under 60 ms, so
         * on a toggle frame the previous color is drawn.
         */
        @Override
        public void modifyRectangle(Canvas canvas) {
            mPaint.setStrokeWidth(10);
            long curTime = SystemClock.elapsedRealtime();
            long animTime = curTime - mAnimationStartTime;
            if (animTime <= getDurationMs()) {
                long blinkTime = curTime - mBlinkStartTime;
                if (blinkTime <= mBlinkTimeMs) {
                    mPaint.setColor(mIsVisible ? getContext().getResources().getColor(R.color.appGreen) : Color.TRANSPARENT);
                } else {
                    if (mBlinkedCount < mBlinkingCount) {
                        ++mBlinkedCount;
                        mBlinkStartTime = SystemClock.elapsedRealtime();
                        mIsVisible = !mIsVisible;
                    }
                }
                BarcodeGraphicOverlay.this.invalidate();
            } else {
                // Ending here is what makes the listener fire after a full recognize-move-blink
                // sequence.
                setState(null);
            }
        }

        @Override
        public void reset() {
            mAnimationStartTime = SystemClock.elapsedRealtime();
            mBlinkedCount = 0;
            mIsVisible = true;
            mBlinkStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * An inner (non-static) class, so setBasePaint can change the overlay's shared mPaint.
     * setState calls start, and onDraw calls modifyRectangle once per frame.
     */
    public abstract class BaseState {
        private int mStateCode;
        private long mDurationMs;

        public BaseState(int stateCode, long animationDuration) {
            mStateCode = stateCode;
            mDurationMs = animationDuration;
        }

        public long getDurationMs() {
            return mDurationMs;
        }

        public int getStateCode() {
            return mStateCode;
        }

        public abstract void start();

        public abstract void stop();

        public abstract void modifyRectangle(Canvas canvas);

        public abstract void reset();

        /**
         * A white stroke 3 px wide, used by the recognizing and moving states. Blinking sets its
         * own width and color.
         */
        public void setBasePaint() {
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(3);
        }
    }

    /**
     * Called from setState(null), either when blinking finishes or when stopAnimating is called.
     */
    public interface AnimationListener {
        public void onAnimationEnd();
    }
}
