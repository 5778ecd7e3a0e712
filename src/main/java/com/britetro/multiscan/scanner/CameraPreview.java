package com.britetro.multiscan.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera preview: a SurfaceView, centred in this group, that shows the frames of
 * the camera given by setCamera. The camera hands each preview frame to the preview callback
 * given in the constructor; the first focus uses the auto-focus callback, which schedules the
 * ones after it.
 */
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";

    /**
     * Told the size of the shown preview once per camera, after the first layout with it.
     */
    public interface PreviewSizeCallback {
        void onSetPreviewSize(int width, int height);
    }

    private final SurfaceView mSurfaceView;
    private final Camera.PreviewCallback mPreviewCallback;
    private final Camera.AutoFocusCallback mAutoFocusCallback;
    private PreviewSizeCallback mPreviewSizeCallback;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private boolean mSurfaceReady;
    private boolean mPreviewSizeReported;

    public CameraPreview(Context context, Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        mPreviewCallback = previewCallback;
        mAutoFocusCallback = autoFocusCallback;
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView);
        mSurfaceView.getHolder().addCallback(this);
    }

    public void setPreviewSizeCallback(PreviewSizeCallback previewSizeCallback) {
        mPreviewSizeCallback = previewSizeCallback;
    }

    /**
     * A camera gets the preview callback at once, so its frames reach it as soon as its preview
     * runs; the preview starts when the surface is there. Null only lets the camera go: stopping
     * and releasing it is up to the caller.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        mPreviewSize = null;
        mPreviewSizeReported = false;
        if (camera != null) {
            camera.setPreviewCallback(mPreviewCallback);
            if (mSurfaceReady) {
                startPreview();
            }
            requestLayout();
        }
    }

    /**
     * Showing the surface view creates its surface, which starts the preview.
     */
    public void showSurfaceView() {
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the surface view destroys its surface; the next show makes a fresh one.
     */
    public void hideSurfaceView() {
        mSurfaceView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * The surface is laid out at the preview size, centred, scaled down with its aspect kept if
     * the preview is larger than this view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mCamera != null && mPreviewSize == null && width > 0 && height > 0) {
            mPreviewSize = choosePreviewSize(mCamera.getParameters().getSupportedPreviewSizes(), width, height);
            if (mSurfaceReady) {
                startPreview();
            }
        }

        int childWidth = width;
        int childHeight = height;
        if (mPreviewSize != null) {
            float scale = Math.min(1f, Math.min((float) width / mPreviewSize.width, (float) height / mPreviewSize.height));
            childWidth = Math.round(mPreviewSize.width * scale);
            childHeight = Math.round(mPreviewSize.height * scale);
        }
        int left = (width - childWidth) / 2;
        int top = (height - childHeight) / 2;
        mSurfaceView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        mSurfaceView.layout(left, top, left + childWidth, top + childHeight);

        if (mPreviewSize != null && !mPreviewSizeReported) {
            mPreviewSizeReported = true;
            final int reportedWidth = childWidth;
            final int reportedHeight = childHeight;
            // Posted, so the callback may add views without a layout pass running.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mPreviewSizeCallback != null && mCamera != null) {
                        mPreviewSizeCallback.onSetPreviewSize(reportedWidth, reportedHeight);
                    }
                }
            });
        }
    }

    /**
     * The largest size that fits into width x height, else the smallest one.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        Camera.Size smallest = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            int area = size.width * size.height;
            if (smallest == null || area < smallest.width * smallest.height) {
                smallest = size;
            }
            if (size.width <= width && size.height <= height
                    && (best == null || area > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
            if (mPreviewSize != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
            mCamera.autoFocus(mAutoFocusCallback);
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "preview start failed : " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
