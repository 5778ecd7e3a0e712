/*
 * Shows the list of delayed codes in a fragment under a toolbar whose back arrow performs the
 * normal back action.
 */
package com.britetro.multiscan.visual;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.britetro.R;

public class CodeListActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String CODE_FRAGMENT_TAG = "codes_fragment";

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_list_activity_layout);

        mToolbar = (Toolbar) findViewById(R.id.tbBritetro);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
        mToolbar.setNavigationOnClickListener(this);
        mToolbar.setTitle(R.string.code_waiting_title);

        // Looking the fragment up by tag lets a recreated activity reuse the fragment that was
        // restored, instead of stacking a second copy.
        Fragment codeFragment = getSupportFragmentManager().findFragmentByTag(CODE_FRAGMENT_TAG);
        if (codeFragment == null) {
            codeFragment = DelayedCodesListFragment.createInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.flCodeContent, codeFragment, CODE_FRAGMENT_TAG).commit();
        }
    }

    /**
     * Only the toolbar's navigation button has this listener, so any click here means back.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
