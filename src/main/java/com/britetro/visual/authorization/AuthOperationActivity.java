/*
 * Runs a three-step authorization flow whose step fragments come from overridable factory methods
 * and are paged by a FragmentStatePagerAdapter. Each time a page is selected, the toolbar menu is
 * rebuilt with one step action, titled "next" or, on the last page, "done". Pressing that action
 * calls verifyStep on that page's fragment. Back presses from the hardware key or the toolbar
 * arrow go to the current step fragment's onBackPressed, and the activity ends the session itself
 * only when no AuthOpFragment is found. endSession ends both registration and recovery on the
 * Authorization singleton and finishes with RESULT_OK.
 */
package com.britetro.visual.authorization;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.britetro.R;
import com.britetro.authorization.Authorization;
import com.britetro.utility.utility.Utility;

/**
 * Three-page wizard in a ViewPager. The subclass layout must contain the tbBritetro toolbar and the
 * viewpager view, because onCreate looks both up.
 */
public abstract class AuthOperationActivity
        extends AppCompatActivity {

    /**
     * Both fields are assigned in onCreate, and every method that touches them assumes onCreate
     * has already run.
     */
    private Toolbar mToolbar;
    private ViewPager mViewPager;

    /**
     * Maps pages 0 to 2 onto the three factory methods. getItem is called again whenever the state
     * adapter recreates a page's fragment, so each factory returns a new fragment per call.
     */
    public class StepFragmentStatePagerAdapter
            extends FragmentStatePagerAdapter  {

        public StepFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch ( position ) {
                case 0:
                    return createFirstStepFragment();
                case 1:
                    return createSecondStepFragment();
                case 2:
                    return createThirdStepFragment();
                // getCount caps positions at 3, so this branch is not reached through the pager.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Fixes the last page index at 2, which onPageSelected compares against to choose the
            // "done" title.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getStepTitle( position );
        }
    }

    /**
     * Only page selection matters here; scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            AuthOperationActivity.this.onPageSelected( position );
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( getLayoutId() );

        mToolbar = (Toolbar)findViewById( R.id.tbBritetro);
        mToolbar.setNavigationIcon( R.drawable.ic_arrow_back_24px);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthOperationActivity.this.onBackPressed();
            }
        });

        mViewPager = (ViewPager)findViewById( R.id.viewpager );
        mViewPager.setAdapter( new StepFragmentStatePagerAdapter( getSupportFragmentManager() ) );
        mViewPager.addOnPageChangeListener( mOnPageChangeListener );
        // The listener fires only on changes, so the first page's menu is built by calling it
        // directly. Without this call the toolbar has no step action until the first swipe.
        mOnPageChangeListener.onPageSelected( mViewPager.getCurrentItem() );
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    private void onPageSelected(int page) {
        // Clearing first keeps repeated selections from stacking another copy of the auth_step
        // menu onto the toolbar.
        mToolbar.getMenu().clear();

        final int count = (mViewPager.getAdapter()).getCount();
        mToolbar.inflateMenu( R.menu.auth_step );
        // With count 3, page 2 gets the "done" title, and pages 0 and 1 get "next".
        int titleRes = page == count - 1 ? R.string.authorization_done_menu_title :
                R.string.authorization_next_menu_title;
        mToolbar.getMenu().findItem( R.id.mAuthStep ).setTitle( titleRes );
        // The page number is captured when the menu is built, so the action verifies the page that
        // was selected at that moment.
        mToolbar.setOnMenuItemClickListener( new OnMenuItemClickListener( page ) );


    }

    /**
     * Handles the toolbar step action for one fixed page and reports any other item as unhandled.
     */
    private final class OnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

        int mPage;

        public OnMenuItemClickListener( int page ) {
            mPage = page;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean known = true;
            if ( item.getItemId() == R.id.mAuthStep) {
                // Finds the step for the page through the pager adapter. A fragment there
                // that is not an AuthOpFragment is ignored.
                Object fragment = mViewPager.getAdapter().instantiateItem( mViewPager, mPage );

                if ( fragment instanceof AuthOpFragment ) {
                    AuthOpFragment authOpFragment = (AuthOpFragment)fragment;
                    authOpFragment.verifyStep();
                }
            } else {
                known = false;
            }
            // Returning false for other items lets them fall through to other menu handling.
            return known;
        }
    }

    /**
     * Sends titles to the custom toolbar instead of the activity's default title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        mToolbar.setTitle( title );
    }

    public void goToFirstStep() {
        mViewPager.setCurrentItem( 0 );
    }

    public void goToSecondStep() {
        mViewPager.setCurrentItem( 1 );
    }

    public void goToThirdStep() {
        mViewPager.setCurrentItem( 2 );
    }

    /**
     * Final, so every exit path runs the same teardown. Both registration and recovery are ended
     * whichever flow the step fragments began.
     */
    public final void endSession() {
        Utility.hideSoftKeyboard( this, mViewPager );
        Authorization.getInstance().endRegistration();
        Authorization.getInstance().endRecovery();
        setResult( Activity.RESULT_OK );
        finish();
    }

    /**
     * The defaults build the registration steps; a subclass overrides these three to supply
     * another flow's fragments.
     */
    public Fragment createFirstStepFragment() {
        return new FirstRegistrationStepFragment();
    }

    public Fragment createSecondStepFragment() {
        return new SecondRegistrationStepFragment();
    }

    public Fragment createThirdStepFragment() {
        return new ThirdRegistrationStepFragment();

    }

    /**
     * On page 0 the new step is -1, which ends the session. On page 2 it becomes 1, with a smooth
     * scroll.
     */
    public void goToPrevStep() {
        int newStep = mViewPager.getCurrentItem() -1;
        if ( newStep < 0) {
            endSession();
        } else {
            mViewPager.setCurrentItem( newStep, true );
        }
    }


    /**
     * The step fragment decides what back means, for example moving to a previous step. The
     * session ends only when no step fragment can be found.
     */
    @Override
    public void onBackPressed() {
        AuthOpFragment fragment = findCurrentStepFragment();
        if ( fragment != null ) {
            fragment.onBackPressed();
        } else {
            endSession();
        }
    }

    private AuthOpFragment findCurrentStepFragment() {
        AuthOpFragment retFragment = null;
        int page = mViewPager.getCurrentItem();
        // Guards against a current page index outside the adapter.
        if ( page <= mViewPager.getAdapter().getCount() - 1 ) {
            // instantiateItem returns the fragment the adapter already holds for the page, and
            // creates one through getItem only if it has none.
            Object fragment = mViewPager.getAdapter().instantiateItem( mViewPager, page );
            if ( fragment instanceof AuthOpFragment ) {
                retFragment = (AuthOpFragment)fragment;
            }

        }
        return retFragment;
    }

    /**
     * The returned layout must contain the toolbar and pager views that onCreate looks up.
     */
    protected abstract @LayoutRes int getLayoutId();


    /**
     * Every position, including one outside 0 to 2, yields registration_activity_title.
     */
    public String getStepTitle(int position) {
        String title;
        switch ( position ) {
            case 1:
                title = getString( R.string.registration_activity_title );
                break;
            case 2:
                title = getString( R.string.registration_activity_title );
                break;
            default:
                title = getString( R.string.registration_activity_title );
                break;
        }
        return title;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }


    /**
     * A page change re-inflates the menu and replaces this item, so the enabled state set here
     * holds only until the next selection.
     */
    public void onStepDisable(int step) {
        enableMenuStep( false );
    }

    public void onStepEnable(int step) {
        enableMenuStep( true );
    }

    /**
     * The null check covers a menu that has no mAuthStep item.
     */
    private void enableMenuStep(boolean enabled) {
        MenuItem menuItem = mToolbar.getMenu().findItem( R.id.mAuthStep );
        if ( menuItem != null) {
            menuItem.setEnabled( enabled );
        }
    }


}
