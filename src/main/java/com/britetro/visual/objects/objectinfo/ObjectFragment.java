/*
 * Shows one loaded object in a fragment whose view is either a plain screen or a bottom sheet
 * ("slider"). A presenter loads the object and calls back through the ObjectDecorator methods.
 * onCreate reads the arguments and runs the subclass injection; onCreateView inflates the layout,
 * attaches this fragment as the presenter's decorator and starts loading, then waits for the first
 * pre-draw pass to register the bottom-sheet callback and apply the saved or requested slider
 * state. Loading progress, completion and error switch the StateLayout and notify the activity
 * when it implements StateCallback. In slider mode a preview Contact fills the toolbar and small
 * info view while loading or collapsed.
 */
package com.britetro.visual.objects.objectinfo;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.AppComponent;
import com.britetro.app.BritetroApplication;
import com.britetro.simpleobject.place.Contact;
import com.britetro.utility.ActivityCompat;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.widget.StateLayout;
import com.britetro.utility.widget.bottomsheet.BottomBehavior;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.gallery.GalleryActivity;
import com.britetro.visual.objects.objectinfo.gallery.GalleryViewPager;

import java.util.List;

/**
 * P is the presenter, C the object type, and D the decorator type the subclass itself implements,
 * since configurePresenter casts this fragment to D.
 */
