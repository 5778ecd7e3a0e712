/*
 * Shows the bonus pager inside the personal account screen and drives its toolbar search field and
 * type spinner. The parent calls initFilter when this tab is selected, which wires the toolbar's
 * field and spinner into the search manager and attaches it. It calls clearFilter when another tab
 * is selected, which detaches the manager. Spinner choices become bonus object types through a
 * fixed table, set on the presenter before the base handler runs.
 */
package com.britetro.visual.main.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.pager.BaseThrottleSearchManager;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerFragment;
import com.britetro.visual.objects.pager.bonus.BonusPagerFragment;
import com.britetro.visual.objects.pager.bonus.BonusPagerPresenter;

import java.util.HashMap;
import java.util.Map;

public class PersonalAccountBonusPagerFragment
        extends BonusPagerFragment
        implements FilterFragment {
    /**
     * Maps spinner position to object type; positions missing from this table are ignored when
     * selected, so selecting position 2 sets type 3.
     */
    private static final Map<Integer, Integer> sPosTypeMap;

    static {
        /* spinner position -> bonus object type */
        sPosTypeMap = new HashMap<>();
        sPosTypeMap.put(0, 0);
        sPosTypeMap.put(1, 1);
        sPosTypeMap.put(2, 3);
        sPosTypeMap.put(3, 4);
        sPosTypeMap.put(4, 18);
        sPosTypeMap.put(5, Integer.MIN_VALUE);
    }

    public static PersonalAccountBonusPagerFragment newInstance() {
        PersonalAccountBonusPagerFragment fragment = new PersonalAccountBonusPagerFragment();
        fragment.setArguments(createPageSourceArgs(BritetroApplication.getInstance().getAppComponent().userPagerSource()
                .typedWithCompanyId(0)));
        return fragment;
    }

    /**
     * Consumes only the search item, toggling the search field; returning false for other items
     * leaves them to other handlers.
     */
    private Toolbar.OnMenuItemClickListener mOnMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean isClickMenuItem = item.getItemId() == R.id.mSearch;
            if (isClickMenuItem) {
                getSearchManager().toggleSearchField();
            }
            return isClickMenuItem;
        }
    };

    @Override
    protected View initView(View rootView) {
        View view = super.initView(rootView);
        ViewCompat.setFitsSystemWindows(view, false);
        return view;
    }

    @Override
    public ThrottleSearchManager createSearchManager() {
        return new ThrottleSearchManager() {

            @Override
            public void restoreState(@Nullable Bundle savedInstanceState) {
                // Only a non-null bundle reaches the base restore, so a fresh start keeps the
                // manager's default state.
                if (savedInstanceState != null) {
                    super.restoreState(savedInstanceState);
                }
            }

            @Override
            protected void initSpinner(@NonNull Spinner spinner) {
                // A spinner that already has an adapter was set up before, so setup and the
                // parent's saved selection run once per spinner; the cast needs this fragment to
                // be a child of PersonalAccountFragment, and -1 means nothing was saved.
                if (spinner.getAdapter() == null) {
                    super.initSpinner(spinner);
                    int pos = ((PersonalAccountFragment) getParentFragment()).getRestoredSpinnerPos();
                    if (pos >= 0) {
                        spinner.setSelection(pos);
                    }
                }
                // The spinner and the search field share the toolbar, so the spinner shows only
                // while the field is not visible.
                if (getEditText().getVisibility() != View.VISIBLE) {
                    spinner.setVisibility(View.VISIBLE);
                } else {
                    spinner.setVisibility(View.GONE);
                }
            }


            @Override
            public void onSpinnerItemSelected(int position) {
                // The type is on the presenter before the base handler runs.
                if (sPosTypeMap.containsKey(position)) {
                    getPresenter().setObjectType(sPosTypeMap.get(position));
                    super.onSpinnerItemSelected(position);
                }
            }

            @Override
            public BaseThrottleSearchManager setToolbar(Toolbar toolbar) {
                // The bonus menu and its click listener go on the toolbar before the base manager
                // takes it.
                toolbar.inflateMenu(R.menu.bonus_search);
                toolbar.setOnMenuItemClickListener(mOnMenuItemClickListener);
                return super.setToolbar(toolbar);
            }

            @Override
            protected String[] getSpinnerTitles() {
                return getResources().getStringArray(R.array.bonus_filters);
            }

            @Override
            public void detach() {
                // The spinner is hidden before detaching because the toolbar is shared with the
                // other tabs.
                if (getSpinner() != null) {
                    getSpinner().setVisibility(View.GONE);
                }
                super.detach();
            }
        };
    }

    @Override
    public void initFilter(Toolbar toolbar) {
        // Both views are looked up inside the given toolbar, and attach comes last, after toolbar,
        // field and spinner are set.
        getSearchManager().setToolbar(toolbar)
                .setEditText(((EditText) toolbar.findViewById(R.id.etSearch)))
                .setSpinner(((Spinner) toolbar.findViewById(R.id.sToolbarSpinner)))
                .attach();
    }

    @Override
    public void clearFilter(Toolbar toolbar) {
        // Only the search manager is detached; the toolbar argument is not used.
        getSearchManager().detach();
    }
}
