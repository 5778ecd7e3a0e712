/*
 * Shows discount categories in a two-column grid under its own toolbar, with a floating button
 * that asks the drawer's common-actions fragment to start a QR scan. Data comes from
 * CategoriesPresenter. After a successful load, the search manager is wired to the toolbar and its
 * spinner, because the presenter only learns the allowed category types while loading. The spinner
 * lists those types. Picking one switches the presenter's object type, and the map menu item and
 * taps on a category open new fragments for the type now selected. Spinner positions index
 * straight into the allowed-types list taken in attach, so titles and list must stay in the same
 * order.
 */
package com.britetro.visual.objects.pager.discount.category;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.discount.CategoryType;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.utility.ObjectUtility;
import com.britetro.simpleobject.Category;
import com.britetro.utility.classes.GridSpaceItemDecorator;
import com.britetro.utility.widget.StateLayout;
import com.britetro.visual.common.CommonActionsFragment;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.objectinfo.discount.CategoryObjectsFragment;
import com.britetro.visual.objects.pager.BaseThrottleSearchManager;
import com.britetro.visual.objects.pager.PagerDecorator;
import com.britetro.visual.objects.pager.PagerFragment;
import com.britetro.visual.objects.pager.discount.DiscountContactsMapFragment;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class CategoriesPagerFragment extends PagerFragment<Category,
        PagerDecorator<Category>, CategoriesPresenter>
{
    /**
     * Column count handed to GridLayoutManager in createLayoutManager.
     */
    private static final int sCategoriesInRow = 2;
    /**
     * Gap in dp passed to GridSpaceItemDecorator for the grid cells.
     */
    private static final float sSpaceBetweenItemDp = 5f;
    /**
     * Set in initView and then read by onActivityCreated and the search manager, so initView has
     * to run before either of them.
     */
    private Toolbar mToolbar;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    }

    @Override
    protected View initView(View view)
    {
        View pagerView = super.initView(view);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns the root itself, so fabLayout is pagerView and
        // the button is found inside it; pagerView must be a ViewGroup for the cast.
        View fabLayout = inflater.inflate(R.layout.fab_layout, (ViewGroup) pagerView, true);
        FloatingActionButton fab = (FloatingActionButton) fabLayout.findViewById(R.id.fabScan);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommonActionsFragment caf;
                // Reaches the common-actions fragment through the navigation drawer's child
                // fragment manager; when it is not found there, the click does nothing.
                caf = (CommonActionsFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentById(R.id.navigation_drawer)
                        .getChildFragmentManager()
                        .findFragmentById(R.id.fCommonActions);
                if (caf != null)
                    caf.startScanQrCode();
            }
        });

        getObjectsList().addItemDecoration(
                new GridSpaceItemDecorator(getContext(), sSpaceBetweenItemDp));

        // Inflated without a parent; the base pager view is added under it, and this layout
        // becomes the fragment's root view.
        ViewGroup toolbarLayout = (ViewGroup) inflater.inflate(
                R.layout.toolbar_pager_layout, null, false);

        toolbarLayout.addView(pagerView);

        mToolbar = (Toolbar) toolbarLayout.findViewById(R.id.tbBritetro);
        // This title shows until initSpinner clears it for the spinner.
        mToolbar.setTitle(R.string.discount_title);

        return toolbarLayout;
    }

    @Override
    protected void showSuccessEndLoading()
    {
        // Wiring happens at most once per init. If the presenter has no allowed types yet, attach
        // returns before calling super.attach, so the spinner is not set up on that pass.
        if (!getSearchManager().isInit()) {
            getSearchManager()
                    .setToolbar(mToolbar)
                    .setSpinner((Spinner) mToolbar.findViewById(R.id.sToolbarSpinner))
                    .attach();
        }
        super.showSuccessEndLoading();
    }

    @Override
    public ThrottleSearchManager createSearchManager()
    {
        return new CategoriesSearchManager();
    }

    @Override
    public CategoriesSearchManager getSearchManager()
    {
        return (CategoriesSearchManager) super.getSearchManager();
    }

    @Override
    protected LinearLayoutManager createLayoutManager()
    {
        return new GridLayoutManager(getContext(), sCategoriesInRow);
    }

    @Override
    public ObjectAdapter createListAdapter()
    {
        return new CategoryAdapter();
    }

    @Override
    public CategoriesPresenter createPresenter()
    {
        return new CategoriesPresenter();
    }

    @Override
    protected void configureProgressLayout(StateLayout stateLayout)
    {
        int type = getPresenter().getObjectType();
        // Passes a fixed count of 100 with the current object type, so the loading text does not
        // depend on how many categories exist.
        String loadingText = ObjectUtility.countObjectName(getContext(), 100,
                getString(R.string.discounts_widgets_loading_text).concat(" "), null, type);
        stateLayout.setLoadingText(loadingText);
    }

    private class CategoriesSearchManager extends ThrottleSearchManager
    {
        /**
         * Snapshot taken in attach. Spinner titles and selected positions both index into it.
         */
        private List<CategoryType> mAllowedTypes;

        @Override
        public void attach()
        {
            if (isInit()) return;
            mAllowedTypes = getPresenter().getAllowedObjectsTypes();
            // A null or empty list leaves the spinner unattached, since there is nothing to choose
            // between.
            if (mAllowedTypes == null || mAllowedTypes.isEmpty()) return;
            super.attach();
        }

        @Override
        protected void initSpinner(@NonNull Spinner spinner)
        {
            super.initSpinner(spinner);
            // Clears the title so the spinner alone captions the toolbar.
            getToolbar().setTitle(null);
        }

        @Override
        protected String[] getSpinnerTitles()
        {
            // Titles follow the order of mAllowedTypes. For types [A, B], the titles are [name of
            // A, name of B], and position 1 means B.
            int size = mAllowedTypes.size();
            String[] titles = new String[size];
            for (int i = 0; i < size; ++i)
                titles[i] = mAllowedTypes.get(i).getTypeName();
            return titles;
        }

        @Override
        public BaseThrottleSearchManager setToolbar(Toolbar toolbar)
        {
            super.setToolbar(toolbar);

            // Reads the presenter directly instead of mAllowedTypes, because showSuccessEndLoading
            // calls setToolbar before attach fills that field.
            List<CategoryType> allowedTypes = getPresenter().getAllowedObjectsTypes();

            if (allowedTypes != null && !allowedTypes.isEmpty()) {
                toolbar.inflateMenu(R.menu.partner_search);
                // Removes the gSearch group from the inflated menu and keeps its other items; the
                // listener acts only on mMap.
                toolbar.getMenu().removeGroup(R.id.gSearch);
                toolbar.setOnMenuItemClickListener(mOnToolbarMenuClickListener);
            }
            return this;
        }

        @Override
        public void onSpinnerItemSelected(int pos)
        {
            // Updates the presenter's object type before the base class handles the selection.
            getPresenter().setObjectType(mAllowedTypes.get(pos).getObjectType());
            super.onSpinnerItemSelected(pos);
        }

        public CategoryType getSelectedCategoryType()
        {
            // Needs attach to have filled mAllowedTypes, because the spinner position is used as
            // an index into it.
            int pos = getSpinner().getSelectedItemPosition();
            return mAllowedTypes.get(pos);
        }
    }

    private final Toolbar.OnMenuItemClickListener mOnToolbarMenuClickListener
            = new Toolbar.OnMenuItemClickListener()
    {
        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
            // Other items return false, so they are left for other handlers.
            if (item.getItemId() == R.id.mMap) {
                CategoryType ct = getSearchManager().getSelectedCategoryType();
                String title;
                // The plain discount type keeps the generic title. Any other type fills the format
                // string with its type name.
                if (ct.getObjectType() == CompanyObject.OBJECT_TYPE_DISCOUNT)
                    title = getString(R.string.discount_title);
                else
                    title = String.format(
                            getString(R.string.discount_with_objects_type_title),
                            ct.getTypeName());

                // Opens the map for the selected type with an empty list argument.
                FragmentNavigatorUtils.fromFragmentActivity(CategoriesPagerFragment.this)
                        .showFragment(DiscountContactsMapFragment.newInstance(
                                title, ct.getObjectType(), Collections.emptyList()));
            } else
                return false;
            return true;
        }
    };

    private static class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvName;
        TextView tvObjectsCount;
        ImageView ivImage;

        public CategoryViewHolder(View itemView)
        {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tvCategoryName);
            tvObjectsCount = (TextView) itemView.findViewById(R.id.tvObjectsCount);
            ivImage = (ImageView) itemView.findViewById(R.id.ivCategoryImage);
        }
    }

    private class CategoryAdapter extends ObjectAdapter<CategoryViewHolder>
    {
        @Override
        public CategoryViewHolder createObjectViewHolder(ViewGroup parent, int viewType)
        {
            return new CategoryViewHolder(LayoutInflater.from(getContext()).inflate(
                    R.layout.category_item_layout, parent, false));
        }

        @Override
        public void bindObjectViewHolder(CategoryViewHolder holder, final int position)
        {
            // position is fixed when the holder is bound, and the click handler below reads the
            // same index again at click time.
            final Category category = getObjects().get(position);

            holder.tvName.setText(category.getName());
            holder.tvObjectsCount.setText(String.valueOf(category.getObjectsCount()));
            // Picasso loads the category image from its URL into the holder's image view.
            Picasso.with(getContext())
                    .load(category.getImageUrl())
                    .into(holder.ivImage);

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the objects screen for the spinner's current type and the tapped
                    // category.
                    FragmentNavigatorUtils.fromFragmentActivity(CategoriesPagerFragment.this)
                            .showFragment(
                                    CategoryObjectsFragment.newInstance(getSearchManager()
                                            .getSelectedCategoryType(), getObjects().get(position)));
                }
            });
        }
    }
}
