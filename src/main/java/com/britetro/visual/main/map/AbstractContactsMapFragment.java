/*
 * Shows contacts on a Google map inside a fragment, loads them for the visible region and groups
 * nearby ones into clustered markers. Subclasses supply the contact stream, the chip-to-filter
 * mapping and the detail fragment; the base class handles the map, location, search, filters and
 * toolbar. onCreate builds the Play services client and reads the filters, onCreateView inflates
 * the layout and requests the map, and onMapReady places the camera. Each new camera position
 * records the visible area and reloads contacts, whose result goes to the cluster manager. Search
 * edits, filter dialog results and chip removals reload with the same filters map, search text and
 * area, and marker clicks open the contact in a child ObjectFragment.
 */
package com.britetro.visual.main.map;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.britetro.R;
import com.britetro.app.AppComponent;
import com.britetro.app.BritetroApplication;
import com.britetro.location.UserLocationManager;
import com.britetro.simpleobject.place.City;
import com.britetro.simpleobject.place.Contact;
import com.britetro.simpleobject.place.Location;
import com.britetro.simpleobject.place.LocationArea;
import com.britetro.utility.ActivityCompat;
import com.britetro.utility.ConvertUtility;
import com.britetro.utility.FileUtility;
import com.britetro.utility.classes.filter.FilterHelper;
import com.britetro.utility.classes.filter.FilterHelper.ChipFilterMap;
import com.britetro.utility.classes.filter.SingleFilterCategory;
import com.britetro.utility.utility.LocationUtility;
import com.britetro.utility.utility.Utility;
import com.britetro.utility.widget.ChipView;
import com.britetro.utility.widget.FilterDialogFragment;
import com.britetro.visual.objects.objectinfo.ObjectFragment;
import com.britetro.visual.utils.MainThreadSubscription;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The map is held only through a weak reference. The filters map, current area, contacts, camera
 * position and device location are written to saved state and read back in initArguments, so a
 * recreated fragment restores its camera without animation and keeps its filters.
 */
public abstract class AbstractContactsMapFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener, GoogleMap.OnCameraChangeListener, FilterDialogFragment.FilterResult, ObjectFragment.StateCallback {
    /**
     * Padding in dp around the bounds used when zooming to a cluster whose items sit at different
     * positions; it is converted to pixels where it is used.
     */
    private static final int PADDING_BOUNDS_DP = 60;
    private static final String sKeyTitle = "key_title";
    private static final String mKeyContacts = "key_contacts";
    private static final String mKeyCameraPosition = "key_camera_position";
    private static final String mKeyDeviceLocation = "key_device_location";
    /**
     * Quiet period for search edits: a reload runs only after 2000 ms with no further text change.
     */
    private static final int mThrottleTimeOutMills = 2000;
    private static final String sKeyCurrentLocationArea = "location_area_key";

    /**
     * Callers put filter categories and filter names into the arguments under these keys;
     * KEY_FILTERS is also reused for the categories in saved state.
     */
    public static final String KEY_FILTERS = "key_partners_filters";
    public static final String KEY_FILTERS_NAMES = "key_filters_names";

    /**
     * Request codes that onActivityResult uses to tell a filter dialog result from a Play services
     * resolution result.
     */
    private static final int mRequestCodeFilterDialog = 1;
    private static final int mRequestResolveError = 2;
    private static final float sZoomCoefficient = 0.008f;
    /**
     * Zoom used whenever the camera is centred on a single point by moveCamera or
     * initCameraPosition(Location).
     */
    private static final float mDefaultZoomLevel = 12f;
    private Toolbar mToolbar;
    /**
     * Last position seen by onCameraChange; setting it to null makes the next camera change count
     * as new and trigger a load.
     */
    private CameraPosition mCameraPosition;
    private GoogleApiClient mGoogleApiClient;

    private Map<String, SingleFilterCategory> mFiltersMap;
    private Map<String, ChipView> mChipViews;

    private EditText mEditText;

    /**
     * Weak, so getMap returns null once the map is released or onDestroyView clears the reference.
     */
    private WeakReference<GoogleMap> mGoogleMapRef;
    private ArrayList<String> mFilterKeys;
    private Location mDeviceLocation;
    /**
     * Position of the marker whose info window was open after the last marker click; the renderer
     * reopens that window after reclustering, and a map click clears it.
     */
    private LatLng mSelectedPosition;
    /**
     * Running toolbar show/hide animation; it is cancelled before a new one starts.
     */
    private AnimatorSet mToolbarAnimator = null;
    /**
     * Subscription to throttled search text; replaced on each initCameraPosition and released in
     * onDestroyView.
     */
    private Subscription mThrottleSubscription;
    private View mBMyLocation;
    /**
     * The in-flight contacts load. Only one is kept, because each reload cancels the previous one.
     */
    private Subscription mContactsSubscription;
    private ClusterManager<ContactClusterItem> mClusterManager;
    private ProgressBar mContactsProgress;
    /**
     * Bounds of the visible region at the last camera change, passed to addressesObservable; null
     * until the first change or a restore.
     */
    private LocationArea mCurrentLocationArea;
    private ContactItemRenderer mMarkerRenderer;
    /**
     * Latest contacts returned for the current area; it is kept as an ArrayList so it can be put
     * into saved state.
     */
    private ArrayList<Contact> mCurrentAreaContacts;
    UserLocationManager mUserLocationManager;
    private View mRootView;
    /**
     * Toolbar insets captured on the first inset pass, so a recreated view can apply them without
     * waiting for another pass.
     */
    private WindowInsetsCompat mToolbarInsets;

