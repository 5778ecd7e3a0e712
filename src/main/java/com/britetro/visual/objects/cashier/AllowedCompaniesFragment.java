/*
 * Lists the companies from the company service's allowed-companies stream and opens a cashier card
 * for the chosen company. onCreate reads the code argument and any saved list. initView then
 * subscribes either to the service or, when a list was restored, to that saved list.
 * CompaniesListSubscriber stores each result in mCompanies, which the adapter reads. A single
 * result triggers the activity's back handling and then shows that company's card. Any other count
 * fills the RecyclerView, where tapping a row opens the card through the tag set in
 * onBindViewHolder. The subscription is released in onDestroyView.
 */
package com.britetro.visual.objects.cashier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.company.CompanyService;
import com.britetro.multiscan.visual.BarCodeCaptureActivity;
import com.britetro.network.Network;
import com.britetro.simpleobject.Company;
import com.britetro.utility.ActivityCompat;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.classes.DividerItemDecoration;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Shows allowed companies data with all ways of complex processes such as multiscan and etc...
 */

public class AllowedCompaniesFragment extends Fragment {

    private static final float sSpaceBetweenCompanyItemDp = 4f;

    /**
     * Request code passed to CardCashierFragment along with a target fragment, and checked in
     * onActivityResult.
     */
    private static final int sCompanyCardRequestCode = 1;

    private static final String sKeyCompanies = "key_companies";

    private static final String sKeyCode = "code";

    Network mNetwork;

    CompanyService mCompanyService;

    private RecyclerView mRvCompanies;
    private Toolbar mToolbar;

    private View mRootView;

    private Subscription mCompaniesSubscription;

    private ArrayList<Company> mCompanies;

    private String mCode;

