/*
 * Hosts the app's main screen: a navigation drawer whose rows each open a fragment in the content
 * frame, plus a set of handlers for scanned codes. onCreate sets up the code registration manager
 * and fills the drawer from createLeftMenuOptions. A row click goes through FragmentMenuItem to
 * showMenuFragment, which clears the back stack and puts a fresh fragment in the content frame,
 * while showFragment pushes any fragment on top. Intents, at start or through onNewIntent, can
 * select a row with arguments, start a named fragment or deliver a code result. The back stack
 * depth sets both the toolbar icon and what Back does.
 */
package com.britetro.visual.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.britetro.R;
import com.britetro.app.AppComponent;
import com.britetro.app.BritetroApplication;
import com.britetro.location.UserLocationManager;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationManager;
import com.britetro.network.Network;
import com.britetro.utility.AppUtility;
import com.britetro.utility.utility.Utility;
import com.britetro.versionmigration.VersionMigrationManager;
import com.britetro.visual.common.CommonPreProcessHandler;
import com.britetro.visual.main.account.PersonalAccountFragment;
import com.britetro.visual.main.codehandler.CertificateCheckCodeHandler;
import com.britetro.visual.main.codehandler.CheckDiscountCardCodeHandler;
import com.britetro.visual.main.codehandler.CouponCheckCodeHandler;
import com.britetro.visual.main.codehandler.DefaultCodeRegistrationHandler;
import com.britetro.visual.main.codehandler.GiftCheckCodeHandler;
import com.britetro.visual.main.codehandler.RegisterObjectCodeHandler;
import com.britetro.visual.main.codehandler.SubscriptionCheckCodeHandler;
import com.britetro.visual.main.drawer.LeftMenuOptions;
import com.britetro.visual.main.drawer.MenuFragment;
import com.britetro.visual.main.drawer.NavigationDrawerFragment;
import com.britetro.visual.main.navigator.FragmentNavigator;
import com.britetro.visual.main.profile.SettingsFragment;
import com.britetro.visual.main.profile.UserProfileFragment;
import com.britetro.visual.objects.pager.discount.newdiscounts.NewDiscountsPagerFragment;
import com.britetro.visual.objects.pager.feed.FeedPagerFragment;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, FragmentNavigator, FragmentManager.OnBackStackChangedListener {

    /**
     * Drawer rows; each number is the key for the row's item in the drawer map, for pending
     * fragment arguments, and for the value read from the key_left_menu_row extra.
     */
    public enum Row {
        DISCOUNT(1),
        PERSONAL_ACCOUNT(2),
        NEWS(3),
        HISTORY(4),
        SETTINGS(5);

        private final int mRowNumber;

        Row(int rowNumber) {
            mRowNumber = rowNumber;
        }

        public int getRowNumber() {
            return mRowNumber;
        }
    }

    /**
     * Intent extra with the drawer position to select at creation; -1 is passed on when it is
     * absent.
     */
    public static final String KEY_DEFAULT_DRAWER_POSITION = "key_drawer_position";
    /**
     * This code and REQUEST_RESOLVE_GOOGLE_SERVICE_ERROR are forwarded to the content fragment in
     * onActivityResult instead of the default handling.
     */
    public static final int REQUEST_LOCATION_RESOLUTION_CODE = 6;
    public static final int REQUEST_RESOLVE_GOOGLE_SERVICE_ERROR = 4;
    private static final String mKeyStateResolvingError = "key_state_resolving_error";
    /**
     * Preferences file that MainActivityMigration clears.
     */
    private static final String mPreferenceFileName = "main_activity.preference.FILE_NAME";

    /**
     * Tag given to every fragment that showFragmentInt places in the content frame.
     */
    private static final String sFragmentTag = "com.britetro.leftmenu";

    Network mNetwork;
    CodeRegistrationManager mCodeRegistration;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * One listener is reused for every toolbar this activity takes over.
     */
    private final ToolbarNavClickListener mToolbarNavClick = new ToolbarNavClickListener();
    /**
     * Toolbar whose navigation button this activity controls; it is swapped through
     * setSupportActionBar.
     */
    Toolbar mCurrentToolbar;

    @Inject
    UserLocationManager mUserLocationManager;

    /**
     * Arguments waiting for a row's next fragment, keyed by row number; ACTION_SELECT_MENU_ROW
     * intents fill it and FragmentMenuItem.newFragment consumes each entry once.
     */
    private Map<Integer, Bundle> mFragmentMenuArgs = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so mUserLocationManager is already set when the
        // framework restores fragments there.
        AppComponent appComponent = BritetroApplication.getAppComponent(this);
        appComponent.inject(this);

        mNetwork = BritetroApplication.getInstance().networkComponent().network();
        mCodeRegistration = BritetroApplication.getInstance().codeRegComponent().manager();

        mCodeRegistration.obtainMultiCardCode(null);
        // The default handler, the pre-processor and the specific handlers are registered before
        // super.onCreate; processCodeRegistrationData in onNewIntent passes scanned codes to them.
        mCodeRegistration.setDefaultHandler(new DefaultCodeRegistrationHandler());
        mCodeRegistration.setPreProcessHandler(new CommonPreProcessHandler());
        mCodeRegistration.addHandler(new CheckDiscountCardCodeHandler());
        mCodeRegistration.addHandler(new RegisterObjectCodeHandler(mNetwork.getCurrentFullMobileDomain()));
        mCodeRegistration.addHandler(new GiftCheckCodeHandler(this));
        mCodeRegistration.addHandler(new CouponCheckCodeHandler(this));
        mCodeRegistration.addHandler(new SubscriptionCheckCodeHandler(this));
        mCodeRegistration.addHandler(new CertificateCheckCodeHandler(this));

        super.onCreate(savedInstanceState);

        // Back stack changes update the toolbar icon and refresh the drawer through
        // onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        setContentView(R.layout.main_layout);

        // Must follow setContentView, because it looks up drawer_layout in the inflated layout.
        applyViewFlags();

        // Get the drawer position from the Intent
        int drawerPos = getIntent().getIntExtra(KEY_DEFAULT_DRAWER_POSITION, -1);

        // The drawer fragment is declared in main_layout, so it can be found once the content view
        // is set.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        mNavigationDrawerFragment.setLeftMenuOptions(createLeftMenuOptions());
        mNavigationDrawerFragment.setCurrentSelectedPosition(drawerPos);
    }

    /**
     * After Lollipop, lets the drawer layout draw under the status bar; does nothing if the layout
     * has no drawer_layout view.
     */
    private void applyViewFlags() {
        if (AppUtility.isAfterLollipop()) {
            View rootLayout = findViewById(R.id.drawer_layout);
            if (rootLayout != null) {
                rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }


    /**
     * Builds the drawer model: a default item with shared colours (transparent backgrounds,
     * separate selected and unselected text colours) and a map from row number to a
     * FragmentMenuItem that names the fragment class to open, for example HISTORY opening
     * UserProfileFragment.
     */
    private LeftMenuOptions createLeftMenuOptions() {
        LeftMenuOptions.BaseItem defaultDecorator = new LeftMenuOptions.BaseItem(this, "", "", null, null);
        defaultDecorator.setTextColor(getResources().getColor(R.color.navigation_drawer_unselected_text_color));
        defaultDecorator.setSelectedTextColor(getResources().getColor(R.color.navigation_drawer_selected_text_color));
        defaultDecorator.setBackgroundColor(Color.TRANSPARENT);
        defaultDecorator.setSelectedBackgroundColor(Color.TRANSPARENT);

        // Sized to the Row count; the keys are the Row numbers 1 to 5.
        Map<Integer, LeftMenuOptions.BaseItem> decoratorMap = new HashMap<>(Row.values().length);

        // configure discount row

        LeftMenuOptions.BaseItem discountItem = new FragmentMenuItem(Row.DISCOUNT, this, getString(R.string.discount_title), null,
                getResources().getDrawable(R.drawable.discounts_unselected), getResources().getDrawable(R.drawable.discounts_selected)) {
            @NonNull
            @Override
            Class getFragmentClass() {
                return NewDiscountsPagerFragment.class;
            }
        };

        decoratorMap.put(Row.DISCOUNT.getRowNumber(), discountItem);

        // configure news row

        LeftMenuOptions.BaseItem newsItem = new FragmentMenuItem(Row.NEWS, this, getString(R.string.feed_title), null,
                getResources().getDrawable(R.drawable.news_unselected), getResources().getDrawable(R.drawable.news_selected)) {
            @NonNull
            @Override
            Class getFragmentClass() {
                return FeedPagerFragment.class;
            }
        };

        decoratorMap.put(Row.NEWS.getRowNumber(), newsItem);

        // configure money row

        LeftMenuOptions.BaseItem personalAccountItem = new FragmentMenuItem(Row.PERSONAL_ACCOUNT, this, getString(R.string.money_title),
                null,
                getResources().getDrawable(R.drawable.wallet_unselected), getResources().getDrawable(R.drawable.wallet_selected)) {
            @NonNull
            @Override
            Class getFragmentClass() {
                return PersonalAccountFragment.class;
            }
        };
        decoratorMap.put(Row.PERSONAL_ACCOUNT.getRowNumber(), personalAccountItem);

        // configure history row

        LeftMenuOptions.BaseItem historyItem = new FragmentMenuItem(Row.HISTORY, this, getString(R.string.history_title), null,
                getResources().getDrawable(R.drawable.history_unselected), getResources().getDrawable(R.drawable.history_selected)) {
            @NonNull
            @Override
            Class getFragmentClass() {
                return UserProfileFragment.class;
            }
        };

        decoratorMap.put(Row.HISTORY.getRowNumber(), historyItem);

        // configure settings row
        LeftMenuOptions.BaseItem settingsItem = new FragmentMenuItem(Row.SETTINGS, this, getString(R.string.settings_title), null,
                getResources().getDrawable(R.drawable.settings_unselected), getResources().getDrawable(R.drawable.settings_selected)) {
            @NonNull
            @Override
            Class getFragmentClass() {
                return SettingsFragment.class;
            }
        };

        decoratorMap.put(Row.SETTINGS.getRowNumber(), settingsItem);

        return new LeftMenuOptions(defaultDecorator, decoratorMap);
    }

    /**
     * Builds the fragment whose class name is in key_fragment_class_name, using the
     * key_fragment_instance_arguments bundle, and pushes it through showFragment; any failure,
     * such as an unknown or missing class name, is logged and shown as a toast instead of
     * crashing.
     */
    private void startFragmentFromIntent(Intent data) {
        // start new Fragment
        try {
            Fragment fragment = Fragment.instantiate(this,
                    data.getStringExtra("key_fragment_class_name"),
                    data.getBundleExtra("key_fragment_instance_arguments"));
            showFragment(fragment);
        } catch (Exception iex) {
            Log.d("Britetro_", "can't instantiate fragment "+ iex.getLocalizedMessage());
            Toast.makeText(this, R.string.error_cant_instantiate_fragment, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // After handling the launch intent's start-fragment action, the action is cleared so that
        // a later onStart, such as one after returning from another activity, does not open the
        // fragment again.
        String action = getIntent().getAction();
        if ("com.britetro.main.ACTION_START_FRAGMENT".equals(action)) {
            startFragmentFromIntent(getIntent());
            getIntent().setAction(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the location resolution and Google service requests go to the fragment in
        // the content frame and are dropped if the frame is empty; other request codes take the
        // default path.
        if (requestCode == REQUEST_LOCATION_RESOLUTION_CODE || requestCode == REQUEST_RESOLVE_GOOGLE_SERVICE_ERROR) {
            // pass result code to the fragment
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (null != fragment)
                fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its custom fonts apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();

        // The row's arguments are stored before selectRow, so the fragment it creates picks them
        // up in newFragment; a missing row extra means DISCOUNT (1), and nothing happens if the
        // drawer fragment is not set.
        if ("com.britetro.main.ACTION_SELECT_MENU_ROW".equals(action)) {

            if (mNavigationDrawerFragment != null) {
                int row = intent.getIntExtra("key_left_menu_row",
                        Row.DISCOUNT.getRowNumber());
                Bundle rowArgs = intent.getBundleExtra("key_fragment_instance_arguments");
                mFragmentMenuArgs.put(row, rowArgs);
                mNavigationDrawerFragment.selectRow(row);
            }
        } else if ("com.britetro.main.ACTION_START_FRAGMENT".equals(action)) {
            startFragmentFromIntent(intent);
        } else if ("com.britetro.coderegistrationmanager.ACTION_CODE_EVENT".equals(action)) {
            // Only a RESULT_OK event is processed; a missing result code reads as 0 and is
            // ignored.
            int resultCode = intent.getIntExtra("com.britetro.coderegistrationmanager.KEY_RESULT_CODE", 0);
            if (resultCode == Activity.RESULT_OK) {
                CodeRegistration cr = intent.getParcelableExtra("com.britetro.coderegistrationmanager.KEY_CODE_REG_DATA");
                mCodeRegistration.processCodeRegistrationData(this, cr);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // While the drawer is closed, returns true without adding items; when it is open, the
        // superclass decides.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets the title on the support action bar rather than the window title, and does nothing
        // when there is no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        invalidateCurrentToolbar();
        mCurrentToolbar = toolbar;

        configureToolbarNabClick();
    }

    @Override
    public void onBackStackChanged() {
        configureToolbarNabClick();
        // The drawer's header shows the city that a screen left behind (the settings) may have changed.
        mNavigationDrawerFragment.notifyDataSetChanged();
    }

    /**
     * Acts only when the back stack is non-empty. At depth 1 (a drawer root) the icon is the menu
     * icon and a click opens the drawer; deeper, it is a back arrow and a click acts as Back. With
     * an empty stack the toolbar is left unchanged.
     */
    private void configureToolbarNabClick() {
        FragmentManager fm = getSupportFragmentManager();
        int entryCount = fm.getBackStackEntryCount();

        if (entryCount > 0 && mCurrentToolbar != null) {
            mCurrentToolbar.setNavigationIcon((entryCount == 1) ? R.drawable.ic_menu_white_24dp : R.drawable.ic_arrow_back_24px);
            mCurrentToolbar.setNavigationOnClickListener(mToolbarNavClick);
        }
    }

    private void invalidateCurrentToolbar() {
        if (mCurrentToolbar != null) {
            mCurrentToolbar.setNavigationOnClickListener(null);
            mCurrentToolbar = null;
        }
    }

    /**
     * Always returns true; row clicks are handled by each FragmentMenuItem's own click listener.
     */
    @Override
    public boolean onNavigationDrawerItemSelected(int prevPosition, int position) {
        return true;
    }



    private final View.OnClickListener mNavigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mNavigationDrawerFragment.openDrawer();
        }
    };

    /**
     * The row's enum name becomes the back stack entry name; this non-null name makes
     * showFragmentInt treat the switch as a new drawer root.
     */
    private void showMenuFragment(MenuFragment menuFragment) {
        if (null != menuFragment) {
            Row row = menuFragment.row();
            String transactionName = row.name();
            showFragmentInt(transactionName,
                    null, menuFragment);
        }
    }

    /**
     * Two modes. With a transaction name and a menu item, back stack entries are popped so the new
     * root sits at depth 1. With a null name, the given fragment is pushed above the current one.
     * A name without a menu item does nothing. Both modes replace the content frame, add to the
     * back stack and close the drawer.
     */
    private void showFragmentInt(String transactionName, Fragment fragment,
                                 MenuFragment menuFragment) {

        if (transactionName==null || menuFragment != null) {

            FragmentManager fragmentManager = getSupportFragmentManager();

            if (transactionName != null) {
                int count = fragmentManager.getBackStackEntryCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
                        fragmentManager.popBackStack(entry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }

            // Even a root is added to the back stack, which gives the depth-1 rule that
            // onBackPressed and the toolbar rely on.
            fragmentManager
                    .beginTransaction()
                    .replace(fragmentContainerId(),
                            (transactionName!=null)?menuFragment.newFragment():fragment,
                            sFragmentTag)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(transactionName)
                    .commit();
            mNavigationDrawerFragment.closeDrawer();
        }
    }

    @IdRes
    private int fragmentContainerId() {
        return R.id.content_frame;
    }

    @Override
    public void showFragment(Fragment fragment) {
        showFragmentInt(null, fragment, null);
    }

    /**
     * At depth 1 (a drawer root), Back leaves through Utility.goToHome rather than popping to an
     * empty content frame; otherwise the normal pop applies.
     */
    @Override
    public void onBackPressed() {
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (entryCount == 1) {
            // reached absolute target
            // loop to home activity
            Utility.goToHome(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs on toolbar navigation clicks: at depth 1 it opens the drawer, deeper it does the same
     * as the Back key.
     */
    private class ToolbarNavClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int entryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (entryCount == 1) {
                mNavigationDrawerFragment.openDrawer();
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Drawer item that opens a fresh fragment for its row; its click listener goes through
     * showMenuFragment, and subclasses only supply the fragment class.
     */
    private abstract class FragmentMenuItem extends LeftMenuOptions.BaseItem implements MenuFragment {
        private Row mRow;
        public FragmentMenuItem(@NonNull Row row, Context context,
                                String text, String subtitle,
                                Drawable icon, Drawable selectedIcon) {

            super(context, text, subtitle, icon, selectedIcon);
            mRow = row;

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuFragment(FragmentMenuItem.this);
                }
            });
        }

        @NonNull
        @Override
        public Row row() {
            return mRow;
        }

        @Override
        public Fragment newFragment() {
            // put(row, null) returns the stored arguments and clears them in one step, so
            // arguments from ACTION_SELECT_MENU_ROW reach only the next fragment for that row;
            // otherwise the fragment gets null.
            return Fragment.instantiate(getContext(), getFragmentClass().getCanonicalName(),
                    mFragmentMenuArgs.put(mRow.getRowNumber(), null));
        }

        @NonNull
        abstract Class getFragmentClass();
    }

    /**
     * Version migration that clears this activity's preferences file and returns an empty bundle.
     */
    public static class MainActivityMigration implements VersionMigrationManager.VersionMigration {

        @Override
        public Bundle performMigration(int fromVersionCode, int toVersionCode, String fromVersionName, String toVersionName) {
            SharedPreferences prefs = BritetroApplication.getInstance().getSharedPreferences(mPreferenceFileName, MODE_PRIVATE);
            prefs.edit().clear().apply();
            return Bundle.EMPTY;
        }
    }
}