    /**
     * Puts the toolbar title into the given bundle, or into a new one when args is null, and
     * returns it; initToolbar reads it back. For example, wrapStarterArgs(null, "Shops") returns a
     * new bundle holding only the title.
     */
    public static Bundle wrapStarterArgs(Bundle args, String title) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString(sKeyTitle, title);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location manager supplies the last known location and the fallback city used when
        // there is no location.
        mUserLocationManager = BritetroApplication.getAppComponent(getContext()).locationManager();
        // The client is built with this fragment as both callbacks. It is connected in onStart and
        // onMapReady and disconnected in onStop and onDestroyView.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Runs last because it needs the arguments and restores state; initToolbar later reads the
        // map it fills.
        initArguments(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.partners_map_layout, container, false);
        // Stored before initView, which looks up every view through mRootView.
        mRootView = view;
        initView();
        // Asks for a fresh inset pass so the inset listeners installed by initView run for the new
        // view.
        if (container != null) {
            ViewCompat.requestApplyInsets(container);
        }
        return view;
    }

    public AppComponent getAppComponent() {
        return BritetroApplication.getAppComponent(getContext());
    }

    @Nullable
    public CameraPosition getLastCameraPosition() {
        return mCameraPosition;
    }

    /**
     * The progress bar is found before initToolbar runs because applyToolbarInsets pads it. After
     * the views are found, initView installs inset listeners, registers chips and either creates
     * or reuses the map fragment.
     */
    protected void initView() {
        View mapView = mRootView.findViewById(R.id.map);
        if (mapView != null) {
            applyStatusBarInsets(mapView);
        }
        mContactsProgress = (ProgressBar) mRootView.findViewById(R.id.pbContactProgress);
        mBMyLocation = mRootView.findViewById(R.id.fabMyLocation);
        applyStatusBarInsets(mBMyLocation);
        // Only direct children of the chip container that are ChipView and whose id maps to a
        // non-empty filter name are registered, keyed by that name; without a ChipFilterMap the
        // map stays empty.
        FilterHelper.ChipFilterMap cpMap = getChipFilterMap();
        mChipViews = new HashMap<>();
        if (cpMap != null) {
            ViewGroup scrollContainer = (ViewGroup) mRootView.findViewById(R.id.llChipsContainer);
            int childCount = scrollContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = scrollContainer.getChildAt(i);
                if (!(child instanceof ChipView)) {
                    continue;
                }
                String filterName = cpMap.getFilterNameForChipId(child.getId());
                if (!TextUtils.isEmpty(filterName)) {
                    ChipView chipView = (ChipView) child;
                    chipView.setOnRemoveClickListener(mOnChipRemoveClickListener);
                    chipView.setOnClickListener(mOnChipClickListener);
                    mChipViews.put(filterName, chipView);
                }
            }
        }
        mToolbar = (Toolbar) mRootView.findViewById(R.id.tbBritetro);
        initToolbar();
        mEditText = (EditText) mRootView.findViewById(R.id.etSearch);
        // After recreation the child fragment manager already holds the map fragment, so it is
        // reused instead of stacking a second one; both branches end in onMapReady.
        if (getChildFragmentManager().findFragmentById(R.id.map) == null) {
            GoogleMapOptions options = new GoogleMapOptions();
            // Ties the map's lifecycle to the map fragment's view, so the map view is released
            // with that view.
            options.useViewLifecycleInFragment(true);
            SupportMapFragment fragment = SupportMapFragment.newInstance(options);
            getChildFragmentManager().beginTransaction().replace(R.id.map, fragment, "google_map_fragment").commit();
            fragment.getMapAsync(this);
        } else {
            getMapFragment().getMapAsync(this);
        }
    }

    @NonNull
    private SupportMapFragment getMapFragment() {
        return ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
    }

    /**
     * Falls back to the default title when the arguments carry none, and assumes getArguments is
     * non-null as initArguments does. The filter item is removed when there are no categories. The
     * search group stays disabled until initThrottleObservable enables it.
     */
    private void initToolbar() {
        Bundle args = getArguments();
        mToolbar.setTitle(args.containsKey(sKeyTitle) ? args.getString(sKeyTitle) : getString(R.string.partners_title));
        mToolbar.inflateMenu(R.menu.partner_search);
        if (mFiltersMap.isEmpty()) {
            mToolbar.getMenu().removeItem(R.id.mFilter);
        }
        mToolbar.setOnMenuItemClickListener(mOnMenuItemClickListener);
        mToolbar.getMenu().removeGroup(R.id.gMap);
        mToolbar.getMenu().setGroupEnabled(R.id.gSearch, false);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
        ActivityCompat.setSupportActionBar(getActivity(), mToolbar);
        // On the first view creation a listener stores a copy of the insets, applies them and
        // consumes them, so views below the toolbar do not receive the system window insets again.
        // Later views reuse the stored copy directly.
        if (mToolbarInsets == null) {
            ViewCompat.setOnApplyWindowInsetsListener(mToolbar, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    mToolbarInsets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(),
                            insets.getSystemWindowInsetTop(),
                            insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                    applyToolbarInsets(insets);
                    return insets.consumeSystemWindowInsets();
                }
            });
        } else {
            applyToolbarInsets(mToolbarInsets);
        }
    }

    /**
     * Uses all four system insets as the toolbar's margins and as the progress bar's padding, so
     * both sit clear of the status and navigation bars.
     */
    private void applyToolbarInsets(WindowInsetsCompat insets) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
        mlp.setMargins(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        mToolbar.setLayoutParams(mlp);
        mContactsProgress.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }

    /**
     * The original margins are copied once, so every inset pass adds the insets to the layout's
     * own margins rather than to margins already grown. For example, a top margin of 16 px with a
     * 24 px inset stays at 40 px on each pass instead of becoming 64. Views whose layout params
     * are not MarginLayoutParams are left alone, and the insets are returned unconsumed.
     */
    private void applyStatusBarInsets(View view) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams sourceMlp = new ViewGroup.MarginLayoutParams(
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams()
            );
            ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    mlp.setMargins(sourceMlp.leftMargin + insets.getSystemWindowInsetLeft(),
                            sourceMlp.topMargin + insets.getSystemWindowInsetTop(),
                            sourceMlp.rightMargin + insets.getSystemWindowInsetRight(),
                            sourceMlp.bottomMargin + insets.getSystemWindowInsetBottom());
                    v.setLayoutParams(mlp);
                    return insets;
                }
            });
        }
    }

    /**
     * Filter categories come from the arguments on first creation and from saved state afterwards,
     * and the latter path also restores area, contacts, camera and device location. A missing list
     * becomes an empty map. Categories with the same name collapse into the last one.
     */
    @SuppressWarnings("unchecked")
    protected void initArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        mFilterKeys = args.getStringArrayList(KEY_FILTERS_NAMES);
        List<SingleFilterCategory> filterCategories;
        if (savedInstanceState == null) {
            filterCategories = (ArrayList<SingleFilterCategory>) args.<SingleFilterCategory>getParcelableArrayList(KEY_FILTERS);
        } else {
            filterCategories = (ArrayList<SingleFilterCategory>) savedInstanceState.<SingleFilterCategory>getParcelableArrayList(KEY_FILTERS);
            mCurrentLocationArea = savedInstanceState.getParcelable(sKeyCurrentLocationArea);
            mCurrentAreaContacts = savedInstanceState.getParcelableArrayList(mKeyContacts);
            mCameraPosition = savedInstanceState.getParcelable(mKeyCameraPosition);
            mDeviceLocation = savedInstanceState.getParcelable(mKeyDeviceLocation);
        }
        if (filterCategories == null) {
            filterCategories = new ArrayList<>();
        }
        mFiltersMap = new HashMap<>();
        for (SingleFilterCategory fc : filterCategories) {
            String key = fc.getName();
            mFiltersMap.put(key, fc);
        }
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful resolution the client connects again, unless it is already connected
        // or connecting.
        if (requestCode == mRequestResolveError) {
            if (resultCode == Activity.RESULT_OK) {
                if (!mGoogleApiClient.isConnected() &&
                        !mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
            }
        } else if (requestCode == mRequestCodeFilterDialog) {
            // Filter results are applied whatever the result code is.
            onDone(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Applies the dialog result to the filters map and chip views, then reloads with the current
     * search text and area.
     */
    @Override
    public void onDone(Intent data) {
        FilterHelper.processFilterDialogResult(mFiltersMap, mChipViews, data);
        reloadAddressesInternal();
    }

    @Override
    public void onDestroyView() {
        // Teardown order: stop search throttling, cancel the contact load, and remove location
        // updates while the client is still connected, since removeLocationUpdate does nothing
        // once it is disconnected.
        if (mThrottleSubscription != null) {
            mThrottleSubscription.unsubscribe();
            mThrottleSubscription = null;
        }
        unsubscribe();
        removeLocationUpdate();
        mGoogleApiClient.disconnect();
        // Dropping the cluster manager makes the next showContacts build a new one against the new
        // map.
        if (mClusterManager != null) {
            mClusterManager.clearItems();
            mClusterManager = null;
        }
        if (mGoogleMapRef != null) {
            // Clearing the reference lets the next onMapReady store the new map, because it
            // replaces the reference only when it is empty.
            mGoogleMapRef.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The filter categories are copied into a list because the bundle needs an ArrayList.
        outState.putParcelableArrayList(KEY_FILTERS, new ArrayList<>(mFiltersMap.values()));
        outState.putParcelableArrayList(mKeyContacts, mCurrentAreaContacts);
        outState.putParcelable(mKeyDeviceLocation, mDeviceLocation);
        outState.putParcelable(mKeyCameraPosition, mCameraPosition);
        outState.putParcelable(sKeyCurrentLocationArea, mCurrentLocationArea);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // An existing live map is kept; only a missing or released reference is replaced.
        if (mGoogleMapRef == null || mGoogleMapRef.get() == null) {
            mGoogleMapRef = new WeakReference<>(googleMap);
        }
        mDeviceLocation = mUserLocationManager.getLastLocation();
        // The custom my-location button is shown only with location permission. A tap centres on
        // the fused provider's last fix and does nothing when there is none.
        if (LocationUtility.isCoarseOrFineLocationPermissionGranted(getContext())) {
            googleMap.setMyLocationEnabled(true);
            mBMyLocation.setVisibility(View.VISIBLE);
            mBMyLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.location.Location myLocation =
                            LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (myLocation != null) {
                        moveCamera(myLocation);
                    }
                }
            });
        } else {
            mBMyLocation.setVisibility(View.GONE);
            mBMyLocation.setOnClickListener(null);
        }
        // The map's own location button and zoom controls are turned off in favour of the
        // fragment's button and gestures.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.setOnCameraChangeListener(this);
        // A saved camera is restored without animation. Otherwise the camera animates to the last
        // known location or to the city centre, and the client connects to request a fresh fix.
        if (mCameraPosition != null) {
            initCameraPosition(mCameraPosition, false);
        } else {
            Location lastLocation = mUserLocationManager.getLastLocation();
            City locationCity = mUserLocationManager.getLocationCity();
            // Location is built with longitude first and latitude second, the order used
            // throughout this class.
            initCameraPosition(lastLocation == null ? new Location(locationCity.longitude, locationCity.latitude) :
                    lastLocation);
            mGoogleApiClient.connect();
        }
    }

    /**
     * When the provider reports location as available, asks for one high-accuracy fix that expires
     * after 10 s; the fix arrives in onLocationChanged. If the provider reports no location,
     * nothing is requested.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d("Britetro_", "on connected");
        LocationAvailability locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability
                (mGoogleApiClient);
        if (locationAvailability != null) {
            if (locationAvailability.isLocationAvailable()) {
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setExpirationDuration(10000);
                locationRequest.setNumUpdates(1);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                        locationRequest, this);
            }
        }
    }

    /**
     * Reconnects right away; onConnected will then request a fix again.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("Britetro_", "on suspended");
        mGoogleApiClient.connect();
    }

    /**
     * A resolvable failure starts the resolution with mRequestResolveError, which onActivityResult
     * answers by reconnecting; if the intent cannot be sent, the client simply retries. A
     * user-resolvable error shows the Play services dialog. Anything else shows a toast and falls
     * back to the city centre, which is also stored as the device location.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), mRequestResolveError);
            } catch (IntentSender.SendIntentException e) {
                mGoogleApiClient.connect();
            }
        } else {
            int errorCode = connectionResult.getErrorCode();
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            if (apiAvailability.isUserResolvableError(errorCode)) {
                apiAvailability.showErrorDialogFragment(getActivity(), errorCode, mRequestResolveError);
            } else {
                Toast.makeText(getContext(), GooglePlayServicesUtil.getErrorString(errorCode),
                        Toast.LENGTH_LONG).show();
                City currentCity = mUserLocationManager.getLocationCity();
                initCameraPosition(mDeviceLocation = new Location(currentCity.longitude, currentCity.latitude));
            }
        }
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // Stops updates first, since one fix is all this screen needs; the camera move that
        // follows triggers a reload through onCameraChange.
        removeLocationUpdate();
        mDeviceLocation = new Location(location.getLongitude(), location.getLatitude());
        moveCamera(mDeviceLocation);
    }

    /**
     * An unchanged position is ignored. Otherwise the cluster manager reclusters for the new zoom,
     * the position is recorded, and the area is rebuilt from the visible region's near-left and
     * far-right corners before contacts reload.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (!cameraPosition.equals(mCameraPosition)) {
            if (mClusterManager != null) {
                mClusterManager.onCameraChange(cameraPosition);
            }
            mCameraPosition = cameraPosition;
            GoogleMap map = getMap();
            if (map != null) {
                VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
                LatLng nearLeft = visibleRegion.nearLeft;
                LatLng farRight = visibleRegion.farRight;
                mCurrentLocationArea = new LocationArea(new Location(nearLeft.longitude, nearLeft.latitude),
                        new Location(farRight.longitude, farRight.latitude));
                loadAddresses();
            }
        }
    }

    @Nullable
    private GoogleMap getMap() {
        return mGoogleMapRef == null ? null : mGoogleMapRef.get();
    }

    /**
     * Builds a position at the default zoom and moves there with animation.
     */
    private void initCameraPosition(Location deviceLocation) {
        CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(
                deviceLocation.getLatitude(), deviceLocation.getLongitude()), mDefaultZoomLevel);
        initCameraPosition(cameraPosition, true);
    }

    private void moveCamera(android.location.Location location) {
        moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Animates to the point at zoom 12 and does nothing when the map is gone. Unlike
     * initCameraPosition it keeps mCameraPosition and leaves the search subscription as it is.
     */
    protected void moveCamera(LatLng latLng) {
        CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(latLng, mDefaultZoomLevel);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        GoogleMap map = getMap();
        if (map != null) {
            map.animateCamera(cameraUpdate);
        }
    }

    protected void moveCamera(Location deviceLocation) {
        moveCamera(new LatLng(deviceLocation.getLatitude(), deviceLocation.getLongitude()));
    }

    /**
     * mCameraPosition is cleared so the camera change that follows never equals the stored value
     * and always loads contacts, even when a restored position is set again. The search throttle
     * is then restarted.
     */
    protected void initCameraPosition(CameraPosition cameraPosition, boolean animated) {
        mCameraPosition = null;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        GoogleMap map = getMap();
        if (map != null) {
            if (animated) {
                map.animateCamera(cameraUpdate);
            } else {
                map.moveCamera(cameraUpdate);
            }
        }
        initThrottleObservable();
    }

    private void showContacts() {
        GoogleMap googleMap = getMap();
        if (googleMap != null) {
            // The cluster manager, its renderer and the map's click listeners are created lazily
            // on the first result and reused after that.
            if (mClusterManager == null) {
                mClusterManager = new ClusterManager<>(getContext(), googleMap);
                mClusterManager.setRenderer(mMarkerRenderer =
                        new ContactItemRenderer(getContext(), googleMap, mClusterManager));
                googleMap.setOnMapClickListener(mOnMapClickListener);
                googleMap.setOnMarkerClickListener(mOnMarkerClickListener);
                googleMap.setOnInfoWindowClickListener(mOnMarkerInfoWindowClickListener);
                mClusterManager.setOnClusterClickListener(mOnClusterClickListener);
            }
            // Items are fully replaced on every result, and cluster() redraws the markers for the
            // new set.
            mClusterManager.clearItems();
            ContactClusterItem contactClusterItem;
            // mCurrentAreaContacts is set by ContactsSubscriber just before this call.
            for (Contact contact : mCurrentAreaContacts) {
                contactClusterItem = new ContactClusterItem(contact);
                mClusterManager.addItem(contactClusterItem);
            }
            mClusterManager.cluster();
        }
    }

    /**
     * Forwards to the overridable onClusterClick.
     */
    ClusterManager.OnClusterClickListener<ContactClusterItem> mOnClusterClickListener =
            new ClusterManager.OnClusterClickListener<ContactClusterItem>() {
                @Override
                public boolean onClusterClick(Cluster<ContactClusterItem> cluster) {
                    return AbstractContactsMapFragment.this.onClusterClick(cluster);
                }
            };

    /**
     * When the items are at different positions the camera zooms to their bounds with 60 dp
     * padding. When every item shares one position, zooming cannot separate them, so the camera
     * centres there and a dialog lists the items instead; two contacts at the same address take
     * this path. It always returns true, so the click is consumed.
     */
    protected boolean onClusterClick(Cluster<ContactClusterItem> cluster) {
        GoogleMap map = getMap();
        if (map != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean isAllEquals = true;
            LatLng prevLatLng = null;
            LatLng latLng = null;
            for (ContactClusterItem item : cluster.getItems()) {
                latLng = item.getPosition();
                // Once one position differs the flag stays false and comparing stops.
                if (prevLatLng != null && isAllEquals) {
                    isAllEquals = latLng.equals(prevLatLng);
                }
                builder.include(latLng);
                prevLatLng = latLng;
            }
            CameraUpdate update;
            if (!isAllEquals) {
                update = CameraUpdateFactory.newLatLngBounds(builder.build(),
                        ConvertUtility.dpToPixels(getContext(), PADDING_BOUNDS_DP));
            } else {
                update = latLng == null ? null : CameraUpdateFactory.newLatLng(latLng);
                ClusterItemsDialog itemsDialog = ClusterItemsDialog.createInstance(cluster.getItems());
                itemsDialog.show(getChildFragmentManager(), "cluster_equal_items_dialog");
            }
            if (update != null) {
                map.animateCamera(update);
            }
        }
        return true;
    }

    private final GoogleMap.OnMarkerClickListener mOnMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // The handler runs first. If the marker's info window is then open its position is
            // remembered, so the renderer can reopen it after reclustering; otherwise the
            // selection is cleared.
            boolean res = AbstractContactsMapFragment.this.onMarkerClick(marker);
            mSelectedPosition = marker.isInfoWindowShown() ? marker.getPosition() : null;
            return res;
        }
    };

    /**
     * The renderer returns an item only for a single-contact marker; for anything else the click
     * is handed to the cluster manager, which routes cluster clicks to mOnClusterClickListener. A
     * contact marker shows the contact without expanding the panel, pans to it over 200 ms and
     * returns true to consume the click.
     */
    protected boolean onMarkerClick(Marker marker) {
        ContactClusterItem clusterItem = mMarkerRenderer.getClusterItem(marker);
        boolean onMarkerClick;
        if (clusterItem == null) {
            onMarkerClick = mClusterManager.onMarkerClick(marker);
        } else {
            Contact item = clusterItem.getContact();
            pickContact(item, false);
            GoogleMap map = mGoogleMapRef.get();
            if (map != null) {
                map.animateCamera(CameraUpdateFactory.newLatLng
                        (marker.getPosition()), 200, null);
            }
            onMarkerClick = true;
        }
        return onMarkerClick;
    }

    /**
     * Empty hook, called by mOnMarkerInfoWindowClickListener for a resolved contact.
     */
    protected void onMarkerInfoWindowClick(@NonNull Contact contact, @NonNull Marker marker) {

    }

    /**
     * With no ObjectFragment in the info container, one is created by the subclass and added, and
     * the contact is set on it. An existing fragment reloads only when setContact reports a
     * change. expand opens the panel. The result is whether the shown contact changed, and it is
     * false when the subclass returns null.
     */
    protected boolean pickContact(Contact item, boolean expand) {
        boolean isContactChanged = false;
        ObjectFragment fragment = getMarkerFragment();
        if (fragment == null) {
            fragment = createObjectFragment(item);
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.flMarkerInfo, fragment).commit();
                fragment.setContact(item);
                isContactChanged = true;
            }
        } else {
            isContactChanged = fragment.setContact(item);
            if (isContactChanged) {
                fragment.reloadObjectInfo();
            }
        }
        if (fragment != null && expand) {
            fragment.setCollapsed(false);
        }
        return isContactChanged;
    }

    private final GoogleMap.OnMapClickListener mOnMapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Clearing the selection keeps the renderer from reopening an info window after the
            // next recluster.
            mSelectedPosition = null;
            Utility.hideSoftKeyboard(getContext(), mEditText);
            AbstractContactsMapFragment.this.onMapClick(latLng);
        }
    };

    /**
     * Empty hook, called after a map click has cleared the selection and hidden the keyboard.
     */
    protected void onMapClick(LatLng latLng) {

    }

    private void loadAddresses() {
        reloadAddressesInternal();
    }

    private void reloadAddressesInternal() {
        // Cancelling the previous load means only the newest query's results reach showContacts.
        unsubscribe();
        mContactsSubscription = addressesObservable(mFiltersMap, getSearchText(), mCurrentLocationArea)
                .map(new Func1<List<Contact>, ArrayList<Contact>>() {
                    @Override
                    public ArrayList<Contact> call(List<Contact> balloons) {
                        // The result is copied into an ArrayList so it can be stored in saved
                        // state.
                        return new ArrayList<>(balloons);
                    }
                })
                .subscribe(new ContactsSubscriber());
    }

    /**
     * Subclasses return contacts for the filters, the search text (possibly empty) and the area,
     * which may be null before the first camera change. ContactsSubscriber touches views without
     * changing threads, so results must arrive on the main thread.
     */
    protected abstract Observable<List<Contact>> addressesObservable(Map<String, SingleFilterCategory> filtersMap,
                                                                     String searchText,
                                                                     LocationArea locationArea);

    private String getSearchText() {
        return mEditText.getText().toString();
    }

    private void unsubscribe() {
        if (mContactsSubscription != null) {
            mContactsSubscription.unsubscribe();
            mContactsSubscription = null;
        }
    }

    private void removeLocationUpdate() {
        // Updates can be removed only through a connected client.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * A text watcher is wrapped in an Observable. Each subscription adds a watcher, and
     * unsubscribing removes it through MainThreadSubscription. throttleWithTimeout passes only the
     * last text after 2 s of quiet, so typing "ca" and then "caf" within 2 s gives one reload. The
     * previous subscription is dropped first so its watcher is removed.
     */
    private void initThrottleObservable() {
        Observable<String> stringObservable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                final TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Stops emitting once unsubscribed, even if the watcher has not been
                        // removed yet.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(String.valueOf(s));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                mEditText.addTextChangedListener(textWatcher);
                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        mEditText.removeTextChangedListener(textWatcher);
                    }
                });
            }
        });
        if (mThrottleSubscription != null) {
            mThrottleSubscription.unsubscribe();
        }
        mThrottleSubscription = stringObservable.throttleWithTimeout(mThrottleTimeOutMills, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The emitted text is not used; the reload reads the current text from the
                        // field.
                        reloadAddressesInternal();
                    }
                });
        mToolbar.getMenu().setGroupEnabled(R.id.gSearch, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting here leads to onConnected, which requests a single fix.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    /**
     * Shows the contact and expands its panel.
     */
    protected void onClusterItemInfoWindowClick(@NonNull Contact balloon) {
        pickContact(balloon, true);
    }

    /**
     * Search toggles the text field. Filter opens a dialog with every category. Other items return
     * false so they are handled elsewhere.
     */
    private final Toolbar.OnMenuItemClickListener mOnMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean result = true;
            switch (item.getItemId()) {
                case R.id.mSearch:
                    toggleSearchField();
                    break;
                case R.id.mFilter:
                    showFiltersDialog(null, mFiltersMap.values());
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }
    };

    /**
     * The dialog is shown as a child fragment, and its result comes back through onDone.
     */
    private void showFiltersDialog(String title, Collection<SingleFilterCategory> filters) {
        FilterDialogFragment fdf = FilterHelper.createFilterDialogFragment(title, filters);
        fdf.show(getChildFragmentManager(), "filter_partners");
    }

    private void toggleSearchField() {
        // Hiding the field also hides the keyboard; showing it focuses the field and opens the
        // keyboard.
        boolean visible = mEditText.getVisibility() == View.VISIBLE;
        mEditText.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (visible) {
            Utility.hideSoftKeyboard(getContext(), mEditText);
        } else {
            mEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, 0);
        }
    }

    /**
     * The toolbar is hidden while the detail panel is expanded or moving and shown when it
     * collapses. Expanded or moving with the toolbar already at alpha 0 does nothing. Otherwise a
     * running animation loses its listeners before it is cancelled, so its end handler cannot
     * override the new state. The new animation fades and slides over 250 ms: collapsed goes from
     * alpha 0 at minus its height to alpha 1 at 0, and the other states do the reverse.
     */
    @Override
    public void onStateChanged(@ObjectFragment.State int state) {
        final float toolbarAlpha = ViewCompat.getAlpha(mToolbar);

        if (state == ObjectFragment.STATE_EXPANDED && toolbarAlpha == 0) {
            return;
        }
        if (state == ObjectFragment.STATE_MOVING && toolbarAlpha == 0) {
            return;
        }
        if (mToolbarAnimator != null) {
            mToolbarAnimator.removeAllListeners();
            mToolbarAnimator.cancel();
        }
        mToolbarAnimator = new AnimatorSet();
        mToolbarAnimator.setDuration(250);
        ObjectAnimator appearance;
        ObjectAnimator moving;
        final float endAlpha;
        final float endTranslation;
        if (state == ObjectFragment.STATE_COLLAPSED) {
            endAlpha = 1f;
            endTranslation = 0;
            appearance = ObjectAnimator.ofFloat(mToolbar, "alpha", new float[]{0f, endAlpha});
            moving = ObjectAnimator.ofFloat(mToolbar, "translationY", new float[]{-mToolbar.getHeight(), endTranslation});
        } else {
            endAlpha = 0f;
            endTranslation = -mToolbar.getHeight();
            appearance = ObjectAnimator.ofFloat(mToolbar, "alpha", new float[]{1f, endAlpha});
            moving = ObjectAnimator.ofFloat(mToolbar, "translationY", new float[]{0f, endTranslation});
        }
        mToolbarAnimator.play(appearance).with(moving);
        mToolbarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the final alpha and position and shows the my-location button only while
                // the toolbar is visible.
                ViewCompat.setAlpha(mToolbar, endAlpha);
                mToolbar.setTop((int) endTranslation);
                mBMyLocation.setVisibility(endAlpha == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mToolbarAnimator.start();
    }

    /**
     * Loading state changes of the detail fragment are ignored.
     */
    @Override
    public void onLoadingStateChanged(@ObjectFragment.LoadingState int state) {

    }

    /**
     * Returns the child in the marker info container only when it is an ObjectFragment, otherwise
     * null.
     */
    @Nullable
    private ObjectFragment getMarkerFragment() {
        ObjectFragment objectFragment = null;
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.flMarkerInfo);
        if (fragment != null && fragment instanceof ObjectFragment) {
            objectFragment = (ObjectFragment) fragment;
        }
        return objectFragment;
    }

    protected abstract ChipFilterMap getChipFilterMap();

    protected abstract ObjectFragment createObjectFragment(@NonNull Contact contact);

    /**
     * The progress bar shows from subscription start until completion or error. Each result
     * replaces the stored contacts and redraws the markers; an error only hides the progress, so
     * the previous markers stay.
     */
    private class ContactsSubscriber extends Subscriber<ArrayList<Contact>> {

        @Override
        public void onStart() {
            super.onStart();
            mContactsProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCompleted() {
            mContactsProgress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onError(Throwable e) {
            mContactsProgress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onNext(ArrayList<Contact> contacts) {
            mCurrentAreaContacts = contacts;
            showContacts();
        }
    }

    /**
     * Opens the dialog for this chip's single category, titled with its filter name.
     */
    private final View.OnClickListener mOnChipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            ChipFilterMap cpMap = getChipFilterMap();
            String filterName = cpMap.getFilterNameForChipId(v.getId());
            SingleFilterCategory filterCategory = mFiltersMap.get(filterName);
            showFiltersDialog(cpMap.getFilterNameForChipId(v.getId()), Collections.singletonList(filterCategory));
        }
    };

    /**
     * Resets only this chip's filter, then reloads.
     */
    private final View.OnClickListener mOnChipRemoveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            ChipFilterMap cpMap = getChipFilterMap();
            String filterName = cpMap.getFilterNameForChipId(v.getId());
            FilterHelper.resetFilter(mFiltersMap, mChipViews, filterName);
            reloadAddressesInternal();
        }
    };

    private final GoogleMap.OnInfoWindowClickListener mOnMarkerInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // The renderer maps the clicked marker back to its contact item.
            Contact markerContact = mMarkerRenderer.getClusterItem(marker).getContact();
            if (markerContact != null) {
                AbstractContactsMapFragment.this.onMarkerInfoWindowClick(markerContact, marker);
            }
        }
    };

    /**
     * Each contact is drawn as a 40 dp marker, and any group of two or more is drawn as a cluster.
     * A marker at the selected position gets its info window reopened after rendering.
     */
    private class ContactItemRenderer extends DefaultClusterRenderer<ContactClusterItem> {
        private static final int sMarkerSizeDp = 40;

        public ContactItemRenderer(Context context, GoogleMap map, ClusterManager<ContactClusterItem> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(ContactClusterItem item, MarkerOptions markerOptions) {
            int width = ConvertUtility.dpToPixels(getContext(), sMarkerSizeDp);
            int height = ConvertUtility.dpToPixels(getContext(), sMarkerSizeDp);
            Contact contact = item.getContact();
            // The icon is scaled to the dp size converted to pixels for this screen.
            Bitmap marketBitmap = FileUtility.convertToBitmap(getResources().getDrawable(R.drawable.place_marker_blue), width, height);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(marketBitmap));

            // The info window anchors at the horizontal centre of the icon, 20% down from its top.
            markerOptions
                    .infoWindowAnchor(0.5f, 0.2f)
                    .icon(BitmapDescriptorFactory.fromBitmap(marketBitmap));

            // With a name, the name becomes the title and the address becomes the snippet; without
            // one, the address becomes the title.
            if (!TextUtils.isEmpty(contact.getName())) {
                markerOptions.title(contact.getName());
                markerOptions.snippet(contact.getAddress());
            } else {
                markerOptions.title(contact.getAddress());
            }
        }

        @Override
        protected void onClusterItemRendered(ContactClusterItem clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            if (mSelectedPosition != null) {
                if (marker.getPosition().equals(mSelectedPosition)) {
                    marker.showInfoWindow();
                }
            }
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<ContactClusterItem> cluster) {
            // Two items are enough to draw a cluster instead of separate markers.
            return cluster.getSize() > 1;
        }
    }

    /**
     * Wraps a contact for clustering. Its position is taken once from the contact's location at
     * construction, so that location must be non-null.
     */
    protected static class ContactClusterItem implements ClusterItem {
        private LatLng _latLng;
        private Contact _contact;

        public ContactClusterItem(Contact contact) {
            _latLng = new LatLng(contact.getLocation().getLatitude(), contact.getLocation().getLongitude());
            _contact = contact;
        }

        @Override
        public LatLng getPosition() {
            return _latLng;
        }

        public Contact getContact() {
            return _contact;
        }
    }
}
