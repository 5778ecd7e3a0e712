/*
 * Manages push notifications for the signed-in user: it validates and parses FCM data maps into
 * Notification objects, registers the push token with the server, and builds and posts system
 * notifications. Token delivery is tracked by a flag in per-user preferences. A timer-based
 * back-off retries registration while that flag is false. Parsed foreground notifications arrive
 * from a worker thread and are handed to a main-looper handler. That handler builds the
 * notification, optionally loads a large image through Picasso, and posts it under one shared tag.
 * Login starts registration, and logout cancels all notifications and clears the per-user
 * preferences.
 */
package com.britetro.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.firebase.messaging.RemoteMessage;
import com.britetro.R;
import com.britetro.app.AppComponent;
import com.britetro.app.BritetroApplication;
import com.britetro.authorization.Authorization;
import com.britetro.network.RequestBuilder;
import com.britetro.network.RestAdapterBuilder;
import com.britetro.notification.serializers.SendTokenDeserializer;
import com.britetro.utility.AppUtility;
import com.britetro.utility.FileUtility;
import com.britetro.visual.main.MainActivity;
import com.britetro.visual.objects.pager.history.EventFragmentsModule;
import com.britetro.visual.objects.pager.history.EventHistoryDataSourceModule;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Provider;

public class NotificationService implements Authorization.LogInOutListener {

    public @interface NotificationType {

    }

    public static final String ACTION_NOTIFICATION_ARRIVED = "com.britetro.service.notificationservice.NOTIFICATION_ARRIVED";
    public static final String ACTION_REGISTER_TOKEN = "com.britetro.service.notificationservice.REGISTER_TOKEN";

    /**
     * Intent extra key under which the parcelable Notification travels from the FCM receiver to
     * ProcessNotificationService.
     */
    public static final String KEY_RECEIVED_NOTIFICATION = "key_received_notification_data";

    /**
     * Per-user flag; false, including when absent, means a token registration is still owed to the
     * server.
     */
    private static final String KEY_TOKEN_SENT = "is_token_sent_to_server";
    private static final String PREFERENCE_FILE_NAME = "britetro_notification_service";

    //Для хранения значений, не относящихся к конкретному пользователю, чтмобы не потерялись при чистке PREFERENCE_FILE_NAME
    private static final String USER_INDEPENDENT_PREFERENCE_FILE_NAME
            = "com.britetro.notification_service.INDEPENDET_PREFERENCE";

    /**
     * Codes matched against the parsed notification_type field; TYPE_UNKNOWN is filtered out
     * before display, and the object, event and site types get a fragment click target.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_SIMPLE = 0;
    public static final int TYPE_OBJECT = 1;
    public static final int TYPE_SITE = 2;
    public static final int TYPE_BILLING = 3;
    public static final int TYPE_EVENT = 4;

    /**
     * Back-off bounds for token retries: the delay starts at 5 s, is doubled per failure and is
     * limited by the 5 min cap.
     */
    private static final long mBackOffMinDelay = 5 * DateUtils.SECOND_IN_MILLIS;
    private static final long mBackOffMaxDelay = 5 * DateUtils.MINUTE_IN_MILLIS;
    private static final int mBackOffStep = 2;

    /**
     * Message code the DataHandler recognises; other codes are ignored.
     */
    final private static int sMsgNotifyAboutData = 1;

    /**
     * Hash of PUSH_NOTIFICATION_TAG, exposed through getPushNotificationId.
     */
    private final int mPushNotificationId;
    public final String PUSH_NOTIFICATION_TAG;

    private Handler mHandler;
    private NotificationRestService mRestService;
    private BackOffStrategy mBackOffStrategy = new BackOffStrategy();

    /**
     * Assigned in init, not the constructor, so it is null until init runs.
     */
    Authorization mAuthorization;
    private Context mContext;

    private static final String sPushNotificationPostfix = "notification_service.PUSH_NOTIFICATION_TAG";

    /**
     * Only derives the tag and id; init must be called before validation, display or back-off are
     * used, because those rely on the authorization service and handler created there.
     */
    public NotificationService(Context context) {
        mContext = context;
        // For a package name p the tag is p + ".notification_service.PUSH_NOTIFICATION_TAG"; every
        // posted notification shares it.
        PUSH_NOTIFICATION_TAG = AppUtility.getPackageInfo(mContext).packageName.concat(".").concat(sPushNotificationPostfix);
        mPushNotificationId = PUSH_NOTIFICATION_TAG.hashCode();
    }