public abstract class ObjectFragment<P extends ObjectPresenter<C, D>, D extends ObjectDecorator<C>, C> extends Fragment
        implements ObjectDecorator<C> {
    // Loading states
    public static final int STATE_NOT_STARTED   = 0;
    public static final int STATE_LOADING       = 1;
    public static final int STATE_LOADED        = 2;
    public static final int STATE_ERROR         = 3;

    /**
     * Marks ints holding one of the four loading-state constants above.
     */
    public @interface LoadingState {}

    // Slider states
    public static final int STATE_COLLAPSED   = 1;
    /**
     * Stands for any bottom-sheet state other than expanded or collapsed, as mapped in
     * FragmentBottomSheetCallback.
     */
    public static final int STATE_MOVING      = 2;
    public static final int STATE_EXPANDED    = 3;

    /**
     * Marks ints holding one of the three slider-state constants, which share values with the
     * loading states and must not be mixed with them.
     */
    public @interface State {}

    // Bundle arguments.
    private static final String sKeyTitle                   = "key_object_title";
    private static final String sKeyDecoratorOptions        = "key_decorator_options";
    private static final String sKeyDataSource              = "key_data_source";
    /**
     * The slider flag and layout are written by wrapArgsForSliderFragment; the title, decorator
     * and data source are written by createStarterArgs.
     */
    private static final String sKeySliderFragment          = "key_slider_fragment";
    private static final String sKeySliderLayout            = "key_slider_layout";
    /**
     * Used only in the saved-instance bundle, not in the arguments.
     */
    private static final String sKeyCurrentSliderState      = "key_current_slider_state";

    /**
     * onLoadingStateChanged reaches only the activity, while onStateChanged goes to the parent
     * fragment first and to the activity otherwise.
     */
    public interface StateCallback {
        void onLoadingStateChanged(@LoadingState int state);
        void onStateChanged(@State int state);
    }

    /**
     * In slider mode fragmentLayout is not used, but every id here is still looked up inside the
     * inflated sheet layout.
     */
    public interface LayoutOptions {
        // Main view of fragment.
        @LayoutRes int fragmentLayout();

        // Layout content view id.
        @IdRes int contentViewId();

        // State layout view id.
        @IdRes int stateViewId();

        // View holding the toolbar and the gallery view pager.
        @IdRes int topViewId();

        // Small object with info view stub id.
        @IdRes int smallViewStubId();
    }

    /**
     * Read lazily from the arguments by getDataSource.
     */
    private ObjectDataSource<C> mDataSource;
    private String mTitle;
    /**
     * Read lazily by getSmallDecorator; stays null when the arguments carry no decorator.
     */
    private SmallDecorator<C> mSmallDecorator;
    private GalleryViewPager mGalleryViewPager;
    private boolean mIsSlider = false;

    /**
     * Last state reported by the bottom sheet through FragmentBottomSheetCallback; written to the
     * saved-instance bundle.
     */
    @State
    private int mSlideState = STATE_COLLAPSED;
    /**
     * State the sheet is put into at the first pre-draw pass; set by setCollapsed while no view
     * exists, or restored from saved state.
     */
    @State
    private int mDelayedSlideState = STATE_COLLAPSED;
    /**
     * Changed only through setLoadingStateInternal, so the activity callback fires once per real
     * change.
     */
    @LoadingState
    private int mLoadingState = STATE_NOT_STARTED;

    // Special contact preview view
    private View mSmallObjectInfoView;
    /**
     * Set by setContact; shown in the toolbar and small info view during loading and while the
     * sheet is collapsed.
     */
    private Contact mPreviewContact;

    // Container fragment helper
    private boolean mIsScrolling = false;

    // Passes the insets through unchanged.
    private OnApplyWindowInsetsListener mOnApplyWindowInsetsListener = new OnApplyWindowInsetsListener() {
        @Override
        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
            return insets;
        }
    };

    private StateLayout mStateLayout;
    private Toolbar mToolbar;
    private TextView mInfo;
    private View mRootView;
    private View mContent;
    /**
     * Replaced in initSlideCallback and removed in destroySliderFragment.
     */
    private FragmentBottomSheetCallback mStateCallback;
    /**
     * One-shot listener: by the first pre-draw the layout pass has run, so the sheet's height is
     * known before its state is set; returning true lets that frame draw.
     */
    private final ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removing first keeps this one-shot; otherwise every frame would re-register the
            // callback and reset the sheet state.
            getRootView().getViewTreeObserver().removeOnPreDrawListener(this);
            if (isSlider()) {
                initSliderFragment();
            }
            return true;
        }
    };

    /**
     * Called by initView each time the view is built.
     */
    @NonNull
    protected abstract LayoutOptions createLayoutOptions();

    /**
     * Called from onCreateView onward, after injectFragmentComponents has run in onCreate.
     */
    public abstract P getPresenter();

    /**
     * Runs in onCreate right after initArguments, so the title and slider flag are already set.
     */
    protected abstract void injectFragmentComponents();

    protected abstract CharSequence getDescription();

    /**
     * Called from showObject; the result is checked with isEmpty, and an empty list leaves the
     * gallery and its click listeners untouched.
     */
    protected abstract List<String> getGallery();

    /**
     * Used by tryToSetTitle only when the toolbar title is still empty.
     */
    protected abstract String getTitle();

    /**
     * Opens GalleryActivity at the pager's current page, with the list captured when the object
     * was shown.
     */
    private class GalleryClickListener implements View.OnClickListener {
        List<String> mGallery;

        GalleryClickListener(@NonNull List<String> gallery) {
            mGallery = gallery;
        }

        @Override
        public void onClick(View v) {
            startActivity(GalleryActivity.newStarterIntent(getContext(), mGalleryViewPager.getCurrentItem(), mGallery));
        }
    }

    /**
     * Data source and decorator must both be Parcelable to go into the bundle; getDataSource and
     * getSmallDecorator read them back lazily.
     */
    public static <DS extends ObjectDataSource<O> & Parcelable, DG extends SmallDecorator<O> & Parcelable, O> Bundle createStarterArgs(String title, DS dataSource, DG decoratorGroup) {
        Bundle args = new Bundle();
        args.putString(sKeyTitle, title);
        args.putParcelable(sKeyDecoratorOptions, decoratorGroup);
        args.putParcelable(sKeyDataSource, dataSource);
        return args;
    }

    /**
     * Adds the slider flag and sheet layout to any existing arguments. Call it before the fragment
     * is created, because initArguments reads these values in onCreate.
     */
    public static Fragment wrapArgsForSliderFragment(ObjectFragment fragment, @LayoutRes int sheetLayout) {
        Bundle bundle;
        if (fragment.getArguments() == null) {
            bundle = new Bundle();
        } else {
            bundle = fragment.getArguments();
        }
        bundle.putBoolean(sKeySliderFragment, true);
        bundle.putInt(sKeySliderLayout, sheetLayout);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        initArguments(savedInstanceState);
        injectFragmentComponents();
    }

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = initView();

        // The decorator is attached before loading starts, so the subscriber's onStart already has
        // this fragment to call.
        configurePresenter();
        onPresenterConfigured();

        // We'll init slider only after we know fragment layout height on screen.
        mRootView.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);

        // Asks the container to dispatch window insets again so the new view receives them.
        if (container != null) {
            ViewCompat.requestApplyInsets(container);
        }
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored into mDelayedSlideState by initArguments and applied at the first pre-draw
        // pass.
        outState.putInt(sKeyCurrentSliderState, mSlideState);
    }

    protected View initView() {
        int layoutId;
        final LayoutOptions layoutOptions = createLayoutOptions();

        // Init root view.
        if (mIsSlider) {
            // Falls back to 0 if wrapArgsForSliderFragment was not used.
            layoutId = getArguments().getInt(sKeySliderLayout);
        } else {
            layoutId = layoutOptions.fragmentLayout();
        }

        // getLayoutInflater() executes getActivity and may fail when Activity is destroyed.
        //noinspection ConstantConditions
        View actView = LayoutInflater.from(getContext()).inflate(layoutId, null, false);

        // Content.
        mContent = actView.findViewById(layoutOptions.contentViewId());

        SmallDecorator<C> smallDecorator = getSmallDecorator();

        if (smallDecorator != null) {
            // Suppose we have only one
            int smallCustomLayout = smallDecorator.decoratedLayout();

            // A decorator must name a layout to inflate into the stub.
            if (smallCustomLayout == 0) {
                throw new IllegalArgumentException("small decorator have zero layout! what you want to decorate?");
            }

            int smallViewId = layoutOptions.smallViewStubId();

            final ViewStub vsObjectInfo = (ViewStub) mContent.findViewById(smallViewId);
            // Giving the inflated view the stub's own id keeps later lookups by that id working
            // after the stub is replaced.
            vsObjectInfo.setInflatedId(smallViewId);
            vsObjectInfo.setLayoutResource(smallCustomLayout);
            mSmallObjectInfoView = vsObjectInfo.inflate();
        }

        ViewCompat.setOnApplyWindowInsetsListener(mContent, mOnApplyWindowInsetsListener);
        mContent.setVisibility(View.VISIBLE);

        // States.
        mStateLayout = (StateLayout) actView.findViewById(layoutOptions.stateViewId());
        // Retry goes through loadObjectInfo, which reuses a cached object when the presenter
        // already has one.
        mStateLayout.getRefreshButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().loadObjectInfo();
            }
        });
        // Looked up by a fixed id; showDescription tolerates a layout without it.
        mInfo = (TextView) actView.findViewById(R.id.tvInfo);

        // Init Toolbar and gallery.
        View topView = actView.findViewById(layoutOptions.topViewId());
        // topView must contain tbBritetro and vpGallery.
        initTopView(topView);
        return actView;
    }

    public View getContentView() {
        return mContent;
    }

    /**
     * Needs non-null arguments. Without saved state, mDelayedSlideState keeps any value
     * setCollapsed stored earlier.
     */
    protected void initArguments(Bundle savedInstanceState) {
        mTitle = getArguments().getString(sKeyTitle);
        mIsSlider = getArguments().getBoolean(sKeySliderFragment, false);

        if (savedInstanceState != null) {
            mDelayedSlideState = savedInstanceState.getInt(sKeyCurrentSliderState);
        }
    }

    protected void initTopView(View topView) {
        mToolbar = (Toolbar) topView.findViewById(R.id.tbBritetro);
        mGalleryViewPager = (GalleryViewPager) topView.findViewById(R.id.vpGallery);
        initToolbar(mToolbar);
    }

    /**
     * In slider mode the back arrow scrolls the sheet content to the top and then collapses the
     * sheet; otherwise the toolbar becomes the activity's action bar.
     */
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(mTitle);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);

        if (mIsSlider) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final NestedScrollView nsv = (NestedScrollView) getRootView().findViewById(R.id.bottomSheetId);
                    nsv.smoothScrollTo(0, 0);
                    // One check per frame runs at a time, however often the icon is tapped.
                    if (!mIsScrolling) {
                        mIsScrolling = true;
                        // Re-posts itself each animation frame until scrollY is at most 1, then
                        // collapses. For example, from scrollY 400 it runs for several frames
                        // while smoothScrollTo moves, and clears mIsScrolling only at the
                        // collapse.
                        ViewCompat.postOnAnimation(nsv, new Runnable() {
                            @Override
                            public void run() {
                                if (nsv.getScrollY() > 1) {
                                    ViewCompat.postOnAnimation(nsv, this);
                                } else {
                                    getBottomBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
                                    mIsScrolling = false;
                                }
                            }
                        });
                    }
                }
            });
        } else {
            ActivityCompat.setSupportActionBar(getActivity(), mToolbar);
        }
    }

    /**
     * Starts the first load; subclasses can override this hook.
     */
    protected void onPresenterConfigured() {
        getPresenter().loadObjectInfo();
    }

    /**
     * Hook run when the sheet leaves the collapsed state after loading, to replace the contact
     * preview with the object's own text; empty by default.
     */
    protected void unbindContactPreview() {
    }

    /**
     * Clears the gallery, then forces a fetch from the data source rather than the cached object.
     */
    public void reloadObjectInfo() {
        resetUIState();
        getPresenter().reloadObjectInfo();
    }

    /**
     * A visible StateLayout shows the message in its error label, or a fallback string when the
     * message is empty; otherwise the message goes to a snackbar on the root view.
     */
    @Override
    public void showObjectLoadingError(String errorText) {
        setLoadingStateInternal(STATE_ERROR);
        // 1. RefreshButton experience
        // 2. Snackbar experience
        if (mStateLayout.getVisibility() == View.VISIBLE) {
            mStateLayout.setState(StateLayout.State.ERROR);
            mStateLayout.getErrorLabel().setText(TextUtils.isEmpty(errorText) ? getString(R.string.unknown_error) : errorText);
        } else {
            VisualUtility.snackbarWithDismissOnClick(getRootView(), errorText).show();
        }
    }

    @Override
    public void showObjectLoadingComplete() {
        setLoadingStateInternal(STATE_LOADED);
        mStateLayout.setState(StateLayout.State.NONE);
        mStateLayout.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
    }

    /**
     * In slider mode the preview contact is drawn again, so the toolbar shows its name while
     * loading.
     */
    @Override
    public void showObjectLoadingProgress() {
        resetUIState();
        setLoadingStateInternal(STATE_LOADING);

        if (mIsSlider) {
            bindContactPreview(mPreviewContact);
        }
        mStateLayout.setState(StateLayout.State.WAITING);
    }

    /**
     * Sets loading state. Callback StateCallback may be invoked;
     *
     * @param newState new loading state
     */
    private void setLoadingStateInternal(@LoadingState int newState) {
        // A repeated state is ignored. When loading finishes in slider mode, a collapsed sheet
        // keeps the contact preview and any other state gets the object's own text.
        if (mLoadingState != newState) {
            mLoadingState = newState;

            if (mIsSlider && newState == STATE_LOADED) {
                if (mSlideState == STATE_COLLAPSED) {
                    bindContactPreview(mPreviewContact);
                } else {
                    unbindContactPreviewInternal();
                }
            }

            // Loading changes go only to the activity, not to a parent fragment.
            StateCallback callback = obtainCallback();

            if (callback != null) {
                callback.onLoadingStateChanged(mLoadingState);
            }
        }
    }

    @Override
    public void showObject(C object) {
        tryToSetTitle(object);
        List<String> gallery = getGallery();

        // Gallery views and click listeners are set only for a non-empty gallery; for an empty one
        // the previous listeners stay.
        if (!gallery.isEmpty()) {
            mGalleryViewPager.initWithGallery(gallery);
            GalleryClickListener clickListener = new GalleryClickListener(gallery);
            mGalleryViewPager.setOnClickListener(clickListener);

            if (mToolbar != null) {
                mToolbar.setOnClickListener(clickListener);
            }
        }

        SmallDecorator<C> smallDecorator = getSmallDecorator();

        if (smallDecorator != null) {
            // The decorator fills the small info view inflated from its own layout in initView.
            smallDecorator.decorateView(mSmallObjectInfoView, object);
        }
        showDescription(object);
    }

    /**
     * Runs only for a non-null object while the toolbar title is empty, so a title from the
     * arguments or a contact wins. A CollapsingToolbarLayout, when present, gets the title instead
     * of the toolbar.
     */
    private void tryToSetTitle(C object) {
        if (object != null && TextUtils.isEmpty(getToolbar().getTitle())) {
            CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) getRootView().findViewById(R.id.collapsingToolbar);
            String newTitle = getTitle();

            if (collapsingToolbar != null) {
                collapsingToolbar.setTitle(newTitle);
            } else if (getToolbar() != null) {
                getToolbar().setTitle(newTitle);
            }
        }
    }

    /**
     * Removes the sheet callback and pre-draw listener, then detaches the presenter (cancelling
     * its load) and unbinds the small decorator.
     */
    @Override
    public void onDestroyView() {
        if (mIsSlider) {
            destroySliderFragment();
        }
        getPresenter().detachDecorator();
        if (getSmallDecorator() != null) {
            getSmallDecorator().bindFragment(null);
        }
        super.onDestroyView();
    }

    private void destroySliderFragment() {
        getBottomBehavior().removeBottomSheetCallback(mStateCallback);
        getRootView().getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);
    }

    /**
     * While no view exists the target is stored for the first pre-draw pass. For example,
     * setCollapsed(false) before onCreateView stores STATE_EXPANDED and the sheet opens once laid
     * out. With a view, only slider mode acts, and only when the target differs from mSlideState.
     */
    public void setCollapsed(boolean collapse) {
        int targetState = collapse ? STATE_COLLAPSED : STATE_EXPANDED;
        if (!canExecuteViewOperation()) {
            mDelayedSlideState = targetState;
        } else if (mIsSlider && mSlideState != targetState) {
           setSlideStateInternal(targetState);
        }
    }

    /**
     * Maps to the two matching bottom-sheet states; STATE_MOVING is never a target here.
     */
    private void setSlideStateInternal(@State int newState) {
        int bottomState = newState == STATE_COLLAPSED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED;
        getBottomBehavior().setState(bottomState);
    }

    /**
     * Returns false and does nothing for a contact equal to the current preview. Otherwise it
     * stores it and, when the view exists, updates the presenter's object id and draws the
     * preview; it does not start a load.
     */
    public boolean setContact(@NonNull Contact contact) {
        boolean changed = true;

        if (mPreviewContact != null && contact.equals(mPreviewContact)) {
            changed = false;
        } else {
            mPreviewContact = contact;

            if (isAdded() && getView() != null) {
                getPresenter().setObjectId(contact.getId());
                bindContactPreview(contact);
            }
        }
        return changed;
    }

    /**
     * Text comes from getDescription, not from the argument; null or empty clears the view.
     */
    public void showDescription(C companyObject) {
        if (mInfo != null) {
            CharSequence descr = getDescription();
            mInfo.setText(TextUtils.isEmpty(descr) ? "" : descr);
        }
    }

    /**
     * Expects the small info view to exist, that is, a small decorator was supplied.
     */
    public void bindContactPreview(Contact contact) {
        if (contact == null) {
            return;
        }
        mToolbar.setTitle(contact.getName());
        ((TextView) mSmallObjectInfoView.findViewById(R.id.tvBonusName)).setText(contact.getName());
        ((TextView) mSmallObjectInfoView.findViewById(R.id.tvTitle)).setText(contact.getAddress());
    }

    /**
     * Requires a slider layout whose bottomSheetId view sits in a CoordinatorLayout with a
     * BottomBehavior.
     */
    private BottomBehavior getBottomBehavior() {
        return (BottomBehavior) ((CoordinatorLayout.LayoutParams) getRootView().findViewById(R.id.bottomSheetId).getLayoutParams()).getBehavior();
    }

    /**
     * Maps bottom-sheet states to the fragment's slider states. mSlideState is only tracked when a
     * parent fragment or the activity implements StateCallback.
     */
    private class FragmentBottomSheetCallback extends BottomBehavior.BottomSheetCallback {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            StateCallback callback = null;

            if (getParentFragment() instanceof StateCallback) {
                callback = (StateCallback) getParentFragment();
            } else if (getActivity() instanceof StateCallback) {
                callback = (StateCallback) getActivity();
            }

            if (callback != null) {
                int fragmentNewState;

                // Dragging and settling, for example, map to STATE_MOVING.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    fragmentNewState = STATE_EXPANDED;
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    fragmentNewState = STATE_COLLAPSED;
                } else {
                    fragmentNewState = STATE_MOVING;
                }

                if (mSlideState != fragmentNewState) {
                    mSlideState = fragmentNewState;

                    // Collapsed redraws the contact preview; any other state, once the object is
                    // loaded, shows the object's own text.
                    if (mPreviewContact != null) {
                        if (mSlideState == STATE_COLLAPSED) {
                            bindContactPreview(mPreviewContact);
                        } else if (getPresenter().getObject() != null) {
                            unbindContactPreviewInternal();
                        }
                    }

                    callback.onStateChanged(fragmentNewState);
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    }

    private StateCallback obtainCallback() {
        return getActivity() instanceof StateCallback ? (StateCallback) getActivity() : null;
    }

    /**
     * Registers the callback first so the state change made next is reported.
     */
    private void initSliderFragment() {
        initSlideCallback();
        setSlideStateInternal(mDelayedSlideState);
    }

    private void initSlideCallback() {
        // Removing the old callback first prevents a double registration if this runs again.
        getBottomBehavior().removeBottomSheetCallback(mStateCallback);

        mStateCallback = new FragmentBottomSheetCallback();
        getBottomBehavior().addBottomSheetCallback(mStateCallback);
    }

    /**
     * The unbind hook runs only after loading, since subclasses read the presenter's object there.
     */
    private void unbindContactPreviewInternal() {
        if (mLoadingState == STATE_LOADED) {
            unbindContactPreview();
        }
    }

    public final boolean isSlider() {
        return mIsSlider;
    }

    protected ObjectDataSource<C> getDataSource() {
        if (mDataSource == null) {
            mDataSource = getArguments().getParcelable(sKeyDataSource);
        }
        return mDataSource;
    }

    private boolean canExecuteViewOperation() {
        //noinspection ConstantConditions
        return isAdded() && getView() != null;
    }

    public final LayoutInflater getLayoutInflater() {
        // getLayoutInflater() executes getActivity and may fail when Activity is destroyed.
        //noinspection ConstantConditions
        return LayoutInflater.from(getContext());
    }

    public final AssetManager getAssets() {
        //noinspection ConstantConditions
        return getContext().getAssets();
    }

    /**
     * Needs an attached activity whose application is BritetroApplication.
     */
    protected final AppComponent getAppComponent() {
        //noinspection ConstantConditions
        return ((BritetroApplication) getActivity().getApplication()).getAppComponent();
    }

    /**
     * Null until the presenter receives its first object.
     */
    public final C getObject() {
        return getPresenter().getObject();
    }

    /**
     * Called before showing progress and before a reload, so an old gallery does not stay on
     * screen.
     */
    public void resetUIState() {
        mGalleryViewPager.clearOldGallery();
    }

    @SuppressWarnings("unchecked")
    private void configurePresenter() {
        // Every subclass implements its decorator type D, so this fragment is that decorator.
        getPresenter().attachDecorator((D) this);
        // Bound here and unbound in onDestroyView with null.
        if (getSmallDecorator() != null) {
            getSmallDecorator().bindFragment(this);
        }
    }

    public TextView getInfo() {
        return mInfo;
    }

    public View getRootView() {
        return mRootView;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public View getSmallObjectInfoView() {
        return mSmallObjectInfoView;
    }

    /**
     * Null when the arguments hold no decorator; callers check for that.
     */
    public @Nullable SmallDecorator<C> getSmallDecorator() {
        if (mSmallDecorator == null) {
            mSmallDecorator = getArguments().getParcelable(sKeyDecoratorOptions);
        }
        return mSmallDecorator;
    }
}
