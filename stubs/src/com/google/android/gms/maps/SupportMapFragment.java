// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps for Android), which
// can't run here. A support Fragment with a plain view (no map renderer, no tiles); getMapAsync
// calls back on the main thread with the stand-in GoogleMap once the view exists. With
// useViewLifecycleInFragment the map lives as long as the view, otherwise as the fragment.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private static final String sKeyViewLifecycle = "com.google.android.gms.maps.USE_VIEW_LIFECYCLE";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private GoogleMap mMap;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle args = new Bundle();
        args.putBoolean(sKeyViewLifecycle, options.getUseViewLifecycleInFragment());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(getContext().getApplicationContext());
        }
        MapView view = new MapView(getContext(), mMap);
        mMap.setView(view);
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            postMapReady(callback);
        }
        mPendingCallbacks.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getArguments() != null && getArguments().getBoolean(sKeyViewLifecycle)) {
            mMap = null;
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap != null && getView() != null) {
            postMapReady(callback);
        } else {
            mPendingCallbacks.add(callback);
        }
    }

    private void postMapReady(final OnMapReadyCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMap != null) {
                    callback.onMapReady(mMap);
                }
            }
        });
    }

    /** The map's plain view: a flat background; tells the map its size. */
    private static final class MapView extends View {
        private final GoogleMap mMap;

        MapView(Context context, GoogleMap map) {
            super(context);
            mMap = map;
            setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xDC));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mMap.onViewSizeChanged();
        }
    }
}
