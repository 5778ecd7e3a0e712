/*
 * Shows a pager of discounts whose first load waits on a location check. The check runs through a
 * Google API client, a runtime permission request, a location settings check and a local
 * broadcast. Each branch, whether it succeeds, is cancelled or fails, ends in
 * loadInitialObjectsAfterLocationCheck, which hands the last known location to the presenter and
 * starts the load. A category filter lives in a child fragment inside a container added under the
 * toolbar; it is toggled with a rotating triangle and returns its choice through onActivityResult.
 * Taps on a row open the discount, taps on the favorite mark it through the presenter, and
 * showMarkSuccess refreshes that row.
 */
package com.britetro.visual.objects.pager.discount.newdiscounts;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.discount.Discount;
import com.britetro.location.UserLocationManager;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.Location;
import com.britetro.utility.widget.StateLayout;
import com.britetro.visual.main.MainActivity;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.objectinfo.discount.DiscountDataSource;
import com.britetro.visual.objects.objectinfo.discount.DiscountFragment;
import com.britetro.visual.objects.pager.PagerFragment;
import com.britetro.visual.objects.pager.discount.DiscountContactsMapFragment;
import com.britetro.visual.objects.pager.discount.DiscountSmallDecorator;
import com.britetro.visual.objects.pager.discount.DiscountViewHolder;

import java.util.Collections;
import java.util.List;

