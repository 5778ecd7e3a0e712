/*
 * Hosts a three-tab pager for money, bonus and cards pages under one shared toolbar that carries a
 * search field and a spinner. The starting tab comes from the fragment arguments and is reapplied
 * after the view is rebuilt. On each page selection the search field's visibility and saved state
 * are stored for the tab being left and restored for the new one. Every child implementing
 * FilterFragment is then told to set up or clear its toolbar filter, depending on whether it owns
 * the selected tab. The spinner's last position survives view recreation so the bonus page can
 * reselect it.
 */
package com.britetro.visual.main.account;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.network.Network;
import com.britetro.utility.utility.Utility;
import com.britetro.visual.objects.pager.card.CardsPagerFragment;
import com.britetro.visual.webview.BritetroWebViewFragment;

import java.util.List;

public class PersonalAccountFragment extends Fragment {

    /**
     * Argument key holding the tab to show first.
     */
    private static final String KEY_PAGER_ITEM = "pager_selected_item";

    /**
     * Tab indices, shared by the adapter's pages, the tab titles and the per-tab search states.
     */
    private static final int
            MY_MONEY = 0,
            BONUS = 1,
            CARDS = 2;

    private static final int TABS_COUNT = CARDS + 1;


    /**
     * Starter arguments that open the cards tab.
     */
    public static Bundle createStarterArgsForCardsSelected() {
        return createStarterArgsForTabSelected(CARDS);
    }

    public static PersonalAccountFragment newInstance(int pagerSelectedItem) {
        PersonalAccountFragment fragment = new PersonalAccountFragment();
        Bundle args = createStarterArgsForTabSelected(pagerSelectedItem);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    private static Bundle createStarterArgsForTabSelected(int pagerSelectedItem) {
        Bundle args = new Bundle();
        // Out-of-range values fall back to MY_MONEY, so both 5 and -1 store 0.
        args.putInt(KEY_PAGER_ITEM, pagerSelectedItem >= TABS_COUNT || pagerSelectedItem < 0 ? MY_MONEY
                : pagerSelectedItem);
        return args;
    }

    /**
     * Tab to select once the pager is set up; -1 leaves the pager's own default. Set from
     * arguments in onCreate and from the current tab in onDestroyView.
     */
    private int mStartSelectedItem;

    Network mNetwork;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetwork = BritetroApplication.getInstance().networkComponent().network();

        Bundle args = getArguments();
        // Missing arguments give -1, so no tab is forced.
        mStartSelectedItem = args != null ? args.getInt(KEY_PAGER_ITEM, -1) : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.multicard_all_layout, container, false);

        mViewPager = ((ViewPager) v.findViewById(R.id.vpObjects));
        mIndicator = (TabLayout) v.findViewById(R.id.viewpagertab);
        mAppBarLayout = (AppBarLayout) v.findViewById(R.id.topLayout);
        mToolbar = (Toolbar) v.findViewById(R.id.tbBritetro);
        mToolbar.setTitle(R.string.money_title);
        ViewCompat.setElevation(mToolbar, 0);

        /* save prev position to restore after recreate tab */
        mRestoredSpinnerPos = mSpinner == null ? -1 : mSpinner.getSelectedItemPosition();
        // The old spinner must be read above before this field is replaced; on the first creation
        // it is null and the saved position becomes -1.
        mSpinner = ((Spinner) mToolbar.findViewById(R.id.sToolbarSpinner));

        if (container != null) {
            // Asks the container to dispatch window insets again for the new view.
            ViewCompat.requestApplyInsets(container);
        }