    /**
     * Shared row click handler: it reads the Company stored under R.id.key_item on the clicked
     * view, so a row without that tag does nothing.
     */
    private final View.OnClickListener mOnCompanyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Company company = (Company) v.getTag(R.id.key_item);
            if (company != null) {
                moveToCompanyInfo(company);
            }
        }
    };

    /**
     * Builds the arguments bundle this fragment expects. initArguments reads the code back from
     * it, so the fragment must be created with these arguments.
     */
    public static Bundle createStarterArgs(String code) {
        Bundle args = new Bundle();
        args.putString(sKeyCode, code);
        return args;
    }

    /**
     * Opens the barcode capture activity as a new screen from the given context.
     */
    public static void startScanAgain(Context context) {
        Intent multiscanStarter = new Intent(context, BarCodeCaptureActivity.class);
        context.startActivity(multiscanStarter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNetwork = BritetroApplication.getInstance().networkComponent().network();
        mCompanyService = BritetroApplication.getAppComponent(getContext()).companyService();

        // Runs in onCreate, before onCreateView, so mCompanies is restored before initView decides
        // whether to query the service.
        initArguments(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.allowed_company_activity_layout, container, false);
        mRootView = view;
        initView();
        // Asks the parent to dispatch window insets again so the newly inflated view receives
        // them.
        if (container != null) {
            ViewCompat.requestApplyInsets(container);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case sCompanyCardRequestCode:
                // On result code 2, leaves this screen through back handling and then starts the
                // scanner again.
                if (resultCode == 2) {
                    getActivity().onBackPressed();
                    startScanAgain(getActivity());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the loaded list so a recreated fragment shows it without asking the service again;
        // null is saved if nothing has loaded yet.
        outState.putParcelableArrayList(sKeyCompanies, mCompanies);
    }

    @Override
    public void onDestroyView() {
        // Guards against onDestroyView running before any subscription was made; unsubscribing
        // stops callbacks that would touch the destroyed views.
        if (mCompaniesSubscription != null) {
            mCompaniesSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void initArguments(Bundle savedInstanceState) {
        mCode = getArguments().getString(sKeyCode);
        // Null on first creation, in which case mCompanies stays null and initView fetches from
        // the service.
        if (savedInstanceState != null) {
            mCompanies = savedInstanceState.getParcelableArrayList(sKeyCompanies);
        }
    }

    private void moveToCompanyInfo(Company company) {
        moveToCompanyInfo(null, company);
    }

    private void moveToCompanyInfo(Fragment target, Company company) {
        CardCashierFragment fragment = CardCashierFragment.newInstance(mCode, company.getId(), company.getName());
        // A target is set only when one is given; the card can then report back to it with
        // sCompanyCardRequestCode.
        if (target != null) fragment.setTargetFragment(target, sCompanyCardRequestCode);
        FragmentNavigatorUtils.fromFragmentActivity(this).showFragment(fragment);
    }

    private void initView() {

        mToolbar = (Toolbar) mRootView.findViewById(R.id.tbBritetro);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
        mToolbar.setTitle(R.string.company_company_card_title);

        ActivityCompat.setSupportActionBar(getActivity(), mToolbar);

        mRvCompanies = (RecyclerView) mRootView.findViewById(R.id.rvCompanyList);
        mRvCompanies.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRvCompanies.setLayoutManager(new LinearLayoutManager(getContext()));

        Subscriber<List<Company>> subscriber = new CompaniesListSubscriber();

        // A fresh start queries the service, while a restore replays the saved list; the same
        // subscriber handles both paths, including the one-item case.
        if (mCompanies == null) {
            mCompaniesSubscription = mCompanyService.getAllowedCompanies().subscribe(subscriber);
        } else {
            mCompaniesSubscription = Observable.just(mCompanies).subscribe(subscriber);
        }
    }

    /**
     * Treats a null list, before any load, the same as an empty one.
     */
    private boolean isEmptyCompanies() {
        return mCompanies == null || mCompanies.isEmpty();
    }

    private class CompaniesListSubscriber extends Subscriber<List<Company>> {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Shows the error's localized message in a snackbar anchored on the root layout,
            // leaving the current list as it was.
            VisualUtility.snackbarWithDismissOnClick(mRootView.findViewById(R.id.llCompaniesRoot), e.getLocalizedMessage()).show();
        }

        @Override
        public void onNext(List<Company> companies) {
            // save current list
            mCompanies = new ArrayList<>(companies);
            // Example: with exactly one company no list is shown; with zero, or two or more, the
            // adapter is created once and then refreshed.
            if (companies.size() == 1) {
                // finish activity if we found only one target
                getActivity().onBackPressed();
                moveToCompanyInfo(null, companies.get(0));
            } else {
                // Reuses the adapter from an earlier emission; the adapter reads mCompanies
                // directly, so notifyDataSetChanged is enough to show the new list.
                CompaniesAdapter adapter = (CompaniesAdapter) mRvCompanies.getAdapter();
                if (adapter == null) {
                    mRvCompanies.setAdapter(adapter = new CompaniesAdapter());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    class CompaniesAdapter extends RecyclerView.Adapter<CompaniesAdapter.CompanyViewHolder> {

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CompanyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.company_cashier_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CompanyViewHolder holder, int position) {
            // Rows bind only while mCompanies has items, matching what getItemCount reports.
            if (!isEmptyCompanies()) {
                Company company = mCompanies.get(position);
                // mOnCompanyClick reads this tag to know which company was tapped.
                holder.itemView.setTag(R.id.key_item, company);

                Picasso.with(getContext()).load(company.getAvatar()).into(holder.mCompanyAvatar);
                holder.mTvCompanyName.setText(company.getName());
                holder.mTvCompanyCategory.setText(company.getCategory().getName());

                holder.itemView.setOnClickListener(mOnCompanyClick);
            }
        }

        @Override
        public int getItemCount() {
            return isEmptyCompanies() ? 0 : mCompanies.size();
        }

        class CompanyViewHolder extends RecyclerView.ViewHolder {

            ImageView mCompanyAvatar;
            TextView mTvCompanyName;
            TextView mTvCompanyCategory;

            public CompanyViewHolder(View itemView) {
                super(itemView);

                mCompanyAvatar = (ImageView) itemView.findViewById(R.id.ivCompanyAvatar);
                mTvCompanyName = (TextView) itemView.findViewById(R.id.tvTitle);
                mTvCompanyCategory = (TextView) itemView.findViewById(R.id.tvSubtitle);
            }
        }
    }

}