    /**
     * Authorization is fetched first because restoreBackOff queries it, and registering as
     * listener makes login and logout drive registration and cleanup.
     */
    public void init() {
        mAuthorization = BritetroApplication.getInstance().authComponent().service();
        mHandler = new DataHandler();
        mAuthorization.addLogInOutListener(this);
        restoreBackOff();
    }

    /**
     * Flattens the bundle to a string map and delegates; a null bundle is invalid.
     */
    public boolean isMessageValid(Bundle data) {
        boolean result = false;

        if (data != null) {
            Map<String, String> map = new HashMap<>();
            for (String key : data.keySet()) {
                // Bundle.getString yields null for values that are not strings, so such keys map
                // to null.
                map.put(key, data.getString(key));
            }

            result = isMessageValid(map);
        }

        return result;
    }

    public boolean isMessageValid(Map<String, String> data) {
        boolean result = false;
        // Requires both notification_type and user_id; the type value itself is not checked here.
        if (data != null && !data.isEmpty() && data.containsKey("notification_type") && data.containsKey("user_id")) {
            // A non-numeric user_id throws NumberFormatException instead of returning false.
            Long userId = Long.parseLong(data.get("user_id"));
            // Valid only when the message targets the currently logged-in user's id.
            result = mAuthorization.getLoggedInUser().getId() == userId;
        }
        return result;
    }

    /**
     * Registration always runs inside ProcessNotificationService, which skips it if the token is
     * already marked sent.
     */
    public void startTokenRegistration(Context context) {
        Log.d("Britetro_", "trying to get token for gcm");

        Intent intent = new Intent(context, ProcessNotificationService.class);
        intent.setAction(ACTION_REGISTER_TOKEN);
        context.startService(intent);
    }

    //Converts the bundle to a map before parsing
    public Notification buildBackgroundMessage(Bundle extras) {
        return buildBackgroundMessage(bundleToMap(extras));
    }

    /**
     * Parses the raw FCM fields into a Notification; notification_type, user_id, object_type,
     * company_object_id and user_object_id must all be numeric or a NumberFormatException escapes.
     */
    private Notification buildBackgroundMessage(Map<String, String> bodyMap) {
        int nType = Integer.parseInt(bodyMap.get("notification_type"));
        Notification.Builder builder =
                new Notification.Builder(nType, Long.parseLong(bodyMap.get("user_id")),
                        SystemClock.elapsedRealtime());

        int objectType = Integer.parseInt(bodyMap.get("object_type"));
        // A missing is_object_related parses to false; image is passed through unchecked and may
        // be null.
        builder.isObjectRelated(Boolean.parseBoolean(bodyMap.get("is_object_related")))
                .objectType(objectType)
                .companyObjectId(Long.parseLong(bodyMap.get("company_object_id")))
                .image(bodyMap.get("image"))
                .userObjectId(Long.parseLong(bodyMap.get("user_object_id")));

        return builder.build();
    }

    private Map<String, String> bundleToMap(Bundle data) {
        Map<String, String> map;
        if (data == null) {
            map = Collections.emptyMap();
        } else {
            map = new HashMap<>();
            for (String key : data.keySet()) {
                map.put(key, data.getString(key));
            }
        }
        return map;
    }

    /**
     * Builds the background notification from the data map and adds title, text and the sender id;
     * returns null only when the message has no data.
     */
    protected Notification buildForegroundMessage(RemoteMessage message) {
        ForegroundNotification notification = null;
        if (message.getData() != null) {
            String body = message.getData().toString();
            if (!TextUtils.isEmpty(body)) {
                Map<String, String> bodyMap = message.getData();
                Notification backgroundNotification = buildBackgroundMessage(bodyMap);
                ForegroundNotification.Builder builder =
                        new ForegroundNotification.Builder(
                                backgroundNotification,
                                bodyMap.get("title"),
                                bodyMap.get("text"),
                                Long.parseLong(message.getFrom()));
                notification = builder.build();
            }
        }
        return notification;
    }