public class NewDiscountsPagerFragment
        extends PagerFragment<Discount, DiscountsPagerDecorator, NewDiscountsPagerPresenter>
        implements DiscountsPagerDecorator {
    /**
     * Tag given when the filter fragment is added; toggleCategoryFilter looks it up by container
     * id instead.
     */
    private static final String sFilterFragmentTag = "tag_filter_fragment";

    /**
     * Passed to setTargetFragment, so the filter fragment's choice comes back through
     * onActivityResult under this code.
     */
    private static final int sRequestCodeFilterCategory = 11;
    /**
     * Matched in onRequestPermissionsResult against the request made in onConnected.
     */
    private static final int sRequestCodeLocationPermission = 10;

    /**
     * Filter action, its triangle and the title are bound in initView; the pre-draw listener sizes
     * the title from them.
     */
    private View mFilterAction;
    private View mFilterTriangle;
    private TextView mTitleView;

    /**
     * Built in onCreate and connected in onActivityCreated only when the presenter has no user
     * location; disconnected in onDestroyView.
     */
    private GoogleApiClient mGoogleApiClient;
    private UserLocationManager mLocationManager;
    /**
     * Non-null only from onLocationSettingsSuccess until the result broadcast arrives, so
     * onDestroyView unregisters it only while it is still waiting.
     */
    private BroadcastReceiver mLocationReceiver;

    private final View.OnClickListener mOnFilterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleCategoryFilter();
        }
    };
    private View.OnClickListener mOnMarkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap while a mark request is running is dropped, so one discount is marked at a
            // time; the tag is set in bindObjectViewHolder.
            if (!getPresenter().isMarkInProgress()) {
                Discount discount = (Discount) v.getTag();
                getPresenter().markDiscount(discount);
            }
        }
    };

    private Toolbar.OnMenuItemClickListener mToolbarMenuClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Search and map return true to tell the toolbar the click was handled; any other item
            // returns false.
            switch (item.getItemId()) {
                case R.id.mSearch:
                    getSearchManager().toggleSearchField();
                    break;
                case R.id.mMap:
                    FragmentNavigatorUtils.fromFragmentActivity(NewDiscountsPagerFragment.this)
                            .showFragment(DiscountContactsMapFragment.newInstance(getString(R.string.discounts_name),
                                    -1,
                                    Collections.emptyList()));
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    /**
     * One-shot: it removes itself on the first pre-draw, when the action view has its measured
     * width. The title may use the action width less the triangle's width and left margin; with a
     * 300px action and a 24px triangle with an 8px margin, the title is capped at 268px. Returning
     * false cancels this frame, so the next one draws with the new limit.
     */
    private ViewTreeObserver.OnPreDrawListener mOnActionToolbarPreDraw = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            mFilterAction.getViewTreeObserver().removeOnPreDrawListener(this);
            int width = mFilterAction.getWidth();

            LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) mFilterTriangle.getLayoutParams();
            int widthDelta = tlp.width + tlp.leftMargin;
            mTitleView.setMaxWidth(width - widthDelta);
            return false;
        }
    };

    public NewDiscountsPagerFragment() {
        setArguments(wrapArgsForToolbar(new Bundle(), null));
    }

    private final GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // With fine location already granted, loading starts with the last known location and
            // skips the settings check; otherwise both permissions are asked for, and the answer
            // arrives in onRequestPermissionsResult.
            boolean fineGranted =
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (fineGranted) {
                loadInitialObjectsAfterLocationCheck();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, sRequestCodeLocationPermission);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {}
    };

    private final GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    // A resolvable failure starts the Play services resolution, and its result is
                    // handled in onActivityResult. If the intent can't be sent, the client simply
                    // connects again; an unresolvable error shows ErrorDialogFragment.
                    if (connectionResult.hasResolution()) {
                        try {
                            connectionResult.startResolutionForResult(getActivity(), MainActivity.REQUEST_RESOLVE_GOOGLE_SERVICE_ERROR);
                        } catch (IntentSender.SendIntentException e) {
                            mGoogleApiClient.connect();
                        }
                    } else {
                        showErrorDialog(connectionResult.getErrorCode());
                    }
                }
            };

    private final ResultCallback<LocationSettingsResult> mSettingsResultCallback =
            new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    // Success asks for a fresh location, and a resolvable status shows the system
                    // settings prompt, answered in onActivityResult. When settings can't be
                    // changed, or the prompt can't be sent, objects load with whatever location is
                    // known.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            onLocationSettingsSuccess();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(getActivity(), MainActivity.REQUEST_LOCATION_RESOLUTION_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                loadInitialObjectsAfterLocationCheck();
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            loadInitialObjectsAfterLocationCheck();
                            break;
                    }
                }
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the location API is added; both callbacks drive the location check, and connect()
        // is deferred to onActivityCreated.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mOnConnectionFailedListener)
                .build();
        mLocationManager = BritetroApplication.getAppComponent(getContext()).locationManager();
    }

    @Override
    protected View initView(View view) {
        // Cast to ViewGroup because the filter container is added to it as a child.
        ViewGroup root = (ViewGroup) super.initView(view);
        root.setBackgroundResource(R.color.britetro_main_color);

        mFilterAction = getToolbar().findViewById(R.id.llAction);
        mFilterTriangle = getToolbar().findViewById(R.id.ivActionTriangle);
        mTitleView = (TextView) getToolbar().findViewById(R.id.tvTitle);
        // Sizing must wait until layout, so the title width is set in the pre-draw listener.
        mFilterAction.getViewTreeObserver().addOnPreDrawListener(mOnActionToolbarPreDraw);

        // Categories may still be empty here; showCategories enables the click once they arrive.
        updateCategoriesClick(getPresenter().getCategories());
        // Clears the standard toolbar title so only the custom tvTitle shows text.
        getToolbar().setTitle(null);
        updateToolbarTitle();
        return root;
    }

    @Override
    protected void configureProgressLayout(StateLayout stateLayout) {
        super.configureProgressLayout(stateLayout);
        stateLayout.setLoadingText(getString(R.string.discounts_loading_text));
    }

    @Override
    public void onShowPlaceholder(View placeholder) {
        super.onShowPlaceholder(placeholder);
        ((TextView) placeholder.findViewById(R.id.tvBritetroPlaceholderTextId)).setText(R.string.discount_empty_list);
    }

    @Override
    protected void initToolbar(ViewGroup rootView) {
        // The filter container is added to rootView before the superclass sets up the toolbar.
        addFilterContainer(rootView);
        super.initToolbar(rootView);
    }

    @Override
    protected void initSearchManager(@NonNull ThrottleSearchManager searchManager, @Nullable Bundle saveState) {
        super.initSearchManager(searchManager, saveState);

        Toolbar toolbar = getToolbar();
        // The menu is inflated and its listener set before the same menu id is handed to the
        // search manager.
        toolbar.inflateMenu(R.menu.discount_search);
        toolbar.setOnMenuItemClickListener(mToolbarMenuClick);

        searchManager
                .setToolbar(getToolbar(), R.menu.discount_search)
                .setEditText((EditText) getToolbar().findViewById(R.id.etSearch))
                .attach();
    }

    @Override
    public ThrottleSearchManager createSearchManager() {
        return new DiscountSearchManager();
    }

    private class DiscountSearchManager extends ThrottleSearchManager {
        @Override
        public void toggleSearchField() {
            EditText editText = getEditText();
            // Visibility is read before super toggles it, so when search is open and about to
            // close, the filter action comes back, and when search opens it hides. The filter
            // action and the search field are therefore never shown together.
            boolean visible = editText.getVisibility() == View.VISIBLE;
            mFilterAction.setVisibility(visible ? View.VISIBLE : View.GONE);
            super.toggleSearchField();
        }
    }

    /**
     * Holds the filter fragment; toggleCategoryFilter finds it by this id, and -1 by -1 makes it
     * fill its parent in both directions.
     */
    private void addFilterContainer(ViewGroup rootView) {
        FrameLayout container = new FrameLayout(getContext());
        container.setId(R.id.filter_fragment_id);
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        rootView.addView(container);
    }

    private void updateToolbarTitle() {
        // A null selection means all categories.
        Category selected = getPresenter().getSelectedCategory();
        mTitleView.setText((selected == null)
                ? getString(R.string.discount_all_category_name)
                : selected.getName());
    }

    @Override
    protected int getToolbarLayout() {
        return R.layout.discounts_toolbar_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a user location, the waiting state replaces the placeholder and the client
        // connects; the load comes later from loadInitialObjectsAfterLocationCheck. With a
        // location, it calls super directly, because this class's own loadInitialObjects does
        // nothing.
        if (!getPresenter().isUserLocationSet()) {
            //no user location yet, objects are loaded after the location check
            getStateLayout().setState(StateLayout.State.WAITING);
            getStateLayout().setLoadingText(getString(R.string.discount_wait_for_location_update));
            getStateLayout().setVisibility(View.VISIBLE);
            getPlaceholder().setVisibility(View.INVISIBLE);
            mGoogleApiClient.connect();
        } else {
            super.loadInitialObjects();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of the two resolution flows and the filter; in both flows a non-OK result gives
        // up on location and loads objects anyway.
        if (requestCode == MainActivity.REQUEST_RESOLVE_GOOGLE_SERVICE_ERROR) {
            if (resultCode == Activity.RESULT_OK) {

                // Guards against a second connect while the client is already connected or
                // connecting.
                if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
            } else {
                //cancel google play location discovery, just load objects
                loadInitialObjectsAfterLocationCheck();
            }
        } else if (requestCode == MainActivity.REQUEST_LOCATION_RESOLUTION_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                onLocationSettingsSuccess();
            } else {
                //cancel location settings resolution, just load objects
                loadInitialObjectsAfterLocationCheck();
            }
        } else if (requestCode == sRequestCodeFilterCategory) {
            // Runs for OK and for cancel alike, flipping the filter panel and its triangle back.
            toggleCategoryFilter();
            if (resultCode == Activity.RESULT_OK) {
                // The category is read only on RESULT_OK; the extra key must match what the filter
                // fragment puts in.
                getPresenter().setCategory((Category) data.getParcelableExtra("key_discount_selected_category"));
                getPresenter().reloadObjects();
                updateToolbarTitle();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // Disconnects the client, removes the pre-draw listener in case it never ran, and drops a
        // receiver still waiting for a location.
        mGoogleApiClient.disconnect();
        mFilterAction.getViewTreeObserver().removeOnPreDrawListener(mOnActionToolbarPreDraw);

        if (mLocationReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLocationReceiver);
        }

        super.onDestroyView();
    }

    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The field is cleared before unregistering so onDestroyView won't unregister the
            // receiver again. The load then uses whatever last location the manager holds after
            // the update.
            if ("com.britetro.service.location.REQUEST_LOCATION_RESULT".equals(action)) {
                mLocationReceiver = null;
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this);
                loadInitialObjectsAfterLocationCheck();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Index 0 is coarse and 1 is fine, matching the array in onConnected, and either grant is
        // enough. A result without two entries does nothing, and the screen stays waiting.
        if (requestCode == sRequestCodeLocationPermission && permissions.length == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                onPermissionsGranted();
            } else {
                loadInitialObjectsAfterLocationCheck();
            }
        }
    }

    /**
     * Keeps the base class from loading before the location check; each path here calls
     * super.loadInitialObjects itself.
     */
    @Override
    protected void loadInitialObjects() {
        //empty here, we will load objects after we check location
    }

    @Override
    public ObjectAdapter createListAdapter() {
        return new DiscountAdapter();
    }

    @Override
    public NewDiscountsPagerPresenter createPresenter() {
        return new NewDiscountsPagerPresenter();
    }

    @Override
    public void showCategories(List<Category> categories) {
        updateCategoriesClick(categories);
    }

    private void updateCategoriesClick(List<Category> categories) {
        // Null or empty categories disable the filter click, so the panel can't open with nothing
        // to show.
        if (categories == null || categories.isEmpty()) {
            mFilterAction.setOnClickListener(null);
        } else {
            mFilterAction.setOnClickListener(mOnFilterClick);
        }
    }

    private void loadInitialObjectsAfterLocationCheck() {
        //load objects after we check if user give to us his location
        getPresenter().setUserLocationIfNot(mLocationManager.getLastLocation());
        super.loadInitialObjects();
    }

    /**
     * Only a cancelled error dialog starts a load; dismissal does nothing.
     */
    private void onDialogDismissed() {}

    private void onDialogCancel() {
        loadInitialObjectsAfterLocationCheck();
    }

    private void showErrorDialog(int errorCode) {
        DialogFragment errorFragment = ErrorDialogFragment.newInstance(errorCode);
        // Shown with the child fragment manager so the dialog's getParentFragment is this
        // fragment.
        errorFragment.show(getChildFragmentManager(), "errorDialog");
    }

    @Override
    public String getAllCategoriesName() {
        return getString(R.string.discount_all_category_name);
    }

    private class DiscountAdapter extends ObjectAdapter<DiscountViewHolder> {
        /**
         * One decorator serves all rows; setViewHolder must run before decorateView on each bind.
         */
        DiscountSmallDecorator mDecorator = new DiscountSmallDecorator();

        @Override
        public DiscountViewHolder createObjectViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(mDecorator.decoratedLayout(), parent, false);
            return new DiscountViewHolder(view);
        }

        @Override
        public void bindObjectViewHolder(DiscountViewHolder holder, int position) {
            Discount discount = getObjects().get(position);
            mDecorator.setViewHolder(holder);
            mDecorator.decorateView(holder.itemView, discount);

            // Tags carry the discount to the row and favorite listeners.
            holder.itemView.setTag(discount);
            holder.itemView.setOnClickListener(mOnDiscountClickListener);

            holder.mFavorite.setTag(discount);
            holder.mFavorite.setOnClickListener(mOnMarkClick);
        }
    }

    private final View.OnClickListener mOnDiscountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Discount discount = (Discount) v.getTag();
            DiscountDataSource dataSource = BritetroApplication.getAppComponent(getContext()).discountDataSource();

            // Args combine the discount name with a data source built from its id; the
            // DiscountFragment is then created by class name and shown through the navigator.
            Bundle args = DiscountFragment.createStarterArgs(discount.getName(), dataSource.fromDiscountId(discount.getId()), null);
            FragmentNavigatorUtils.fromFragmentActivity(NewDiscountsPagerFragment.this)
                    .showFragment(Fragment.instantiate(getContext(), DiscountFragment.class.getCanonicalName(), args));
        }
    };

    /**
     * No progress UI; the tap guard relies on presenter.isMarkInProgress.
     */
    @Override
    public void showMarkProgress(Discount discount) {}

    @Override
    public void showMarkSuccess(Discount discount) {
        // indexOf finds the row through Discount equality. The flag is copied onto the list's own
        // instance and only that row is refreshed; a discount no longer in the list is ignored.
        int pos = getAdapter().getObjects().indexOf(discount);
        if (pos >= 0) {
            Discount markedDiscount = (Discount) getAdapter().getObjects().get(pos);
            markedDiscount.setIsFavorite(discount.isFavorite());

            getAdapter().notifyItemChanged(pos);
        }
    }

    /**
     * Errors are not shown.
     */
    @Override
    public void showMarkError(Discount discount, String message) {}

    private void toggleCategoryFilter() {
        FragmentManager fm = getChildFragmentManager();
        Fragment filterFragment = fm.findFragmentById(R.id.filter_fragment_id);
        // An existing fragment in the container is reused, and the target is set again each time
        // so results keep returning here.
        if (filterFragment == null) {
            filterFragment = DiscountFilterFragment.newInstance(getPresenter().getCategories(), null);
        }
        filterFragment.setTargetFragment(this, sRequestCodeFilterCategory);

        FragmentTransaction ft = fm.beginTransaction().setCustomAnimations(R.anim.slide_down_from_top, R.anim.slide_up_to_top);
        boolean show;
        // Three cases: not added, so it is placed and shown; hidden, so it is shown; visible, so
        // it is hidden. The slide animations apply to each case.
        if (!filterFragment.isAdded()) {
            ft.replace(R.id.filter_fragment_id, filterFragment, sFilterFragmentTag);
            show = true;
        } else {
            if (filterFragment.isHidden()) {
                ft.show(filterFragment);
                show = true;
            } else {
                ft.hide(filterFragment);
                show = false;
            }
        }
        ft.commit();

        // The triangle turns 0 to 180 degrees when the panel opens and 180 to 0 when it closes.
        final float startAngle = show ? 0f : 180f;
        final float endAngle = show ? 180f : 0f;
        Animator animator = ObjectAnimator.ofFloat(mFilterTriangle, "rotation", startAngle, endAngle);
        animator.start();
    }

    private void onLocationSettingsSuccess() {
        // The receiver is registered before the update is asked for, so the result broadcast can't
        // arrive first and be missed.
        IntentFilter intentFilter = new IntentFilter("com.britetro.service.location.REQUEST_LOCATION_RESULT");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLocationReceiver = new LocationReceiver(), intentFilter);
        mLocationManager.immediatelyLocationUpdate();
    }

    private void onPermissionsGranted() {
        // A known location skips the settings check and loads at once; otherwise settings are
        // checked and the answer goes to mSettingsResultCallback.
        Location lastLocation = mLocationManager.getLastLocation();
        if (lastLocation == null) {
            PendingResult<LocationSettingsResult> pendingResult =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                            mLocationManager.createImmediatelyLocationSettingsRequest());

            pendingResult.setResultCallback(mSettingsResultCallback);
        } else {
            loadInitialObjectsAfterLocationCheck();
        }
    }

    /**
     * Static so it can be recreated with no outer instance; the error code travels in its
     * arguments.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        private static final String sKeyErrorDialogErrorCode = "error_code";

        public static ErrorDialogFragment newInstance(int errorCode) {
            ErrorDialogFragment fragment = new ErrorDialogFragment();
            Bundle args = new Bundle();
            args.putInt(sKeyErrorDialogErrorCode, errorCode);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int errorCode = getArguments().getInt(sKeyErrorDialogErrorCode);
            // Play services builds the dialog, and its resolution reports back under the same
            // request code as a resolvable connection failure. It is made non-cancelable.
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode, MainActivity.REQUEST_RESOLVE_GOOGLE_SERVICE_ERROR);
            setCancelable(false);
            return errorDialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // The isAdded check skips the callback once the dialog is detached, and the parent is
            // cast to this fragment type.
            if (isAdded()) {
                ((NewDiscountsPagerFragment) getParentFragment()).onDialogCancel();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (isAdded()) {
                ((NewDiscountsPagerFragment) getParentFragment()).onDialogDismissed();
            }
        }
    }
}
