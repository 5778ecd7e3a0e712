/*
 * An abstract fragment that shows a paged list of objects and acts as the decorator its presenter
 * draws into. It builds the layout, an optional toolbar from a view stub and the list with its
 * adapter, then attaches itself to the presenter. The presenter then drives it through the
 * progress, error and page callbacks. The load mode taken from the arguments picks a
 * LoadInitiator, which decides whether the next page is asked for by scrolling near the end, by a
 * load-more button in the footer row, or not at all. The adapter keeps one extra footer row after
 * the objects until the last page arrives. onCreate reads the arguments and onCreateView builds
 * the views and attaches the presenter. onActivityCreated starts the first load and restores
 * search state, and onDestroyView undoes the attachments.
 */
package com.britetro.visual.objects.pager;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;

import com.britetro.R;
import com.britetro.app.AppComponent;
import com.britetro.app.BritetroApplication;
import com.britetro.simpleobject.BritetroObject;
import com.britetro.utility.ActivityCompat;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.utility.Utility;
import com.britetro.utility.widget.StateLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PagerFragment<O extends BritetroObject, D extends PagerDecorator<O>, P extends PagerPresenter<O, D>>
        extends Fragment implements PagerDecorator<O> {

    /**
     * Argument key for the load mode; initArguments falls back to the default mode when the key or
     * the arguments are absent.
     */
    private static final String sKeyPageLoadMode = "key_page_load_mode";

    /**
     * The search manager's own saved bundle is nested in the fragment state under this key.
     */
    private static final String sKeySearchManagerState = "search_manager_state";

    /**
     * Returned by getPageSize and also the cap on the count shown by the load-more button.
     */
    private static final int sDefaultPageSize = 15;

    /**
     * Passed to each PagerScrollListener as the number of extra items ahead of the visible window
     * that still trigger the next page.
     */
    private static final int sDefaultVisibleThreshold = 4;

    private static final String sKeyShowToolbar = "key_show_toolbar";

    private static final String sKeyToolbarTitle = "key_toolbar_title";

    /**
     * Starts from the static default and is overwritten in initArguments during onCreate.
     */
    @PageLoadMode
    private int mPageLoadMode = sDefaultPageLoadMode;

    /**
     * Changes and returns the same bundle so it can wrap starter args, e.g.
     * wrapArgsForToolbar(createStarterArgs("q"), "Title"); initArguments then turns the toolbar on
     * and keeps the title.
     */
    public static Bundle wrapArgsForToolbar(@NonNull Bundle args, String toolbarTitle) {
        args.putBoolean(sKeyShowToolbar, true);
        args.putString(sKeyToolbarTitle, toolbarTitle);
        return args;
    }

    /**
     * The search text is stored under the same key that ThrottleSearchManager.restoreState reads
     * when there is no saved state, so it becomes the first query.
     */
    public static Bundle createStarterArgs(String search, @PageLoadMode int pageLoadMode) {
        Bundle args = new Bundle();
        args.putString("throttle_search_manager_key_text", search);
        args.putInt(sKeyPageLoadMode, pageLoadMode);
        return args;
    }

    public static Bundle createStarterArgs(String search) {
        return createStarterArgs(search, sDefaultPageLoadMode);
    }

    /**
     * Stays null unless a subclass overrides createSearchManager; every use in this class checks
     * for null first.
     */
    private ThrottleSearchManager mSearchManager;

    private P mPresenter;

    private RecyclerView mObjectsList;

    private StateLayout mStateLayout;

    /**
     * Whether mContent is visible decides if progress and errors go to the full-screen state
     * layout or to the footer row.
     */
    private View mContent;
    private View mPlaceholder;

    private ProgressBar mProgressBar;
    private BaseNotificationManager mNotificationManager;

    private View mRootView;

    /**
     * These mode values pick the LoadInitiator in initArguments; any other value gets the empty
     * initiator.
     */
    public static final int MODE_AUTO = 0;
    public static final int MODE_HANDLE = 1;
    public static final int MODE_NONE = 2;

    @PageLoadMode
    private static int sDefaultPageLoadMode = MODE_AUTO;

    private boolean mShowToolbar = false;

    /**
     * Forwards search text and spinner changes to the presenter as reloads.
     */
    protected class ThrottleSearchManager extends BaseThrottleSearchManager {
        @Override
        public void restoreState(@Nullable Bundle icicle) {
            // On first creation there is no saved state, so the starter search text from the
            // arguments is used; after recreation the saved state wins.
            if (icicle == null && PagerFragment.this.getArguments() != null) {
                icicle = new Bundle();
                icicle.putString("throttle_search_manager_key_text",
                        PagerFragment.this.getArguments().getString("throttle_search_manager_key_text"));
            }
            super.restoreState(icicle);
        }

        @Override
        protected void configureToolbarNavigation() {
            // Passes this fragment's toolbar, which is null when no toolbar was requested.
            ActivityCompat.setSupportActionBar(PagerFragment.this.getActivity(), getToolbar());
        }

        @Override
        public void onTextChanged() {
            // The current text becomes the presenter's query before the reload.
            PagerFragment.this.getPresenter().setQuery(getCurrentText()).reloadObjects();
        }

        @Override
        public void onSpinnerItemSelected(int pos) {
            // A spinner change reloads with the existing query unchanged.
            PagerFragment.this.getPresenter().reloadObjects();
        }
    }

    private Toolbar mToolbar;

    /**
     * Assigned in initArguments, so the non-null promise only holds once onCreate has run.
     */
    @NonNull
    private LoadInitiator mLoadInitiator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first so the mode, initiator, toolbar flag and title exist before
        // onCreateView builds the views.
        initArguments(savedInstanceState);
        mSearchManager = getSearchManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.abstract_pager_layout, container, false);
        view = initView(view);
        // Asks the container to dispatch window insets again so the new view receives them.
        if (container != null)
            ViewCompat.requestApplyInsets(container);

        // The cast is unchecked; erasure reduces it to PagerDecorator, which this class
        // implements, so subclasses are relied on to really be a D.
        getPresenter().attachDecorator((D) this);
        return view;
    }

    /**
     * Subclasses may override, but the view fields must be set here because every later callback
     * uses them without null checks.
     */
    protected View initView(View view) {
        mRootView = view;
        mContent = view.findViewById(R.id.content);
        mPlaceholder = view.findViewById(R.id.placeholder);
        mStateLayout = (StateLayout) view.findViewById(R.id.stateLayout);
        mObjectsList = (RecyclerView) view.findViewById(R.id.rvBonuses);

        mObjectsList.setLayoutManager(createLayoutManager());

        mObjectsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hides the soft keyboard as soon as the user starts dragging the list; this
                // listener is separate from the paging listener.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    Utility.hideSoftKeyboard(getActivity(), mObjectsList);
            }
        });
        // getAdapter later casts this adapter to ObjectAdapter, so createListAdapter has to return
        // one.
        mObjectsList.setAdapter(createListAdapter());

        mProgressBar = (ProgressBar) view.findViewById(R.id.pbObjectProgress);
        // The layout root must be a ViewGroup for this cast.
        initToolbar((ViewGroup) view);
        return view;
    }

    /**
     * Inflates the toolbar stub and pushes every other direct child down by the theme's action bar
     * height so the toolbar does not cover them.
     */
    protected void initToolbar(ViewGroup rootView) {
        if (mShowToolbar) {
            ViewStub tbStub = (ViewStub) rootView.findViewById(R.id.toolbarViewStub);
            // Once inflated, the stub leaves the hierarchy, so a second lookup returns null and
            // the block is skipped.
            if (tbStub != null) {
                tbStub.setLayoutResource(getToolbarLayout());
                tbStub.setInflatedId(R.id.tbBritetro);
                mToolbar = (Toolbar) tbStub.inflate();
                mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
                mToolbar.setTitle(mTitle);

                // Counted after inflation, so the toolbar is among the children, hence the check
                // inside the loop.
                int childs = rootView.getChildCount();

                TypedValue tp = new TypedValue();
                // If the theme has no action bar size, no margins are changed; each other child's
                // layout params must be MarginLayoutParams for the cast.
                if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tp, true)) {
                    for (int i = 0; i < childs; i++) {
                        View child = rootView.getChildAt(i);
                        if (child != mToolbar) {
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                            // The dimension is converted to pixels and truncated, e.g. 56dp at
                            // density 2.0 gives 112.
                            mlp.topMargin = (int) tp.getDimension(getResources().getDisplayMetrics());
                            child.setLayoutParams(mlp);
                        }
                    }
                }

                ActivityCompat.setSupportActionBar(getActivity(), mToolbar);
            }
        }
    }

    @LayoutRes
    protected int getToolbarLayout() {
        return R.layout.text_spinner_toolbar_layout;
    }

    private String mTitle;

    protected void initArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments or a missing key both give sDefaultPageLoadMode, which is MODE_AUTO.
        mPageLoadMode = args != null ? getArguments().getInt(sKeyPageLoadMode, sDefaultPageLoadMode) : sDefaultPageLoadMode;
        if (mPageLoadMode == MODE_AUTO)
            mLoadInitiator = new AutoLoadInitiator();
        else if (mPageLoadMode == MODE_HANDLE)
            mLoadInitiator = new HandleLoadInitiator();
        else
            mLoadInitiator = new EmptyLoadInitiator();

        // The toolbar is shown only when the flag is present and true; the title is read only in
        // that case.
        mShowToolbar = args != null && args.getBoolean(sKeyShowToolbar, false);
        if (mShowToolbar) {
            mTitle = args.getString(sKeyToolbarTitle);
        }
    }

    @Nullable
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Overrides must still return a LinearLayoutManager, since paging and visible-range refresh
     * cast to it.
     */
    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNotificationManager().updateCurrentSections();
        loadInitialObjects();

        if (mSearchManager != null) {
            initSearchManager(mSearchManager, savedInstanceState);
        }

        getNotificationManager().registerReceiver(getActivity());
    }

    protected void loadInitialObjects() {
        getPresenter().loadInitialObjects();
    }

    public View getPlaceholder() {
        return mPlaceholder;
    }

    /**
     * A null saved state makes restoreState fall back to the starter search text in the arguments.
     */
    protected void initSearchManager(@NonNull ThrottleSearchManager searchManager, @Nullable Bundle saveState) {
        searchManager.restoreState(saveState != null ? saveState.getBundle(sKeySearchManagerState) : null);
    }

    protected final AppComponent getAppComponent() {
        return BritetroApplication.getAppComponent(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSearchManager != null) {
            Bundle smState = mSearchManager.saveState();
            outState.putBundle(sKeySearchManagerState, smState);
        }
    }

    @Override
    public void onDestroyView() {
        getNotificationManager().unregisterReceiver(getActivity());
        super.onDestroyView();
        if (mSearchManager != null) {
            mSearchManager.detach();
        }

        mLoadInitiator.clear();
        getPresenter().detachDecorator();
    }

    /**
     * Created on first use, at the latest in onCreateView, and the same instance is kept for the
     * fragment's lifetime.
     */
    public final P getPresenter() {
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        return mPresenter;
    }

    @Nullable
    public ThrottleSearchManager getSearchManager() {
        if (mSearchManager == null) {
            mSearchManager = createSearchManager();
        }
        return mSearchManager;
    }

    /**
     * Returns null by default, which turns search off; subclasses override this to supply a
     * manager.
     */
    @Nullable
    public ThrottleSearchManager createSearchManager() {
        return null;
    }

    /**
     * By default an empty manager is used; subclasses override this for real notifications.
     */
    public BaseNotificationManager createNotificationManager() {
        return BaseNotificationManager.empty();
    }

    public BaseNotificationManager<O> getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = createNotificationManager();
        }
        return mNotificationManager;
    }

    public RecyclerView getObjectsList() {
        return mObjectsList;
    }

    public StateLayout getStateLayout() {
        return mStateLayout;
    }

    @Override
    public void setObjects(List<O> bonuses) {
        if (mObjectsList != null && getAdapter() != null)
            getAdapter().setObjects(bonuses);
    }

    @Override
    public void updateViewFoReloadState() {
        mLoadInitiator.clear();
        getAdapter().reset();
        getAdapter().notifyDataSetChanged();
        mContent.setVisibility(View.INVISIBLE);
        mStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPageLoadingProgress() {
        mPlaceholder.setVisibility(View.GONE);
        if (mContent.getVisibility() != View.VISIBLE) {
            configureProgressLayout(mStateLayout);
            mStateLayout.setState(StateLayout.State.WAITING);
        } else {
            getAdapter().setLoading(true);
            getAdapter().notifyLastItemChanged();
        }
    }

    /**
     * Empty hook for subclasses to style the state layout before it shows progress.
     */
    protected void configureProgressLayout(StateLayout stateLayout) {
    }

    @Override
    public void showPageLoadingError(String errorMessage) {
        if (mContent.getVisibility() != View.VISIBLE) {
            mStateLayout.setState(StateLayout.State.ERROR);
            mStateLayout.getErrorLabel().setText(errorMessage);
            mStateLayout.getRefreshButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().reloadObjects();
                }
            });
        } else {
            getAdapter().setLoading(false);
            getAdapter().notifyLastItemChanged();
            mLoadInitiator.clear();

            VisualUtility.snackbarWithDismissOnClick(mContent, errorMessage)
                    .setAction(R.string.code_error_repeat, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPresenter().loadNextPage();
                        }
                    }).setActionTextColor(getResources().getColor(R.color.appGreen))
                    .setDuration(Snackbar.LENGTH_INDEFINITE)
                    .show();
        }
    }

    @Override
    public void showFirstPage(List<O> objects) {
        if (mSearchManager != null) {
            mSearchManager.setEnable(true);
        }
        getAdapter().setObjects(objects);
        getAdapter().notifyDataSetChanged();
        mLoadInitiator.init();
        getNotificationManager().onPageLoad(objects);

        showSuccessEndLoading();
    }

    @Override
    public void showPage(List<O> objects) {
        addWithNotifyChanges(objects, false);
        mLoadInitiator.init();
        getNotificationManager().onPageLoad(objects);
        showSuccessEndLoading();
    }

    @Override
    public void showLastPage(List<O> objects) {
        if (mSearchManager != null) {
            mSearchManager.setEnable(true);
        }
        mLoadInitiator.clear();
        addWithNotifyChanges(objects, true);
        getNotificationManager().onPageLoad(objects);

        showSuccessEndLoading();
    }

    protected void showSuccessEndLoading() {
        updatePlaceholder();
        getAdapter().setLoading(false);
    }

    /**
     * Hides and resets the state layout, then shows the content or the placeholder based on
     * whether the adapter is empty; the placeholder is hidden only by showPageLoadingProgress.
     */
    public void updatePlaceholder() {
        boolean showPlaceholder = shouldShowPlaceholder();
        mStateLayout.setVisibility(View.INVISIBLE);
        mStateLayout.setState(StateLayout.State.NONE);
        if (!showPlaceholder) {
            mContent.setVisibility(View.VISIBLE);
        } else {
            mContent.setVisibility(View.INVISIBLE);
            mPlaceholder.setVisibility(View.VISIBLE);
            onShowPlaceholder(mPlaceholder);
        }
    }

    /**
     * Empty hook called each time the placeholder is shown, for subclasses to fill it.
     */
    public void onShowPlaceholder(View placeholder) {

    }

    private boolean shouldShowPlaceholder() {
        // Counts only objects, so the footer row never prevents the placeholder.
        return getAdapter().getObjects().isEmpty();
    }

    /**
     * A single full notify comes after both the add and the end flag, so the added rows and the
     * removed footer show together.
     */
    private void addWithNotifyChanges(List<O> objects, boolean isLastPage) {
        getAdapter().addObjects(objects);
        if (isLastPage)
            getAdapter().setLoadingEnded();
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public int getPageSize() {
        return sDefaultPageSize;
    }

    /**
     * A strategy per load mode: init and clear arm and disarm the next-page trigger, and the other
     * two build and bind the footer row.
     */
    private interface LoadInitiator {

        void init();

        void clear();

        RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent);

        void showLoading(RecyclerView.ViewHolder holder, boolean isLoading);
    }

    private class AutoLoadInitiator implements LoadInitiator {

        private PagerScrollListener mPagerScrollListener;

        @Override
        public void init() {
            if (mPagerScrollListener == null) {
                mPagerScrollListener = new PagerScrollListener();
                mObjectsList.removeOnScrollListener(mPagerScrollListener);
                mObjectsList.addOnScrollListener(mPagerScrollListener);
            }
        }

        @Override
        public void clear() {
            mObjectsList.removeOnScrollListener(mPagerScrollListener);
            mPagerScrollListener = null;
        }

        @Override
        public RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
            // The footer holds a spinner tinted opaque white with SRC_IN, which keeps the
            // drawable's shape, on a fully transparent background.
            ViewGroup vg = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.preloader_item, parent, false);
            ProgressBar pb = (ProgressBar) vg.findViewById(R.id.progress_pv_circular_colors);
            pb.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
            RecyclerView.ViewHolder vbh = new RecyclerView.ViewHolder(vg) {
            };
            vg.setBackgroundColor(0);
            return vbh;
        }

        @Override
        public void showLoading(RecyclerView.ViewHolder holder, boolean isLoading) {
            if (isLoading)
                holder.itemView.setVisibility(View.VISIBLE);
            else
                holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Manual mode has no scroll trigger, so init and clear have nothing to do; pages are asked for
     * through the footer button.
     */
    private class HandleLoadInitiator implements LoadInitiator {

        @Override
        public void init() {
        }

        @Override
        public void clear() {
        }

        /**
         * One click listener, created lazily, is shared by every footer holder this initiator
         * builds.
         */
        View.OnClickListener mOnLoadClick;

        @Override
        public RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
            ViewGroup vg = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.preloader_item, parent, false);
            if (mOnLoadClick == null) {
                mOnLoadClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while a page is loading, so repeated taps do not send
                        // duplicate requests.
                        if (!getAdapter().isLoading())
                            getPresenter().loadNextPage();
                    }
                };
            }
            vg.findViewById(R.id.bLoadMore).setOnClickListener(mOnLoadClick);

            RecyclerView.ViewHolder vbh = new RecyclerView.ViewHolder(vg) {
            };
            vg.setBackgroundColor(0);
            return vbh;
        }

        @Override
        public void showLoading(RecyclerView.ViewHolder holder, boolean isLoading) {
            Button loadMore = (Button) holder.itemView.findViewById(R.id.bLoadMore);
            View progress = holder.itemView.findViewById(R.id.progress_pv_circular_colors);

            int total = getPresenter().getObjectsCount();
            int pageSize = getPageSize();
            int current = getPresenter().getLoadedObjectsCount();
            int delta = total - current;
            int moreCount = delta > pageSize ? pageSize : delta;
            loadMore.setText(
                    (moreCount > 0 ? String.format(getString(R.string.pager_load_more_count), moreCount)
                            : getString(R.string.pager_load_more))
            );

            // The progress and the button are mutually exclusive: one is visible exactly when the
            // other is gone.
            progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            loadMore.setVisibility(!isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Used for MODE_NONE: the footer is an invisible empty view and neither scrolling nor a button
     * asks for more pages.
     */
    private static class EmptyLoadInitiator implements LoadInitiator {

        @Override
        public void init() {

        }

        @Override
        public void clear() {

        }

        @Override
        public RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
            View empty = new View(parent.getContext());
            empty.setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(empty) {
            };
        }

        @Override
        public void showLoading(RecyclerView.ViewHolder holder, boolean isLoading) {

        }
    }

    /**
     * Relies on createLayoutManager having returned a LinearLayoutManager.
     */
    private LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) mObjectsList.getLayoutManager();
    }

    /**
     * Returns null before initView has set the adapter.
     */
    protected ObjectAdapter getAdapter() {
        return ((ObjectAdapter) mObjectsList.getAdapter());
    }

    /**
     * Called once from initView; the result must be an ObjectAdapter subclass.
     */
    public abstract ObjectAdapter createListAdapter();

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public View getRootView() {
        return mRootView;
    }

    class PagerScrollListener extends RecyclerView.OnScrollListener {
        int mVisibleThreshold;
        int mFirstVisibleItem;
        int mCurrentItemCount;
        int mVisibleItemCount;

        /**
         * The threshold is read once here, so a changed getVisibleThreshold affects only listeners
         * created afterwards.
         */
        public PagerScrollListener() {
            mVisibleThreshold = PagerFragment.this.getVisibleThreshold();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mVisibleItemCount = mObjectsList.getChildCount();
            mCurrentItemCount = mObjectsList.getLayoutManager().getItemCount();
            mFirstVisibleItem = getLayoutManager().findFirstVisibleItemPosition();
            ObjectAdapter adapter = getAdapter();
            boolean isLoading = adapter.isLoading();
            if (!isLoading && (mCurrentItemCount - mVisibleItemCount) <= (mFirstVisibleItem + mVisibleThreshold)) {
                Log.d("Britetro_", "loading more items....");
                getPresenter().loadNextPage();
            }
        }
    }

    public abstract P createPresenter();

    /**
     * Object rows take positions 0 to size-1, and while loading has not ended one footer row
     * follows at position size.
     */
    public abstract class ObjectAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
        List<O> mObjects = new ArrayList<>();

        /**
         * Copies the given items into its own list instead of keeping the caller's list.
         */
        public void setObjects(List<O> objects) {
            mObjects.clear();
            mObjects.addAll(objects);
        }

        /**
         * Does not notify; updateViewFoReloadState does that after calling this.
         */
        public void reset() {
            mIsLoading = false;
            mIsLoadingEnded = false;
            setObjects(Collections.<O>emptyList());
        }

        public void addObjects(List<O> objects) {
            mObjects.addAll(objects);
        }

        boolean mIsLoading = false;

        /**
         * Calls made while the RecyclerView is computing layout are dropped, leaving the flag
         * unchanged.
         */
        public void setLoading(boolean loading) {
            if (!mObjectsList.isComputingLayout())
                mIsLoading = loading;
        }

        /**
         * The footer sits at index mObjects.size(); notifying during a layout pass is skipped
         * because RecyclerView refuses changes then.
         */
        public void notifyLastItemChanged() {
            if (!mObjectsList.isComputingLayout())
                notifyItemChanged(mObjects.size());
        }

        public boolean isLoading() {
            return mIsLoading;
        }

        boolean mIsLoadingEnded = false;

        /**
         * The footer goes away at the next notify because getItemCount stops adding its extra row.
         */
        public void setLoadingEnded() {
            setLoading(false);
            mIsLoadingEnded = true;
        }

        /**
         * Object rows use view type 0 unless getItemViewType is overridden, so this value only has
         * to differ from 0.
         */
        private static final int TYPE_LOADING = 1251;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_LOADING
                    ? mLoadInitiator.createLoadingViewHolder(parent)
                    : createObjectViewHolder(parent, viewType);
        }

        public abstract VH createObjectViewHolder(ViewGroup parent, int viewType);

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_LOADING)
                mLoadInitiator.showLoading(holder, mIsLoading);
            else if (!mObjects.isEmpty()) {
                bindObjectViewHolder(((VH) holder), position);
            }
        }

        public abstract void bindObjectViewHolder(VH holder, int position);

        @Override
        public int getItemViewType(int position) {
            return position > 0 && position == mObjects.size() ? TYPE_LOADING : 0;
        }

        @Override
        public int getItemCount() {
            // Adds one row for the footer until setLoadingEnded, e.g. 5 objects give 6 rows while
            // loading goes on and 5 afterwards.
            return mObjects.size() + (mIsLoadingEnded ? 0 : 1);
        }

        /**
         * Returns the live list, which the placeholder check and the notification manager both
         * read.
         */
        public List<O> getObjects() {
            return mObjects;
        }

        /**
         * Only object positions are valid; the footer position is out of range for this list.
         */
        public O getItem(int position) {
            return mObjects.get(position);
        }
    }

    /**
     * Override to change how early the next page is asked for in auto mode.
     */
    public int getVisibleThreshold() {
        return sDefaultVisibleThreshold;
    }

    /**
     * A notification manager that refreshes the list rows in place; subclasses supply its
     * remaining behaviour.
     */
    public abstract class NotificationManager extends BaseNotificationManager<O> {
        @Override
        public void notifyVisualComponents() {
            ObjectAdapter adapter = getAdapter();
            if (adapter != null) {
                LinearLayoutManager manager = (LinearLayoutManager) mObjectsList.getLayoutManager();
                // Rebinds only the rows on screen, inclusive at both ends, e.g. first 5 and last
                // 12 rebind 8 rows.
                int start = manager.findFirstVisibleItemPosition();
                int end = manager.findLastVisibleItemPosition();

                adapter.notifyItemRangeChanged(start, end - start + 1);
            }
        }

        @Override
        public List<O> getObjects() {
            return getAdapter().getObjects();
        }
    }

    /**
     * Restricts values marked as PageLoadMode to the three mode constants for annotation checks.
     */
    @IntDef({
            MODE_AUTO,
            MODE_HANDLE,
            MODE_NONE
    })
    public @interface PageLoadMode {
    }
}