    /**
     * Blocking network call, so it must run off the main thread; it sends the device id with the
     * token and returns the response body as read by SendTokenDeserializer.
     */
    @WorkerThread
    protected String sendTokenToServer(String token) throws IOException {
        return getRestService().sendToken(mAuthorization.obtainDeviceId(), token)
                .execute().body();
    }

    /**
     * Clears only the per-user file, so the token-sent flag goes back to false; the
     * user-independent file keeps its values.
     */
    public void reset() {
        getPreferences().edit().clear().apply();
    }

    /**
     * Preferences file tied to the current user; cleared on logout.
     */
    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences getUserIndependentPreferences() {
        return mContext.getSharedPreferences(USER_INDEPENDENT_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    protected boolean isTokenSentToServer() {
        return getPreferences().getBoolean(KEY_TOKEN_SENT, false);
    }

    /**
     * A false value here schedules a retry through the back-off timer.
     */
    protected void setIsTokenSentToServer(boolean value) {
        setIsTokenSentToServer(value, true);
    }

    /**
     * Only (false, true) schedules a retry; any other combination cancels pending retries and
     * resets the delay to the minimum, then the flag is stored.
     */
    protected void setIsTokenSentToServer(boolean value, boolean backOff) {
        if (!value && backOff) {
            mBackOffStrategy.refresh();
        } else {
            mBackOffStrategy.end();
        }
        getPreferences().edit().putBoolean(KEY_TOKEN_SENT, value).apply();
    }

    /**
     * Built lazily on first use and reused; requests use the private request type.
     */
    public NotificationRestService getRestService() {
        if (null == mRestService) {
            RestAdapterBuilder restBuilder = BritetroApplication.getInstance().networkComponent().restAdapterBuilder();
            mRestService = restBuilder.setType(RequestBuilder.RequestType.PRIVATE)
                    .registerModule(new SimpleModule().addDeserializer(String.class, new SendTokenDeserializer()))
                    .build()
                    .create(NotificationRestService.class);
        }
        return mRestService;
    }

    /**
     * On startup with an existing account whose token is not yet marked sent, schedules a first
     * retry, which runs after 10 s.
     */
    private void restoreBackOff() {
        if (mAuthorization.isAccountExists()) {
            if (!isTokenSentToServer()) {
                setIsTokenSentToServer(false, true);
            }
        }
    }

    @Override
    public void onLogIn() {
        startTokenRegistration(mContext);
    }

    @Override
    public void onLogOut() {
        // Cancels every notification this app posted and clears per-user state, so the next login
        // re-registers the token.
        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        reset();
    }

    public int getPushNotificationId() {
        return mPushNotificationId;
    }

    public String getPushNotificationTag() {
        return PUSH_NOTIFICATION_TAG;
    }

    //Hands the notification to the main-thread handler for display
    public void notifyAboutData(Notification receivedData) {
        // UNKNOWN-typed notifications are dropped; others are posted to the main-looper handler
        // because processNotificationData starts Picasso loads, which must begin on the main
        // thread.
        if (receivedData.getType() != TYPE_UNKNOWN) {
            mHandler.sendMessage(mHandler.obtainMessage(sMsgNotifyAboutData, receivedData));
        }
    }

    /**
     * Returns an intent that opens MainActivity on a fragment for object, event and site
     * notifications; it returns null for other types or when no fragment is registered for the
     * object type.
     */
    @Nullable
    public Intent createNotificationClickIntent(Context context, Notification notification) {
        NotificationComponent component = BritetroApplication.getInstance().notificationComponent();
        Intent nextIntent = null;

        switch (notification.getType()) {
            case TYPE_OBJECT:
            case TYPE_EVENT:
            case TYPE_SITE:
                Provider<Fragment> provider;
                Map<Integer, Provider<Fragment>> fragments;
                int objectType = notification.getObjectType();
                // Event notifications resolve fragments through the event-list component, scoped
                // to the event id; object and site notifications use a data source built from the
                // notification itself.
                if (notification.getType() == TYPE_EVENT) {
                    AppComponent appComponent = BritetroApplication.getInstance().getAppComponent();
                    // For events the user object id serves as the event id.
                    long eventId =  notification.getUserObjectId();
                    EventFragmentsModule fragmentsModule = new EventFragmentsModule.Builder(null, eventId).build();
                    EventHistoryDataSourceModule dataSourceModule = new EventHistoryDataSourceModule(eventId);
                    fragments = appComponent.eventListComponent().fragmentComponent(
                            fragmentsModule, dataSourceModule).fragments();
                } else {
                    fragments = component.fragmentComponent(new NotificationDataSourceModule(notification)).fragments();
                }

                // Fragment providers are keyed by object type, so an unregistered object type
                // yields no click intent.
                provider = fragments.get(objectType);

                Fragment fragment = provider == null ? null : provider.get();

                if (fragment != null) {
                    // The fragment's class name and arguments travel in the intent, and the
                    // fragment is recreated from them in MainActivity.
                    Bundle args = fragment.getArguments();
                    Class clazz = fragment.getClass();

                    nextIntent = new Intent(context, MainActivity.class);
                    nextIntent.setAction("com.britetro.main.ACTION_START_FRAGMENT");
                    nextIntent.putExtra("key_fragment_class_name", clazz.getCanonicalName());
                    nextIntent.putExtra("key_fragment_instance_arguments", args);
                }
                break;
        }

        return nextIntent;
    }

    /**
     * Without an image URL the notification is posted at once with big-text style; with one,
     * posting waits for Picasso to call back the target.
     */
    private void processNotificationData(ForegroundNotification notification) {
        String largeIconUrl = notification.getImage();
        NotificationCompat.Builder builder = PicassoNotificationTarget.createNotificationBuilder(mContext, notification);
        if (TextUtils.isEmpty(largeIconUrl)) {
            PicassoNotificationTarget.notify(mContext, PicassoNotificationTarget.wrapForBigText(notification, builder).build());
        } else {
            PicassoNotificationTarget target = new PicassoNotificationTarget(mContext, notification, builder);
            Picasso.with(mContext).load(largeIconUrl).into(target);
        }
    }

    /**
     * Picasso callback that finishes and posts a notification once its large image loads or fails,
     * plus static helpers for building and posting notifications.
     */
    private static class PicassoNotificationTarget implements Target {

        /**
         * Picasso keeps only weak references to targets, so this static set holds each pending
         * target strongly until one of its callbacks removes it.
         */
        private static Set<PicassoNotificationTarget> mHoldTargets;

        private NotificationCompat.Builder mBuilder;
        Context mContext;
        ForegroundNotification mNotification;

        public PicassoNotificationTarget(Context context, ForegroundNotification notification, NotificationCompat.Builder builder) {
            mBuilder = builder;
            mContext = context;
            mNotification = notification;

            addToHoldTarget();
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            removeFromHoldTarget();
            android.app.Notification notification;
            // API 16 and below uses the standard big-picture style; newer versions use the custom
            // layout below.
            if (Build.VERSION.SDK_INT <= 16) {
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .setBigContentTitle(mNotification.getTitle())
                        .bigPicture(bitmap));

                notification = mBuilder.build();
            } else {
                // Expanded view shows the notification text and the loaded image in the app's own
                // layout.
                RemoteViews bigView = new RemoteViews(mContext.getPackageName(), R.layout.notification_content_view);

                // Below API 21 the layout also gets the app's large icon scaled to 260×260.
                if (Build.VERSION.SDK_INT < 21) {
                    bigView.setImageViewBitmap(R.id.ivPushLargeIcon,
                            FileUtility.convertToBitmap(
                                    mContext.getResources().getDrawable(R.drawable.push_large_icon),
                                    260, 260));
                }
                bigView.setTextViewText(R.id.tvPushText, mNotification.getText());
                bigView.setImageViewBitmap(R.id.ivPushImage, bitmap);

                notification = mBuilder.build();
                // The custom view replaces the expanded content of the built notification.
                notification.bigContentView = bigView;
            }

            notify(mContext, notification);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On load failure the notification is still posted, falling back to big-text style.
            removeFromHoldTarget();
            sendNotificationOnFail();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        private void addToHoldTarget() {
            if (null == mHoldTargets) {
                mHoldTargets = new HashSet<>();
            }

            mHoldTargets.add(this);
        }

        private void removeFromHoldTarget() {
            if (null != mHoldTargets) {
                mHoldTargets.remove(this);
            }
        }

        private void sendNotificationOnFail() {
            notify(mContext, wrapForBigText(mNotification, mBuilder).build());
        }


        /**
         * The large icon is only set below API 21.
         */
        static void setDefaultIcon(Context context, NotificationCompat.Builder builder) {
            if (Build.VERSION.SDK_INT < 21) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push_icon));
            }
        }

