/*
 * Shows a company's bonus history inside the user profile layout, with the scan button hidden and
 * a toolbar titled for partner bonuses. The company id travels through the arguments and is read
 * in onCreate; onCreateView then builds the view, embeds a BonusPagerFragment for that company in
 * flHistory and pads the root by the system window insets. The pager source is injected only when
 * the child pager has to be created, since that is its only use.
 */
package com.britetro.visual.objects.objectinfo.card;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.utility.ActivityCompat;
import com.britetro.visual.objects.pager.bonus.BonusPagerFragment;
import com.britetro.visual.objects.pager.bonus.UserObjectsPagerSource;

import javax.inject.Inject;

public class UserCardBonusesFragment extends Fragment {

    /**
     * Public so other code can build the same arguments; newInstance is the usual way in.
     */
    public static final String KEY_COMPANY_ID =
            "com.britetro.PARTNER_BONUSES_ACTIVITY.KEY_COMPANY_ID";
    private static final String sBonusesFragmentTag = "bonuses_fragment_tag";

    @Inject
    UserObjectsPagerSource mPagerSource;

    private long mCompanyId;

    private Toolbar mToolbar;

    public static UserCardBonusesFragment newInstance(long companyId) {

        UserCardBonusesFragment orderPointsHistoryFragment = new UserCardBonusesFragment();

        Bundle args = new Bundle();
        args.putLong(KEY_COMPANY_ID, companyId);
        orderPointsHistoryFragment.setArguments(args);

        return orderPointsHistoryFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initArguments();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.user_profile, container, false);
        initView(rootView);
        // Insets are requested only when the view is being attached to a parent container.
        if (container != null) {
            ViewCompat.requestApplyInsets(rootView);
        }

        return rootView;
    }

    ///////////////////////////////// PRIVATE /////////////////////////////////

    private void initArguments() {

        // Bundle.getLong returns 0 when the key is missing, so a fragment created without
        // newInstance gets company id 0.
        mCompanyId = getArguments().getLong(KEY_COMPANY_ID);
    }

    private void initView(View rootView) {

        View fabScan = rootView.findViewById(R.id.fabScan);
        fabScan.setVisibility(View.GONE);

        mToolbar = (Toolbar) rootView.findViewById(R.id.tbBritetro);
        mToolbar.setTitle(R.string.partner_user_bonuses);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
        ActivityCompat.setSupportActionBar(getActivity(), mToolbar);

        FragmentManager childFragmentManager = getChildFragmentManager();
        // After recreation the framework restores the child fragment under this tag, so a new
        // pager is added only when none exists, avoiding a duplicate.
        if (childFragmentManager.findFragmentByTag(sBonusesFragmentTag) == null) {
            // Injection fills mPagerSource, which must happen before typedWithCompanyId is called
            // just below.
            BritetroApplication.getAppComponent(getContext()).inject(this);

            Fragment bonusPagerFragment = BonusPagerFragment.createInstance(
                    mPagerSource.typedWithCompanyId(mCompanyId));

            childFragmentManager
                    .beginTransaction()
                    .replace(R.id.flHistory, bonusPagerFragment, sBonusesFragmentTag)
                    .commit();
        }

        ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {

                // Padding by the system window insets keeps content clear of the status and
                // navigation bars; consuming them stops child views from applying them again.
                v.setPadding(insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom());
                return insets.consumeSystemWindowInsets();
            }
        });
    }
}
