/*
 * Builds the app's dependency-injection graph when the process starts, and rebuilds or drops the
 * per-session parts when the user logs in or out. onCreate stores the singleton and then calls
 * init. init sets the default font, builds the network, auth and app components in that order
 * (each needs the one before it), runs version migrations, links authorization with the network,
 * and starts crash reporting. Notification and code-registration components exist only while an
 * account exists. They are built at startup or in onLogInFinished and cleared in onLogOutFinished.
 * exit logs out and relaunches the launch activity in a fresh task.
 */
package com.britetro.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;

import com.britetro.R;
import com.britetro.app.module.BritetroAppModule;
import com.britetro.app.network.configurator.ACRAPostSender;
import com.britetro.authorization.AuthModule;
import com.britetro.authorization.Authorization;
import com.britetro.multiscan.CodeRegistrationComponent;
import com.britetro.multiscan.CodeRegistrationModule;
import com.britetro.network.DaggerNetworkComponent;
import com.britetro.network.NetworkComponent;
import com.britetro.network.NetworkModule;
import com.britetro.notification.NotificationComponent;
import com.britetro.notification.NotificationMigration;
import com.britetro.notification.NotificationModule;
import com.britetro.notification.NotificationService;
import com.britetro.update.UpdateManager;
import com.britetro.utility.classes.ExitApplication;
import com.britetro.versionmigration.VersionMigrationManager;
import com.britetro.visual.LaunchActivity;
import com.britetro.visual.main.MainActivity;

import java.util.HashMap;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * ACRA reads this configuration when initCrashReporter calls ACRA.init, and only the listed fields
 * go into each report. The sender set in initCrashReporter replaces the default HTTP sender.
 */
@ReportsCrashes(
        formKey = "",
        formUri = "http://api.crashreports.example/v1/default/errorsLog",
        reportType = HttpSender.Type.JSON,
        customReportContent = {
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.ANDROID_VERSION,
                ReportField.PHONE_MODEL,
                ReportField.CUSTOM_DATA,
                ReportField.STACK_TRACE,
                ReportField.LOGCAT
        }
)