        /**
         * Chooses the click intent, wraps it with its parent stack in a PendingIntent, and sets
         * icon, colour, vibration, maximum priority, public visibility, auto-cancel, title, text
         * and sound.
         */
        static NotificationCompat.Builder createNotificationBuilder(Context context, ForegroundNotification notification) {
            Intent nextIntent;

            NotificationComponent component = BritetroApplication.getInstance().notificationComponent();

            nextIntent = component.service().createNotificationClickIntent(context, notification);

            int type = notification.getType();
            // Simple and billing notifications, or any without a fragment intent, open
            // MainActivity with drawer position 5.
            if (type == TYPE_SIMPLE || type == TYPE_BILLING || nextIntent == null) {
                nextIntent = new Intent(context, MainActivity.class);
                int defaultDrawerPosition = 5;
                nextIntent.putExtra("key_drawer_position", defaultDrawerPosition);
            }


            TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);

            //Добавим родительскую активити в стек просмотра(что бы можно было по стрелочке дойти до родительского окна)
            taskBuilder.addNextIntentWithParentStack(nextIntent);

            // A per-call request code keeps each notification's PendingIntent separate, so
            // FLAG_UPDATE_CURRENT does not overwrite another notification's extras.
            int notificationId = String.valueOf(SystemClock.elapsedRealtime()).hashCode();
            PendingIntent pi = taskBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            setDefaultIcon(context, builder);

