/*
 * Shows one root category as a toolbar spinner of allowed category types above a tabbed pager with
 * one page per sub-category, driven by CategoryObjectsPresenter. newInstance puts the arguments in
 * a bundle, and onCreate hands them to the presenter. onCreateView binds the views, attaches the
 * fragment as decorator and starts loading the allowed types. The presenter answers through the
 * decorator methods: showAllowedTypes fills the spinner, whose selection callback stores the
 * chosen type and requests sub-categories, and showSubCategories builds the pages and tabs. A
 * StateLayout covers the pager for progress, errors and an empty list.
 */
package com.britetro.visual.objects.objectinfo.discount;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.britetro.R;
import com.britetro.discount.CategoryType;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.Category;
import com.britetro.utility.ActivityCompat;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.widget.StateLayout;
import com.britetro.visual.objects.pager.discount.DiscountPagerFragment;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetsPagerFragment;
import com.britetro.visual.objects.pager.discount.widget.CompanyWidgetsPagerPresenter;

import java.util.List;

public class CategoryObjectsFragment extends Fragment implements CategoryObjectsDecorator {

    /**
     * Bundle key under which newInstance stores the root Category and initArguments reads it back.
     */
    private static final String sKeyRootCategory = "key_root_category";

    private static final String sKeySelectedType = "key_selected_type";

    /**
     * Created once per fragment instance and not cleared in onDestroyView, so its cached types and
     * categories outlive the fragment's views.
     */
    private CategoryObjectsPresenter mPresenter;

    private StateLayout mStateLayout;

    /**
     * Holds the tabs and pager; its visibility tells showCategoriesLoadingError whether content is
     * already on screen.
     */
    private View mWidgetsLayout;

    private ViewPager mViewPager;

    private TabLayout mTabLayout;

    private ViewGroup mRootView;

    private Spinner mSpinner;

    private Toolbar mToolbar;

    /**
     * Spinner labels, index-aligned with the presenter's allowed types, so a spinner position maps
     * straight to a CategoryType.
     */
    private String[] mWidgetTypeTitles;