public class BritetroApplication extends Application implements
        Authorization.LogInOutFinishListener, ExitApplication{
    public static final String TAG = "Britetro_";

    // App-wide component, built last in buildAppScopeComponents because it depends on
    // mAuthComponent; it creates the notification and code-registration subcomponents.
    protected AppComponent mAppComponent;
    // Per-session: null until an account exists, rebuilt on every login, and set to null on
    // logout.
    protected NotificationComponent mNotificationComponent;
    // Per-session like mNotificationComponent; its manager is also registered as a login/logout
    // listener while it exists.
    protected CodeRegistrationComponent mCodeRegistrationComponent;
    // Built first, because the auth component, the network's authorization provider and the crash
    // report sender all use it.
    protected NetworkComponent mNetworkComponent;
    protected AuthComponent mAuthComponent;
    // getAdditionalConfigurator returns null here, so both configurator steps are skipped.
    @Nullable
    private CommonDebugConfigurator mConfigurator;

    // Throws ClassCastException if the application context is not a BritetroApplication.
    public static AppComponent getAppComponent(final Context context) {
        // Returns null if called before onCreate has built the components.
        return ((BritetroApplication) context.getApplicationContext()).getAppComponent();
    }

    // Null until onCreate runs.
    private static BritetroApplication sInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before init so that getInstance already returns this application while the
        // components are being set up.
        sInstance = this;

        init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time init runs.
        MultiDex.install(this);
    }

    // Returns null before onCreate.
    public static synchronized BritetroApplication getInstance()
    {
        return sInstance;
    }

    // Null while no account exists or after logout.
    public NotificationComponent notificationComponent(){
        return mNotificationComponent;
    }

    // Null while no account exists or after logout.
    public CodeRegistrationComponent codeRegComponent(){
        return mCodeRegistrationComponent;
    }

    public NetworkComponent networkComponent(){
        return mNetworkComponent;
    }

    public AuthComponent authComponent(){
        return mAuthComponent;
    }

    @Override
    @MainThread
    public void exit(Context context, int reason){
        // Logs out before relaunching, so the launch activity opens without a session; reason
        // travels to it as an int extra.
        mAuthComponent.service().logOut();
        startLoginActivity(context, reason);
    }

    // Called only from onLogOutFinished, before the per-session components are dropped.
    private void freeResources(){
        //some reset logic for network
        mNetworkComponent.network().reset();
    }

    private void startLoginActivity(Context context, int reason){
        Intent i = new Intent(context, LaunchActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK, which needs
        // NEW_TASK, removes every activity of the existing task, so Back cannot return to
        // logged-in screens.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        i.putExtra("com.britetro.launch_activity.MESSAGE", reason);

        context.startActivity(i);
    }

    private void init(){
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath( "font/Roboto-Medium.ttf" )
                .setFontAttrId( R.attr.fontPath )
                .build()
        );

        // Components must exist before migration and before initComponents, both of which use
        // them.
        buildAppScopeComponents();

        // Must run before initComponents, because initPerSessionComponents performs the deferred
        // notification migration on the manager instance created here.
        performMigration();

        initComponents();

        // Runs last; the report sender needs the network component's network and request builder.
        initCrashReporter();
    }

    private void initComponents(){
        //This must be called before initPerSessionComponents
        Authorization authorizationNew = mAuthComponent.service();
        // Registering here routes login and logout results to onLogInFinished and
        // onLogOutFinished.
        authorizationNew.setLogInOutFinishListener(this);
        // Gives the network its source of authorization data.
        mNetworkComponent.network().setAuthorizationDataProvider(authorizationNew);

        initPerSessionComponents();

        UpdateManager.obtainInstance(this);

        // Always skipped with the null configurator returned by getAdditionalConfigurator.
        if(mConfigurator != null){
            mConfigurator.configure(this);
        }
    }

    private void performMigration(){
        //Here system migrate to a new version, all version migration objects must be added here
        VersionMigrationManager migrationManager = VersionMigrationManager.createInstance(this);

        //if your migration needs authorization object or other components - use addDeferredMigration instead
        //First parameter is migration object
        //Second parameter is service object or class, if exists (can be one or several objects and classes)

        migrationManager.addMigrationObject(new MainActivity.MainActivityMigration());
        migrationManager.addMigrationObject(new AuthorizationMigration());
        // Held back until initPerSessionComponents calls performDeferredMigration with
        // NotificationService.class after the notification component is built.
        migrationManager.addDeferredMigration(new NotificationMigration(),
                NotificationService.class);

        //the last step - perform migration
        VersionMigrationManager.getInstance().migrate();
    }

    // Skips any component that is already set, so a subclass that assigns one beforehand keeps it.
    // The order network, configurator, auth, app follows the builder dependencies.
    protected void buildAppScopeComponents(){
        mConfigurator = getAdditionalConfigurator(); //init addititional components

        if(mNetworkComponent == null){
            mNetworkComponent = DaggerNetworkComponent.builder()
                    .networkModule(new NetworkModule(this))
                    .build();
        }

        if(mConfigurator != null){
            // Runs after the network component exists but before the auth component is built.
            mConfigurator.init(this);
        }

        if(mAuthComponent == null){
            mAuthComponent = DaggerAuthComponent.builder()
                    .networkComponent(mNetworkComponent)
                    .authModule(new AuthModule(this))
                    .build();
        }

        if(mAppComponent == null){
            mAppComponent = DaggerAppComponent.builder()
                    .britetroAppModule(new BritetroAppModule(this))
                    .authComponent(mAuthComponent)
                    .build();
        }
    }

    public AppComponent getAppComponent(){
        return mAppComponent;
    }

    private void initPerSessionComponents(){
        // With no account nothing is built, and notificationComponent and codeRegComponent return
        // null.
        boolean isAccountExists = authComponent().service().isAccountExists();

        if(isAccountExists) {
            buildNotificationComponent();

            // Runs after the notification component exists but before its service's init, so the
            // service starts on migrated data.
            VersionMigrationManager.getInstance().performDeferredMigration(NotificationService.class);

            mNotificationComponent.service().init();

            // Built last; it registers its manager as a login/logout listener on the authorization
            // service.
            buildCodeRegistrationComponent();
        }
    }

    protected void buildNotificationComponent(){
        // Every call creates a new NotificationService, so each login gets a fresh service inside
        // a new subcomponent of the app component.
        mNotificationComponent = mAppComponent.notificationComponent(new NotificationModule(new NotificationService(this)));
    }

    protected void buildCodeRegistrationComponent(){
        mCodeRegistrationComponent = mAppComponent.obtain(new CodeRegistrationModule());

        //add additional logout listener
        authComponent().service().addLogInOutListener(mCodeRegistrationComponent.manager());
    }

    //Method for providing additional configurator
    @Nullable
    private CommonDebugConfigurator getAdditionalConfigurator(){
        // Always null here, so mConfigurator stays null.
        return null;
    }

    protected void initCrashReporter(){
        // RELEASE_BUILD_TYPE is "release", so this condition passes and the reporter is set up.
        if(!"development".equals(BritetroAppUtils.RELEASE_BUILD_TYPE)){
            ACRA.init(this);
            HashMap<String, String> ACRAData = new HashMap<>();
            ACRAData.put("britetro_info", "crash report");

            // Sends reports through the app's own network stack, together with the custom data
            // map.
            ACRA.getErrorReporter().setReportSender(new ACRAPostSender(ACRAData, networkComponent().network(),
                    networkComponent().requestBuilder()));
        }
    }

    @Override
    public void onLogInFinished() {
        // Builds a new per-session component set on each login without checking whether an earlier
        // set exists.
        initPerSessionComponents();
    }

    @Override
    public void onLogOutFinished() {
        // Resets the network before the session components are released.
        freeResources();
        mNotificationComponent = null;
        if(mCodeRegistrationComponent != null){
            // Unregisters the manager so Authorization holds no reference to the discarded
            // component; the null check covers logouts when no account existed at startup.
            authComponent().service().removeLogInOutListener(mCodeRegistrationComponent.manager());
            mCodeRegistrationComponent = null;
        }
    }
}
