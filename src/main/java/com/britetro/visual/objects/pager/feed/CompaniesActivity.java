/*
 * Hosts the company pager screen: it inflates its layout, puts a back arrow on the toolbar and
 * adds a CompaniesPagerFragment to the content frame the first time it is created. Tapping the
 * arrow asks that fragment whether any company was subscribed. The activity then finishes with
 * RESULT_OK if so and RESULT_CANCELED otherwise, and the caller receives that as the activity
 * result.
 */
package com.britetro.visual.objects.pager.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.britetro.R;
import com.britetro.visual.main.account.ToolbarFilterInterface;

public class CompaniesActivity extends AppCompatActivity implements ToolbarFilterInterface {
    private Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companies_pager_activity_layout);
        initView();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.tbBritetro);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is looked up at click time rather than kept in a field, so the
                // instance restored after recreation is the one that is asked.
                CompaniesPagerFragment fragment = (CompaniesPagerFragment)
                        getSupportFragmentManager().findFragmentById(R.id.flCompaniesPageContent);
                boolean haveSubscribed = fragment.haveSubscribedCompanies();
                int resultCode = haveSubscribed ? RESULT_OK : RESULT_CANCELED;

                setResult(resultCode);
                // Finishes through the support transition call so any shared-element exit
                // transition plays before the activity closes.
                supportFinishAfterTransition();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // Runs only when the container is empty, so a fragment restored on recreation is kept
        // rather than replaced by a new one.
        if (fm.findFragmentById(R.id.flCompaniesPageContent) == null) {
            fm.beginTransaction().replace(
                    R.id.flCompaniesPageContent,
                    new CompaniesPagerFragment(),
                    "companies_fragment"
            ).commit();
        }
    }

    /**
     * Answers the ToolbarFilterInterface query with a fixed true.
     */
    @Override
    public boolean applyToolbarFilter() {
        return true;
    }
}