            builder
                    .setColor(context.getResources().getColor(R.color.britetro_main_color))
                    .setSmallIcon(R.drawable.push_icon);

            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE).setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setAutoCancel(true) // Сбрасывать нотификацию, после нажатия на нее.
                    .setContentTitle(notification.getTitle())
                    .setContentIntent(pi)
                    .setContentText(notification.getText());
            PackageInfo pkgInfo = AppUtility.getPackageInfo(context);
            if (pkgInfo != null) {
                builder.setSound(Uri.parse("android.resource://" + pkgInfo.packageName + "/" + R.raw.britetro_notification));
            }
            return builder;
        }

        /**
         * Posts under the shared tag with an id from the uptime, so each call adds a new
         * notification instead of replacing one; only the low 32 bits of the uptime are used.
         */
        static void notify(Context context, android.app.Notification notification) {
            NotificationService notificationService = BritetroApplication.getInstance().notificationComponent().service();
            long notificationId = SystemClock.elapsedRealtime();
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.notify(notificationService.getPushNotificationTag(), (int) notificationId, notification);
        }

        /**
         * Sets big-text style on the given builder and returns that same builder.
         */
        static NotificationCompat.Builder wrapForBigText(ForegroundNotification notification, NotificationCompat.Builder builder) {
            return builder.setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(notification.getTitle()).bigText(notification.getText()));
        }
    }

    //Process income data
    private class DataHandler extends Handler {
        /**
         * Bound to the main looper, so messages are handled on the UI thread regardless of the
         * sending thread.
         */
        public DataHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case sMsgNotifyAboutData:
                    // Assumes the object is a ForegroundNotification; any other Notification
                    // subtype would fail this cast.
                    processNotificationData((ForegroundNotification) msg.obj);
                    break;
            }
        }
    }

    /**
     * Schedules repeated token registration with a growing delay; refresh and end are synchronized
     * and share the single timer and the current delay.
     */
    private class BackOffStrategy {
        Timer mTimer;
        long mCurrentDelay = mBackOffMinDelay;

        /**
         * Doubles before scheduling, so from 5 s the delays run 10, 20, 40, 80, 160, 320 s, then
         * stay at 300 s because 320 is not below the cap.
         */
        synchronized void refresh() {
            cancelTimer();
            mCurrentDelay = mCurrentDelay < mBackOffMaxDelay ?
                    mCurrentDelay * mBackOffStep : mBackOffMaxDelay;
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startTokenRegistration(mContext);
                }
            }, mCurrentDelay);
        }

        /**
         * Cancels any pending retry and restarts the next sequence from the minimum delay.
         */
        synchronized void end() {
            cancelTimer();
            mCurrentDelay = mBackOffMinDelay;
        }

        /**
         * Called only from the synchronized methods, which guard the timer field.
         */
        void cancelTimer() {
            if (null != mTimer) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }
}
