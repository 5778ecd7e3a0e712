/*
 * Shows companies as a paged, searchable list and lets the user subscribe or unsubscribe, either
 * with a row's button or by confirming in CompanyInfoDialogFragment. PagerFragment drives the
 * screen through the create and getPageSize hooks overridden here. CompanyPagerPresenter carries
 * out subscriptions and reports back through the CompanyPagerDecorator methods, which update the
 * matching row and show a snackbar. Whether any subscription happened combines the presenter's
 * state with a flag kept in the saved state, and the host activity reads it through
 * haveSubscribedCompanies when it closes. The search manager takes over the host's toolbar, its
 * search field and its filter spinner.
 */
package com.britetro.visual.objects.pager.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.simpleobject.Company;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.widget.StateLayout;
import com.britetro.visual.objects.objectinfo.company.CompanyInfoDialogFragment;
import com.britetro.visual.objects.pager.PagerFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CompaniesPagerFragment extends PagerFragment<Company, CompanyPagerDecorator, CompanyPagerPresenter> implements CompanyPagerDecorator {
    /**
     * Request code for the info dialog's result; onActivityResult handles only this code itself
     * and passes every other one to the base class.
     */
    private static final int sCompanyInfoRequestCode = 2;
    private static final int sPageSize = 20;
    private static final String sKeyHaveSubscribed = "key_have_subscribed";

    private Toolbar mToolbar;
    /**
     * Set only from saved state; once true it stays true for the life of the fragment and is
     * written back on each save.
     */
    private boolean mHadSubscribed;

    @Override
    protected View initView(View view) {
        view = super.initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen gets a new presenter, so a follow made before is kept here.
        mHadSubscribed = savedInstanceState != null && savedInstanceState.getBoolean(sKeyHaveSubscribed);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the combined value carries the flag over any number of recreations. For example,
        // the user subscribes, then rotates twice: each new presenter reports false, while the
        // restored flag keeps the result true.
        outState.putBoolean(sKeyHaveSubscribed, haveSubscribedCompanies());
    }

    public boolean haveSubscribedCompanies() {
        // Needs the presenter to exist, since the activity's back arrow calls this directly.
        return mHadSubscribed || getPresenter().haveSubscribedCompany();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == sCompanyInfoRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The dialog returns the company under this extra key, so on RESULT_OK the intent
                // and that extra must be present. The company then goes through the same presenter
                // call as the row's button.
                Company company = data.getParcelableExtra("com.britetro.company_info_dialog.company");
                getPresenter().doCompanySubscription(company);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initSearchManager(@NonNull ThrottleSearchManager searchManager, @Nullable Bundle saveState) {
        super.initSearchManager(searchManager, saveState);
        // The toolbar belongs to the host activity, whose layout must contain tbBritetro together
        // with etSearch and sToolbarSpinner.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.tbBritetro);
        // The toolbar, field and spinner are set before attach because attach reads the toolbar
        // through getToolbar.
        searchManager.setToolbar(mToolbar)
                .setEditText((EditText) mToolbar.findViewById(R.id.etSearch))
                .setSpinner((Spinner) mToolbar.findViewById(R.id.sToolbarSpinner))
                .attach();
    }

    @Override
    protected void configureProgressLayout(StateLayout stateLayout) {
        stateLayout.setLoadingText(getString(R.string.company_loading));
    }

    @Override
    public int getPageSize() {
        return sPageSize;
    }

    @Override
    public ThrottleSearchManager createSearchManager() {
        return new CompanySearchManager();
    }

    @Override
    public ObjectAdapter createListAdapter() {
        return new CompanyAdapter();
    }

    @Override
    public CompanyPagerPresenter createPresenter() {
        return new CompanyPagerPresenter();
    }

    @Override
    public void showCompanySubscriptionComplete(Company company, Company.Subscription sub) {
        // The list holds its own Company objects, so the match goes through indexOf and
        // Company.equals, and only the matching row is redrawn. A company that is no longer in the
        // list, for example after filtering, gets only the snackbar.
        List<Company> objects = getAdapter().getObjects();
        if (objects != null && !objects.isEmpty()) {
            int pos = objects.indexOf(company);
            if (pos >= 0) {
                Company fCompany = objects.get(pos);
                fCompany.setSubscription(sub);
                getAdapter().notifyItemChanged(pos);
            }
        }

        // Updating the passed object as well makes isUserSubscribed reflect the new subscription,
        // which chooses between the subscribed and unsubscribed text. That format string receives
        // the company name.
        company.setSubscription(sub);
        String message = String.format(
                company.isUserSubscribed() ?
                        getString(R.string.company_subscribed) :
                        getString(R.string.company_unsubscribed),
                company.getName());
        VisualUtility.snackbarWithDismissOnClick(getView(), message).show();
    }

    @Override
    public void showCompanySubscriptionProgress(Company company) {

    }

    @Override
    public void showCompanySubscriptionError(Company company) {

    }

    /**
     * One listener shared by all rows; it reads the row's company from the tag set in
     * bindObjectViewHolder. The isResumed check keeps the dialog from being shown while the
     * fragment is not resumed. Setting this fragment as target with request code 2 routes the
     * dialog's result back to onActivityResult.
     */
    private View.OnClickListener mOnCompanyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isResumed()) {
                Company company = (Company) v.getTag(R.id.key_item);
                CompanyInfoDialogFragment companyFragment = CompanyInfoDialogFragment.createInstance(company);
                companyFragment.setTargetFragment(CompaniesPagerFragment.this, sCompanyInfoRequestCode);
                companyFragment.show(getFragmentManager(), "company_info_fragment");
            }
        }
    };

    /**
     * Fills the toolbar with this screen's search menu and navigation, and passes the spinner
     * choice to the presenter's favorites filter.
     */
    private class CompanySearchManager extends ThrottleSearchManager {

        private CompanySearchManager() {
            super();
        }

        @Override
        public void attach() {
            Toolbar toolbar = getToolbar();
            // Clearing first keeps the menu free of a previous screen's items, and of a second
            // search item when attach runs again.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.bonus_search);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean handled = false;
                    if (item.getItemId() == R.id.mSearch) {
                        handled = true;
                        toggleSearchField();
                    }
                    return handled;
                }
            });
            // The base attach runs only after the menu and its click listener are in place.
            super.attach();
        }

        @Override
        protected void configureToolbarNavigation() {
            // Closing search brings the search item back, and the arrow closes the screen again
            // with whether a company was followed, as the host activity set it up.
            getToolbar().inflateMenu(R.menu.bonus_search);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().setResult(haveSubscribedCompanies() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    getActivity().supportFinishAfterTransition();
                }
            });
        }

        @Override
        protected String[] getSpinnerTitles() {
            // Position 0 of this array shows all companies; any later position turns on the
            // favorites-only filter.
            return getResources().getStringArray(R.array.companies_spinner_filter);
        }

        @Override
        public void onSpinnerItemSelected(int pos) {
            // The filter is set on the presenter before the base class handles the selection, so
            // it is already in effect during that handling.
            getPresenter().setOnlyFavorites(pos > 0);
            super.onSpinnerItemSelected(pos);
        }
    }

    private class CompanyAdapter extends ObjectAdapter<CompanyAdapter.CompanyViewHolder> {

        @Override
        public CompanyViewHolder createObjectViewHolder(ViewGroup parent, int viewType) {
            return new CompanyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.company_round_picture_item_layout, parent, false));
        }

        @Override
        public void bindObjectViewHolder(CompanyViewHolder holder, int position) {
            // Captured as final so the favorite listener below acts on the company bound in this
            // call; the next bind replaces the listener.
            final Company company = getObjects().get(position);
            holder.tvCompanyName.setText(company.getName());
            holder.tvCompanyCategory.setText(company.getCategory().getName());
            holder.tvFavoriteCount.setText(String.valueOf(company.getSubscribersCount()));
            // The cross icon marks a subscribed company and the plus an unsubscribed one.
            holder.bFavorite.setImageResource(company.isUserSubscribed() ? R.drawable.subscribe_x : R.drawable.subscribe_plus);
            holder.favoriteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the favorite area goes straight to the presenter's subscription
                    // call, without the info dialog.
                    getPresenter().doCompanySubscription(company);
                }
            });

            // mOnCompanyClick reads this tag back, which is how the shared listener knows which
            // company the row shows.
            holder.itemView.setTag(R.id.key_item, company);
            holder.itemView.setOnClickListener(mOnCompanyClick);

            // The same white drawable serves as both placeholder and error image, so a missing
            // avatar leaves a plain white image.
            Picasso.with(getContext())
                    .load(company.getAvatar())
                    .placeholder(R.drawable.white_90x90)
                    .error(R.drawable.white_90x90)
                    .into(holder.ivCompanyAvatar);
        }

        /**
         * Looks up each row's views once, when the row is inflated, so binding does not search the
         * view tree again.
         */
        class CompanyViewHolder extends RecyclerView.ViewHolder {
            View favoriteContainer;
            TextView tvCompanyName;
            TextView tvCompanyCategory;
            ImageView bFavorite;
            ImageView ivCompanyAvatar;
            TextView tvFavoriteCount;

            public CompanyViewHolder(View itemView) {
                super(itemView);
                favoriteContainer = itemView.findViewById(R.id.flFavorite);
                tvCompanyName = (TextView) itemView.findViewById(R.id.tvTitle);
                tvCompanyCategory = (TextView) itemView.findViewById(R.id.tvSubtitle);
                bFavorite = (ImageView) itemView.findViewById(R.id.bFavorite);
                ivCompanyAvatar = (ImageView) itemView.findViewById(R.id.ivCompanyAvatar);
                tvFavoriteCount = (TextView) itemView.findViewById(R.id.tvFavoriteCount);
            }
        }
    }
}
