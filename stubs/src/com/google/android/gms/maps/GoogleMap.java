// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps for Android), which can't run
// here. No renderer: it draws no tiles and no markers, but keeps its markers, camera (zoom held to
// 2..21), listeners and visible region (from the camera and its view's size, see Projection).
// Camera moves call the OnCameraChangeListener on the main thread, once for the moves made before
// it runs; the map counts as loaded once its view has a size. The stand-in draws nothing to tap,
// so performMarkerClick, performInfoWindowClick and performMapClick do what a tap does, and
// getMarkers lists the markers.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private View mView;
    private CameraPosition mCamera = CameraPosition.fromLatLngZoom(new LatLng(0D, 0D), MIN_ZOOM);
    private Marker mInfoWindowMarker;
    private boolean mMyLocationEnabled;
    private boolean mLoaded;
    private boolean mCameraChangePending;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;

    GoogleMap(Context context) {
        mContext = context;
    }

    /** SupportMapFragment shows the map in this view. */
    void setView(View view) {
        mView = view;
        mLoaded = false;
        onViewSizeChanged();
    }

    void onViewSizeChanged() {
        if (!mLoaded && mView != null && mView.getWidth() > 0 && mView.getHeight() > 0) {
            mLoaded = true;
            postMapLoaded();
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, viewWidth(), viewHeight(), density());
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.mMove.apply(mCamera, viewWidth(), viewHeight(), density());
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        mCamera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        // Moves made before the main thread runs are told once, with where the camera ended.
        if (!mCameraChangePending) {
            mCameraChangePending = true;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCameraChangePending = false;
                    if (mOnCameraChangeListener != null) {
                        mOnCameraChangeListener.onCameraChange(mCamera);
                    }
                }
            });
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The stand-in does not animate: the camera is moved at once and the callback finished. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    /** For Marker.remove. */
    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
    }

    /** For Marker: the marker whose info window shows, or null. */
    public Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    /** For Marker.showInfoWindow and hideInfoWindow. */
    public void setInfoWindowMarker(Marker marker) {
        mInfoWindowMarker = marker;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    /** Called once, when the map is loaded (at once if it already is). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mLoaded && callback != null) {
            postMapLoaded();
        }
    }

    /**
     * A tap on a marker: the listener may consume it; otherwise the camera centres on the marker
     * and its info window shows.
     */
    public void performMarkerClick(Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
    }

    /** A tap on the info window a marker shows. */
    public void performInfoWindowClick(Marker marker) {
        if (marker.isInfoWindowShown() && mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A tap on the map away from markers: closes the info window. */
    public void performMapClick(LatLng point) {
        mInfoWindowMarker = null;
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(point);
        }
    }

    private void postMapLoaded() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback callback = mOnMapLoadedCallback;
                if (callback != null) {
                    mOnMapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            }
        });
    }

    private int viewWidth() {
        return mView == null ? 0 : mView.getWidth();
    }

    private int viewHeight() {
        return mView == null ? 0 : mView.getHeight();
    }

    private float density() {
        return mContext.getResources().getDisplayMetrics().density;
    }
}