    /**
     * Both values travel as parcelables in the argument bundle, so they come back with the
     * fragment's arguments; onCreate reads them.
     */
    public static CategoryObjectsFragment newInstance(CategoryType selectedType, Category rootCategory) {
        Bundle args = new Bundle();
        CategoryObjectsFragment fragment = new CategoryObjectsFragment();
        args.putParcelable(sKeyRootCategory, rootCategory);
        args.putParcelable(sKeySelectedType, selectedType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads the selected type from the presenter for the
        // toolbar title.
        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.category_objects_layout, container, false);
        // Views are bound before the presenter is attached and loading starts, because the load's
        // onStart calls straight back into showCategoriesLoadingProgress.
        initView();
        mPresenter.attachDecorator(this);
        mPresenter.loadAllowedTypes();
        if (container != null) {
            // Asks the container to dispatch window insets again so the newly inflated layout
            // receives them.
            ViewCompat.requestApplyInsets(container);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching cancels the running load, so no callback reaches views that are being
        // destroyed.
        mPresenter.detachDecorator();
        super.onDestroyView();
    }

    private void initArguments() {

        // The presenter is built only if absent, but the arguments are applied to it again on
        // every onCreate.
        if (mPresenter == null) {
            mPresenter = new CategoryObjectsPresenter();
        }

        Category rootCategory = getArguments().getParcelable(sKeyRootCategory);
        mPresenter.setRootCategory(rootCategory);

        CategoryType selectedType = getArguments().getParcelable(sKeySelectedType);
        mPresenter.setSelectedType(selectedType);
    }

    private void initView() {
        mToolbar = (Toolbar) mRootView.findViewById(R.id.tbBritetro);
        // Until the allowed types arrive, the toolbar shows the preselected type's name;
        // showAllowedTypes later clears it in favor of the spinner.
        mToolbar.setTitle(mPresenter.getSelectedType().getTypeName());
        mSpinner = (Spinner) mToolbar.findViewById(R.id.sToolbarSpinner);



        // From here on mRootView refers to the widgets root, so the lookups below and the later
        // calls that use mRootView search only that subtree.
        mRootView = (ViewGroup) mRootView.findViewById(R.id.llWidgetsRoot);


        ActivityCompat.setSupportActionBar(getActivity(), mToolbar);

        mStateLayout = (StateLayout) mRootView.findViewById(R.id.plProgress);
        mStateLayout.setLoadingText(getString(R.string.discount_categories_loading_text));
        // Retry starts again from the allowed types; once a list has loaded, the presenter reuses
        // it instead of calling the service.
        mStateLayout.getRefreshButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadAllowedTypes();
            }
        });

        mWidgetsLayout = mRootView.findViewById(R.id.llWidgetsPager);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.vpDiscountWidgets);

        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tlSubCategories);
        mTabLayout.setTabTextColors(Color.WHITE, Color.WHITE);

    }

    @Override
    public void showCategoriesLoadingProgress() {
        // The pager is hidden with INVISIBLE, which keeps its layout size, while the waiting state
        // shows over it.
        mWidgetsLayout.setVisibility(View.INVISIBLE);
        mStateLayout.setState(StateLayout.State.WAITING);
        mStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCategoriesLoadingError(String message) {
        // Once pages are visible, an error is only shown in a snackbar and the loaded content
        // stays; otherwise the state layout switches to its error form with the retry button
        // shown.
        if(mWidgetsLayout.getVisibility() == View.VISIBLE) {
            VisualUtility.snackbarWithDismissOnClick(mRootView, message).show();
        } else {
            mStateLayout.getRefreshButton().setVisibility(View.VISIBLE);
            mStateLayout.getErrorLabel().setText(message);
            mStateLayout.setState(StateLayout.State.ERROR);
        }

    }

    @Override
    public void showSubCategories(final List<Category> subCategories) {
        // An empty list shows the empty-list text with the refresh button hidden, and the state
        // layout stays over the pager.
        final boolean categoriesFilled = !subCategories.isEmpty();

        if(categoriesFilled) {
            mStateLayout.setVisibility(View.INVISIBLE);
            mWidgetsLayout.setVisibility(View.VISIBLE);
        } else {
            mStateLayout.getRefreshButton().setVisibility(View.INVISIBLE);
            mStateLayout.getErrorLabel().setText(getString(R.string.discount_widgets_list_is_empty));
            mStateLayout.setState(StateLayout.State.ERROR);
        }

        // A new adapter is set on every call, even for an empty list, replacing the pages of the
        // previous type.
        mViewPager.setAdapter(new WidgetFragmentsPagerAdapter(subCategories, getChildFragmentManager()));

        // Posted to run on a later pass of the UI thread. setupWithViewPager links tab and page
        // selection; its tabs are then replaced by one tab per sub-category, named after it,
        // because the adapter supplies no page titles.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.removeAllTabs();
                for(Category category : subCategories) {
                    mTabLayout.addTab(mTabLayout.newTab().setText(category.getName()));
                }
            }
        });
    }

    @Override
    public void showAllowedTypes(final List<CategoryType> allowedTypes) {
        // The title is cleared because the spinner in the toolbar now names the type.
        mToolbar.setTitle(null);

        int size = allowedTypes.size();
        mWidgetTypeTitles = new String[size];
        // Titles are copied in list order, so spinner position i stands for allowedTypes.get(i),
        // which getItem and the selection listener rely on.
        for(int i = 0; i < size; i++) {
            mWidgetTypeTitles[i] = allowedTypes.get(i).getTypeName();
        }
        mSpinner = (Spinner) mRootView.findViewById(R.id.sToolbarSpinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.toolbar_spinner_actionbar_item, android.R.id.text1, mWidgetTypeTitles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        // The presenter holds the same list that was passed in, so the preselected type's index is
        // its spinner position: for types [A, B, C] with B selected, pos is 1. A type that is not
        // found leaves the spinner on its first item.
        int pos = mPresenter.getAllowedTypes().indexOf(mPresenter.getSelectedType());
        if(pos >= 0) {
            mSpinner.setSelection(pos);
        }
        mSpinner.setVisibility(View.VISIBLE);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection, including the one the spinner reports after it is laid out with
                // the adapter, stores the type and reloads sub-categories; this file calls
                // loadSubCategories only from here.
                mPresenter.setSelectedType(mPresenter.getAllowedTypes().get(position));
                mPresenter.loadSubCategories();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Creates page fragments on demand from the sub-category list; FragmentStatePagerAdapter may
     * drop page fragments and save their state while the user swipes.
     */
    private class WidgetFragmentsPagerAdapter extends FragmentStatePagerAdapter {

        private List<Category> mSubCategories;

        public WidgetFragmentsPagerAdapter(List<Category> subCategories, FragmentManager fm) {
            super(fm);
            mSubCategories = subCategories;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Category category = mSubCategories.get(position);

            // The page kind follows the type selected in the spinner when the page is created; the
            // adapter does not store it.
            int pos = mSpinner.getSelectedItemPosition();
            CategoryType categoryType = mPresenter.getAllowedTypes().get(pos);
            // This object type chooses the page below: the discount pager for this sub-category,
            // or for any other type a company widgets pager fed by a network data source for that
            // type and sub-category.
            int type = categoryType.getObjectType();

            // object type 20 stands for discounts
            if(type == CompanyObject.OBJECT_TYPE_DISCOUNT) {
                fragment = DiscountPagerFragment.createInstance(category);
            } else {
                CompanyWidgetsPagerPresenter.NetworkDataSource dataSource = new CompanyWidgetsPagerPresenter
                        .NetworkDataSource(type, category);
                fragment = CompanyWidgetsPagerFragment.createInstance(getContext(), type, dataSource);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // One page per sub-category; an empty list gives zero pages.
            return mSubCategories.size();
        }
    }

}