        return v;
    }

    /**
     * Spinner position from the previous view, read by the bonus page's search manager; -1 when
     * there was none.
     */
    private int mRestoredSpinnerPos;

    int getRestoredSpinnerPos() {
        return mRestoredSpinnerPos;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        // The child fragment manager nests the pages in this fragment, so their states go with it.
        mViewPager.setAdapter(new UserObjectFragmentPagerAdapter(getChildFragmentManager()));

        mIndicator.setTabGravity(TabLayout.GRAVITY_FILL);
        // Posted to the tab layout's queue, so this runs after onActivityCreated returns.
        mIndicator.post(new Runnable() {
            @Override
            public void run() {
                if (mStartSelectedItem >= 0) {
                    // The start tab is set before the tabs are linked to the pager.
                    mViewPager.setCurrentItem(mStartSelectedItem);
                }

                mIndicator.setupWithViewPager(mViewPager);
                // Tabs exist only once setupWithViewPager has created them, so the custom views
                // are set afterwards.
                fillTabView();

                // The listener is added after this explicit call, so the initial page gets its
                // toolbar and filter setup once, here.
                mOnPageChangeListener.onPageSelected(mViewPager.getCurrentItem());
                mViewPager.addOnPageChangeListener(mOnPageChangeListener);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the current tab's search field when the screen resumes; onPause stores it.
        SearchFieldSavedState state = getSearchFieldState(mSelectedItem);
        if (state != null) {
            state.restoreState(getSearchEditText());
        }
    }

    @Override
    public void onPause() {
        SearchFieldSavedState state = getSearchFieldState(mSelectedItem);
        if (state != null) {
            state.saveState(getSearchEditText());
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        // A rebuilt view reopens the tab that was showing.
        mStartSelectedItem = mSelectedItem;
        super.onDestroyView();
    }

    @Nullable
    private SearchFieldSavedState getSearchFieldState(int index) {
        // Created lazily with one state per tab; an index at or above TABS_COUNT gives null.
        if (mSearchFieldState == null) {
            mSearchFieldState = new SearchFieldSavedState[TABS_COUNT];
            for (int i = 0; i < mSearchFieldState.length; i++) {
                mSearchFieldState[i] = new SearchFieldSavedState();
            }
        }
        return index >= mSearchFieldState.length ? null : mSearchFieldState[index];
    }

    private SearchFieldSavedState[] mSearchFieldState;

    private EditText getSearchEditText() {
        return (EditText) getToolbar().findViewById(R.id.etSearch);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Per-tab copy of the search field's visibility and saved view state.
     */
    private class SearchFieldSavedState {

        boolean mIsVisible;

        Parcelable mEtSavedState;

        public SearchFieldSavedState() {
            this(View.GONE, null);
        }

        public SearchFieldSavedState(int visibility, Parcelable etSavedState) {
            mIsVisible = visibility == View.VISIBLE;
            mEtSavedState = etSavedState;
        }

        public void saveState(EditText target) {
            // With no field, the state resets to hidden and empty.
            if (target == null) {
                mIsVisible = false;
                mEtSavedState = null;
            } else {
                mIsVisible = target.getVisibility() == View.VISIBLE;
                mEtSavedState = target.onSaveInstanceState();
            }
        }

        public void restoreState(EditText target) {
            if (target != null) {
                // A tab that never saved a state gets an empty, hidden field.
                if (mEtSavedState != null) {
                    target.onRestoreInstanceState(mEtSavedState);
                    target.setVisibility(mIsVisible ? View.VISIBLE : View.GONE);
                } else {
                    mIsVisible = false;
                    target.setText("");
                    target.setVisibility(View.GONE);
                }
            }
        }
    }

    AppBarLayout mAppBarLayout;
    Toolbar mToolbar;
    ViewPager mViewPager;
    TabLayout mIndicator;
    Spinner mSpinner;

    /**
     * Currently selected tab; starts at 0 and changes only in onPageSelected.
     */
    int mSelectedItem;

    /**
     * Replaces each tab's view with an inflated layout and sets its title by tab index.
     */
    private void fillTabView() {
        for (int i = 0, count = TABS_COUNT; i < count; i++) {
            TabLayout.Tab tab = mIndicator.getTabAt(i);
            if (tab != null) {
                View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.multicard_tab_layout, null, false);
                tabView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                tab.setCustomView(tabView);

                int title = 0;
                switch (i) {
                    case MY_MONEY:
                        title = R.string.money_my_accounts;
                        break;
                    case BONUS:
                        title = R.string.bonus_title;
                        break;
                    case CARDS:
                        title = R.string.partners_my_title;
                        break;
                }
                TextView tvTitle = (TextView) tabView.findViewById(R.id.tvMulticardTabTitle);
                tvTitle.setText(title);
            }
        }
    }

    private Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Tab index owning the child by its class, or -1, which never matches a selected tab, so such
     * a filter is always cleared.
     */
    private static int getTabPosition(Fragment fragment) {
        if (fragment instanceof CardsPagerFragment) {
            return CARDS;
        }
        if (fragment instanceof PersonalAccountBonusPagerFragment) {
            return BONUS;
        }
        if (fragment instanceof BritetroWebViewFragment) {
            return MY_MONEY;
        }
        return -1;
    }

    /**
     * Resets the app bar's offset to 0 when it sits in a CoordinatorLayout with an
     * AppBarLayout.Behavior; otherwise does nothing.
     */
    private void moveAppBarToBottom() {
        if (mAppBarLayout != null) {
            ViewGroup.LayoutParams vglp = mAppBarLayout.getLayoutParams();
            if (vglp instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams cllp = (CoordinatorLayout.LayoutParams) vglp;
                if (cllp.getBehavior() instanceof AppBarLayout.Behavior) {
                    ((AppBarLayout.Behavior) cllp.getBehavior()).setTopAndBottomOffset(0);
                }
            }
        }
    }


    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            Utility.hideSoftKeyboard(getActivity(), mViewPager);
            Toolbar toolbar = getToolbar();
            // MY_MONEY and CARDS show the money title; the bonus tab has none.
            switch (pos) {
                case MY_MONEY:
                case CARDS:
                    toolbar.setTitle(R.string.money_title);
                    break;
                default:
                    toolbar.setTitle(null);
                    break;
            }

            EditText et = ((EditText) toolbar.findViewById(R.id.etSearch));
            // The previous tab's state is saved before mSelectedItem changes: switching from 1 to
            // 2 saves state 1, then restores state 2 into the same field.
            int prev = mSelectedItem;

            SearchFieldSavedState prevState = getSearchFieldState(prev);
            if (prevState != null) {
                prevState.saveState(et);
            }

            mSelectedItem = pos;
            SearchFieldSavedState currState = getSearchFieldState(mSelectedItem);
            if (currState != null) {
                currState.restoreState(et);
            }

            /* notify child fragments about select */
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                // Each child's tab is found from its type, so the list order does not matter.
                // Null entries fail instanceof and are skipped.
                for (int i = 0, count = fragments.size(); i < count; i++) {
                    Fragment fragment = fragments.get(i);

                    // Only the selected tab's child sets up its filter; every other FilterFragment
                    // clears its own.
                    if (fragment instanceof FilterFragment) {
                        FilterFragment filterFragment = (FilterFragment) fragment;
                        if (mSelectedItem == getTabPosition(fragment)) {
                            filterFragment.initFilter(toolbar);
                        } else {
                            filterFragment.clearFilter(toolbar);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Builds pages by index; the state adapter may destroy off-screen pages and call getItem again
     * later.
     */
    private class UserObjectFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public UserObjectFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result;
            switch (position) {
                case MY_MONEY:
                    // The money page is a web view of the network's /payout link on its domain.
                    result = BritetroWebViewFragment.createInstance(getString(R.string.money_title),
                            mNetwork.makePageLink("/payout"), false, mNetwork.getDomain());
                    break;
                case BONUS:
                    result = PersonalAccountBonusPagerFragment.newInstance();
                    break;
                case CARDS:
                    result = new CardsPagerFragment();
                    break;
                default:
                    // Not reached while getCount returns TABS_COUNT, since only positions 0 to 2
                    // are requested.
                    result = null;
                    break;
            }
            return result;
        }

        @Override
        public int getCount() {
            return TABS_COUNT;
        }
    }
}
