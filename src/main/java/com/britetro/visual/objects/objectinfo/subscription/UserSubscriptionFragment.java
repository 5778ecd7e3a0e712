/*
 * Shows one user subscription together with a side drawer that lists the freeze rules, the current
 * freeze state and the freeze history, and lets the user ask for a freeze. initView wraps the
 * parent's view in a DrawerLayout and looks up the freeze views, and showObject then fills those
 * views from the loaded UserSubscription, so binding depends on initView having run first. The
 * freeze button opens a confirmation dialog bounded by the subscription's minimum and maximum
 * days. The dialog's confirm callback sends the chosen days to the injected presenter, which
 * reports back through showFreezeProgress, showFreezeError and showFreezeComplete.
 */
package com.britetro.visual.objects.objectinfo.subscription;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.qrolikobject.subscription.Activation;
import com.britetro.qrolikobject.subscription.Subscription;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.utility.TextFormatterUtility;
import com.britetro.utility.VisualUtility;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.UserObjectFragment;

import java.util.ArrayList;

import javax.inject.Inject;

import org.joda.time.Duration;

/**
 * The fragment acts as the presenter's view interface and also as the listener for the freeze
 * dialog's confirm and cancel callbacks.
 */
public class UserSubscriptionFragment 
        extends UserObjectFragment<
                SubscriptionPresenter, 
                UserSubscriptionDecorator, 
                UserSubscription,
                Subscription>
        implements
        UserSubscriptionDecorator,
        SubscriptionFreezeConfirmListener {

    
    /**
     * Root of the inflated layout, kept so the menu handler can open the drawer.
     */
    private DrawerLayout mDrawerLayout;
    
    /**
     * Drawer panel opened from the menu and padded by the window-insets listener.
     */
    private View mDrawer;
    
    
    /**
     * Freeze views are looked up once in initFreezeView and filled in by bindFreezeView, so they
     * stay null until initView has run.
     */
    private TextView mTvFreezeRestCount;
    private TextView mTvFreezeMinTime;
    private TextView mTvFreezeMaxTime;
    private TextView mTvFreezeRestDays;
    private ProgressBar mPbFreezeProgress;
    private TextView mTvFreezeUsedDays;
    private TextView mTvFreezeTotalDays;
    private Button mBFreeze;
    private TextView mTvFreezeHistory;
    private View mLLFreezedContent;
    /**
     * Spinner for an in-flight freeze request. It starts INVISIBLE rather than GONE, so its layout
     * space is kept.
     */
    private ProgressBar mPvFreezeProgress;

    
    
    
    
    
    /**
     * Assigned by the members injector when injectFragmentComponents runs, and returned by
     * getPresenter.
     */
    @Inject
    SubscriptionPresenter mPresenter;


    /**
     * Tag under which the confirmation dialog is added to the child fragment manager.
     */
    private static final String sTagFreezeConfirmDialog = "confirm_freeze_dialog";
    
    
    
    
    /**
     * DG must be both a small decorator and Parcelable, matching what the parent's argument
     * builder accepts. The call just delegates.
     */
    public static <DG extends UserSubscriptionSmallDecorator & Parcelable> Bundle createStarterArgs(
            String title,
            ObjectDataSource<UserSubscription> dataSource, 
            DG decoratorGroup) {
        return UserObjectFragment.createStarterArgs(title, dataSource, decoratorGroup);
    }
    
    
    @Override
    protected void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        
        toolbar.inflateMenu(R.menu.subscription);
        // The shared subscription menu is inflated and two company items are removed. The rest of
        // the company group is shown, and only its freeze-history item is handled.
        toolbar.getMenu().removeItem(R.id.mCompanyActivationHistory);
        toolbar.getMenu().removeItem(R.id.mCompanyAdditionalInfo);
        toolbar.getMenu().setGroupVisible(R.id.mgCompany, true);
        toolbar.setOnMenuItemClickListener(mOnMenuItemClickListener);
    }
    
    
    @Override
    protected void injectFragmentComponents() {
        SubscriptionComponent component 
                = getAppComponent().subscriptionComponent(new SubscriptionModule(getDataSource()));
        component.inject(this);
    }


    

    @Override
    protected View initView() {
        View view = super.initView();

        // just wrapper to control the drawer
        DrawerLayout rootView = (DrawerLayout) getLayoutInflater().inflate(R.layout.new_user_subscription_layout, null, false);
        mDrawerLayout = rootView;
        // Index 0 makes the parent's view the first child, which DrawerLayout uses as the main
        // content beneath the drawer.
        rootView.addView(view, 0);

        // Runs before the view is returned, so the freeze fields exist by the time showObject
        // binds them.
        initFreezeView(rootView);
        
        return rootView;
    }


    @Override
    public void showObjectLoadingProgress() {
        super.showObjectLoadingProgress();
        // The company menu group stays disabled while loading. Both the completion path and the
        // error path enable it again.
        getToolbar().getMenu().setGroupEnabled(R.id.mgCompany, false);
    }



    @Override
    public void showObjectLoadingComplete() {
        super.showObjectLoadingComplete();
        getToolbar().getMenu().setGroupEnabled(R.id.mgCompany, true);
    }



    @Override
    public void showObjectLoadingError(String errorText) {
        super.showObjectLoadingError(errorText);
        getToolbar().getMenu().setGroupEnabled(R.id.mgCompany, true);
    }


    @Override
    public void showObject(UserSubscription userObject) {
        super.showObject(userObject);

        // The parent binds its part first, and the freeze drawer is then filled from the same
        // object.
        bindFreezeView(userObject);
    }
    
    
    @Override
    public SubscriptionPresenter getPresenter() {
        return mPresenter;
    }
    
    
    @Override
    public void showFreezeProgress() {
        // The button is disabled for the length of a request. The error path and the completion
        // path both enable it again and hide the spinner.
        mBFreeze.setEnabled(false);
        mPvFreezeProgress.setVisibility(View.VISIBLE);
    }

    
    @Override
    public void showFreezeError(String errorMessage) {
        mBFreeze.setEnabled(true);
        mPvFreezeProgress.setVisibility(View.INVISIBLE);
        VisualUtility.snackbarWithDismissOnClick(getRootView(), errorMessage).show();
    }

    
    @Override
    public void showFreezeComplete(UserSubscription.FreezeValue freezeValue) {
        mBFreeze.setEnabled(true);
        mPvFreezeProgress.setVisibility(View.INVISIBLE);
        
        VisualUtility.snackbarWithDismissOnClick(getRootView(), getString(R.string.subscription_freeze_success_message))
                .show();
    }
    
    
        
    private void initFreezeView(View rootView) {
        mDrawer = rootView.findViewById(R.id.freeze_history_drawer);
        
        // Every freeze view is searched for inside this content view rather than in the whole
        // root.
        View freezeView = rootView.findViewById(R.id.nsvFreezeHistoryContent);

        mTvFreezeRestCount = (TextView) freezeView.findViewById(R.id.tvFreezeRestCount);
        mTvFreezeMinTime = (TextView)freezeView.findViewById(R.id.tvFreezeMinTime);
        mTvFreezeMaxTime = (TextView)freezeView.findViewById(R.id.tvFreezeMaxTime);
        mTvFreezeRestDays = (TextView)freezeView.findViewById(R.id.tvFreezeRestDays);
        mPbFreezeProgress = (ProgressBar)freezeView.findViewById(R.id.pbFreezeProgres);
        mTvFreezeUsedDays = (TextView)freezeView.findViewById(R.id.tvFreezeUsedDays);
        mTvFreezeTotalDays = (TextView)freezeView.findViewById(R.id.tvFreezeTotalDays);
        mBFreeze = (Button)freezeView.findViewById(R.id.bFreeze);
        mTvFreezeHistory = (TextView)freezeView.findViewById(R.id.tvFreezeHistory);
        mLLFreezedContent = freezeView.findViewById(R.id.llFreezedContent);
        mPvFreezeProgress = (ProgressBar)freezeView.findViewById(R.id.pvFreezeProgress);
        mPvFreezeProgress.setVisibility(View.INVISIBLE);

        // Setting this listener replaces the root's own inset handling. The drawer takes the
        // system window insets as padding only if it fits system windows, and the insets are
        // returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                if (ViewCompat.getFitsSystemWindows(mDrawer)) {
                    mDrawer.setPadding(
                            insets.getSystemWindowInsetLeft(),
                            insets.getSystemWindowInsetTop(),
                            insets.getSystemWindowInsetRight(),
                            insets.getSystemWindowInsetBottom());
                }
                
                return insets;
            }
        });
    }

    
    /**
     * Fills three parts from the object: the freeze rules from its company Subscription, the
     * current freeze state with its progress, and a text history built from the activation list.
     */
    private void bindFreezeView(UserSubscription object) {
        Subscription subscription = object.getCompanyObject();
        Resources resources = getResources();
        
        // bind top components
        if(subscription.isFreezeTurnedOn()) {
            // An unlimited reuse count shows a fixed string. Otherwise the remaining count is
            // formatted into the template.
            if(subscription.isUnlimitedFreezeReusesCount()) {
                mTvFreezeRestCount.setText(R.string.subscription_freeze_unlimited);
            } else {
                mTvFreezeRestCount.setText(
                        String.format(resources.getString(R.string.subscription_freeze_rest),
                                object.getCountFreezeRest())
                );
            }
            
            // The minimum-time line is hidden when unlimited. When it is limited, the day count is
            // cast to int and used both to pick the plural form and as its argument; for example,
            // 3 gives the plural text for 3 days, which is inserted into the min-time template.
            mTvFreezeMinTime.setVisibility(subscription.isUnlimitedMinFreezeTimeDays() ? View.GONE : View.VISIBLE);
            
            if(!subscription.isUnlimitedMinFreezeTimeDays()) {
                int minFreezeTimeInt = (int) object.getCompanyObject().getMinFreezeTimeDays();
                String dayPluralsFreezeMinTime = resources.getQuantityString(
                        R.plurals.day, 
                        minFreezeTimeInt, 
                        minFreezeTimeInt
                );

                mTvFreezeMinTime.setText(
                        String.format(resources.getString(R.string.subscription_freeze_min_time), dayPluralsFreezeMinTime)
                );
            }

            // Same pattern as the minimum time, for the maximum time.
            boolean isLimitedFreezeTime = !subscription.isUnlimitedMaxFreezeTimeDays();
            mTvFreezeMaxTime.setVisibility(isLimitedFreezeTime ? View.VISIBLE : View.GONE);

            if(isLimitedFreezeTime) {
                int maxFreezeTimeInt = (int) object.getCompanyObject().getMaxFreezeTimeDays();
                String dayPluralsFreezeMaxTime = resources.getQuantityString(
                        R.plurals.day, 
                        maxFreezeTimeInt, 
                        maxFreezeTimeInt
                );

                mTvFreezeMaxTime.setText(
                        String.format(resources.getString(R.string.subscription_freeze_max_time), dayPluralsFreezeMaxTime)
                );
            }

        } else {
            // With freezing turned off, both time lines are hidden and the rest-count view carries
            // the cannot-freeze message instead.
            mTvFreezeMaxTime.setVisibility(View.GONE);
            mTvFreezeMinTime.setVisibility(View.GONE);
            mTvFreezeRestCount.setVisibility(View.VISIBLE);
            mTvFreezeRestCount.setText(R.string.subscription_is_can_not_freeze);
        }

        
        
        // The freeze flag decides whether the frozen details are shown, which click listener the
        // button gets, and whether the button is enabled.
        boolean isFreeze = object.isFreeze();
        if(isFreeze) {
            // The button gets no click action while the subscription is frozen.
            mBFreeze.setOnClickListener(null);
            mLLFreezedContent.setVisibility(View.VISIBLE);

            // set rest freezed time
            int timeToUnfreezeDays = (int) object.getTimeToUnfreezeDays();
            
            // An unlimited remaining time shows the infinity symbol instead of a day count.
            final String resDaysToUnfreeze = 
                     object.isUnlimitedTimeToUnfreezeDays() 
                    ? "\u221e" // infinity symbol 
                    : resources.getQuantityString(R.plurals.day, timeToUnfreezeDays, timeToUnfreezeDays);
            
            mTvFreezeRestDays.setText(resDaysToUnfreeze);

            
            // set progress
            int usedDays = (int) object.getUsedFreezeTimeDays();
            int totalDays = (int)object.getPeriodFreezeDays();
            
            String usedPlurals = resources.getQuantityString(R.plurals.day, usedDays, usedDays);
            String totalPlurals = resources.getQuantityString(R.plurals.day, totalDays, totalDays);
            
            mTvFreezeUsedDays.setText(usedPlurals);
            mTvFreezeTotalDays.setText(totalPlurals);
            
            // The division is done in float so the fraction is not truncated before scaling; for
            // example, 3 used of 10 total gives 0.3 × 100 = 30. The final cast truncates, so 2 of
            // 3 gives 66.
            mPbFreezeProgress.setProgress((int)(((float)usedDays/totalDays)*100f));
        } else {
            // When not frozen, the click opens the confirmation dialog; enablement still also
            // depends on isCanFreeze.
            mBFreeze.setOnClickListener(mFreezeClickListener);
            mLLFreezedContent.setVisibility(View.GONE);
        }
        
        // set freeze button
        mBFreeze.setEnabled(!isFreeze && object.isCanFreeze());
        
        
        // set freeze history
        StringBuilder freezeHistoryString = new StringBuilder();
        ArrayList<Activation> freezeHistory = object.getFreezeHistory();
        
        // Each activation ends with a newline. A type that is neither freeze nor unfreeze adds
        // only an empty line.
        for (Activation activation: freezeHistory) {
            int type = activation.getType();
            long firstDate = activation.getTimeMills();
            // 2 - freeze, 6 - unfreeze
            if(type == Activation.ACTION_TYPE_FREEZE) {
                // A freeze entry assumes its advanced data is FreezeAdvancedData, and its end date
                // is the start plus the duration. getStandardDays truncates, so 36 hours shows as
                // 1 day, followed by both dates in dd.MM.yy form.
                long freezeDurationMills = ((Activation.FreezeAdvancedData) activation.getAdvancedData()).getFreezeTimeMills();
                long secondDate = firstDate + freezeDurationMills;
                
                int durationDays = (int) Duration.millis(freezeDurationMills).getStandardDays();
                freezeHistoryString.append(resources.getQuantityString(R.plurals.day, durationDays, durationDays));
                freezeHistoryString.append(": ");
                freezeHistoryString.append(TextFormatterUtility.timeInMillsToDate(firstDate, "dd.MM.yy", "Europe/Moscow"));
                freezeHistoryString.append(" - ");
                freezeHistoryString.append(TextFormatterUtility.timeInMillsToDate(secondDate, "dd.MM.yy", "Europe/Moscow"));

            } else if(type == Activation.ACTION_TYPE_UNFREEZE) {
                // An unfreeze entry shows only its own date, inserted into the unfreezed-in-date
                // template.
                freezeHistoryString
                        .append(String.format(
                                resources.getString(R.string.subscription_unfreezed_in_date), 
                                TextFormatterUtility.timeInMillsToDate(firstDate, "dd.MM.yy", "Europe/Moscow"))
                        );
            }

            freezeHistoryString.append("\n");
        }

        // Every activation adds at least a newline, so the builder is empty only when the history
        // list is empty.
        if(!TextUtils.isEmpty(freezeHistoryString)) {
            mTvFreezeHistory.setText(freezeHistoryString.toString());
        } else {
            mTvFreezeHistory.setText(R.string.subscription_freeze_history_empty);
        }
    }
    
    
    
    
    
    @Override // implements SubscriptionFreezeConfirmListener
    public void onFreezeConfirm(int days) {
        // Freezes the object the presenter currently holds, for the number of days chosen in the
        // dialog.
        getPresenter().freeze(getPresenter().getObject(), days);
    }

    @Override // implements SubscriptionFreezeConfirmListener
    public void onFreezeCancel() {
        
    }
    
    
    
    
    
    /**
     * Reads the bounds from the presenter's current object at click time, casting each long to int
     * before passing them to the dialog.
     */
    private final View.OnClickListener mFreezeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Subscription subscription = getPresenter().getObject().getCompanyObject();
            int minFreezeDays = (int) subscription.getMinFreezeTimeDays();
            int maxFreezeDays = (int) subscription.getMaxFreezeTimeDays();
            
            DialogFragment df = createFreezeConfirmationDialog(getContext(), minFreezeDays, maxFreezeDays);
            df.show(getChildFragmentManager(), sTagFreezeConfirmDialog);
        }
    };
    
    
    /**
     * Public and non-final, so a subclass can override it to supply a different dialog.
     */
    public DialogFragment createFreezeConfirmationDialog(Context context, int minFreezeDays, int maxFreezeDays) {
        return SubscriptionFreezeDialogFragment.createInstance(context, minFreezeDays, maxFreezeDays);
    }


    /**
     * Returns true only for the freeze-history item. Any other item returns false, marking it as
     * unhandled here.
     */
    private final Toolbar.OnMenuItemClickListener mOnMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean result = true;
            
            switch (item.getItemId()) {
                case R.id.mFreezeHistory:
                    mDrawerLayout.openDrawer(mDrawer);
                    
                    break;
                    
                default:
                    result = false;
                    break;
            }
            
            return result;
        }
    };

}
