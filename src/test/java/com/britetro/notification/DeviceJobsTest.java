/*
 * Drives device-level jobs on Robolectric: pushes delivered to the messaging service, the push
 * token sent and replaced, the daily update check, crash reports, and migrations of stored
 * preferences between versions. Pushes and token events are started as services through start.
 * AppHost.runServices then performs queued work, and the shared ServerRule's log shows what
 * reached the server. The migration tests swap in Installed subclasses as the application via
 * @Config. Their beforeStart writes preferences and the installed version code before the app's
 * own onCreate, so the app starts over that state. Notifications are read back from the shadow
 * NotificationManager.
 */
package com.britetro.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.britetro.app.BritetroApplication;
import com.britetro.simpleobject.User;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;
import com.britetro.update.UpdateService;
import com.britetro.visual.ApplicationUpdateActivity;
import com.britetro.visual.main.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.acra.ACRA;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.util.List;

/** Jobs J1–J3, J5 and J7 (push, push token, update check, version migrations, crash reports). */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * As a class rule, one server instance serves every test in this class.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void pushShowsNotificationAndTapOpensTheScreenOfItsType() throws Exception {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        // type, object type, its id, the user's object (for an event: the event), title, what its screen shows
        String[][] pushes = {{"1", "20", "1001", "0", "Скидка 20% на завтраки", "Скидка 20% на завтраки"},
                {"1", "22", "901", "0", "Новый сорт из Кении", "Новый сорт из Кении"},
                {"1", "8", "801", "0", "Кофейня «Зерно»", "Кофейня «Зерно»"},
                {"4", "1", "101", "7010", "Купон в истории", "Использовано 0 из 1"}};
        // Each push must post a notification with its title, and tapping it must open MainActivity
        // showing the expected text.
        for (String[] p : pushes) {
            // User id 1 is the logged-in account's, so these pushes are kept.
            push("1", p[0], "Для вас: " + p[4], p[1], p[2], p[3]);
            host.until("the notification", () -> titled("Для вас: " + p[4]) != null);
            android.app.Notification shown = titled("Для вас: " + p[4]);

            // Sending the content intent stands in for tapping the notification.
            shown.contentIntent.send();
            host.until(p[5], () -> host.current() instanceof MainActivity && AppHost.viewWithText(p[5]) != null);
        }
    }

    @Test
    public void pushForAnotherUserOrWithoutTypeIsDropped() throws Exception {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        // User id 3 is not the logged-in account's, and the second push has no notification_type.
        push("3", "1", "Чужая", "20", "1001", "0");
        push("1", null, "Без типа", "20", "1001", "0");
        // settle lets any work the pushes queued finish before the check.
        host.settle();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushTokenIsSentAfterLoginAndAgainWhenItChanges() throws Exception {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        String first = FirebaseInstanceId.getInstance().getToken();
        host.until("the token sent", () -> { AppHost.runServices(); return SERVER.log().contains("push token " + first); });

        // Deleting the instance id makes getToken return a new token, and the instance-id event
        // tells the app about it.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        start(BritetroInstanceIdListenerService.class, FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT, null);
        String second = FirebaseInstanceId.getInstance().getToken();
        assertFalse(second.equals(first));
        // The server logs the new token together with the one it replaces.
        host.until("the new token sent", () -> { AppHost.runServices(); return SERVER.log().contains("push token " + second + " (replaces " + first + ")"); });
    }

    @Test
    public void aTokenCallThatFailsIsRetriedOnTheBackOffTimer() throws Exception {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        String token = FirebaseInstanceId.getInstance().getToken();
        AppHost.offline(true);
        try {
            // runServices returns true when it ran something; here the token call runs and fails
            // offline.
            assertTrue("the token call ran", AppHost.runServices());
        } finally {
            AppHost.offline(false);
        }
        assertFalse(SERVER.log().contains("push token " + token));
        // the retry comes after 10 s
        host.until("the token sent on the retry", () -> { AppHost.runServices(); return SERVER.log().contains("push token " + token); });
    }

    @Test
    public void dailyUpdateCheckShowsTheNewerVersion() throws Exception {
        // Launched without logging in; the update check needs no account.
        AppHost host = new AppHost().launch();
        android.app.Notification shown = dailyCheck(host);
        assertNotNull("no update notification", shown);
        assertEquals("Britetro : доступна новая версия 1.2", shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());

        shown.contentIntent.send();
        host.until("the update screen", () -> host.current() instanceof ApplicationUpdateActivity
                && AppHost.viewWithText("Версия : 1.2") != null);
        host.click("Обновить");
        // The update button fires an external intent recorded in host.external, and the last one
        // recorded is checked.
        assertEquals("market://details?id=com.britetro", host.external.get(host.external.size() - 1).getDataString());
    }

    @Test
    @Config(application = Installed3.class)
    public void dailyUpdateCheckWithNoNewerVersionShowsNothing() throws Exception {
        AppHost host = new AppHost().launch();
        assertEquals(null, dailyCheck(host));
        // The installed version code appears in the request path.
        assertTrue(SERVER.log().contains("GET api.production.example/v14/api/version/android/3"));
    }

    @Test
    public void crashReportReachesTheReportServer() throws Exception {
        AppHost host = new AppHost().launch();
        // A silent exception goes through the crash reporter without failing the test.
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("test crash"));
        host.until("the report received", () -> SERVER.log().contains("crash report 1: version 1.0, java.lang.IllegalStateException: test crash"));
    }

    @Test
    @Config(application = Stored40.class)
    public void migrationFromVersion40PacksTheOldTokens() {
        new AppHost().launch();
        // The value written under the packed key must contain both tokens that Stored40 wrote.
        SharedPreferences auth = prefs("britetro_authorization_service_preference");
        String packed = auth.getString("authorization_auth_data_key", "");
        assertTrue(packed, packed.contains(auth.getString("access_auth_token", "-")) && packed.contains(auth.getString("refresh_token_auth_key", "-")));
        // The main activity's preferences are cleared, the user-independent ones kept, and 70 is
        // recorded as the current version.
        assertTrue(prefs("main_activity.preference.FILE_NAME").getAll().isEmpty());
        assertEquals("kept", prefs("britetro_authorization_user_indep_preference").getString("old", null));
        assertEquals(70, prefs("com.britetro.version_migration_manager").getInt("current_version_code", 0));
        SharedPreferences push = prefs("britetro_notification_service");
        assertEquals("kept", push.getString("old", null));
        // Other push preferences are kept, but is_token_sent_to_server is reset to false.
        assertFalse("the token is to be sent again", push.getBoolean("is_token_sent_to_server", true));
    }

    @Test
    @Config(application = Stored30.class)
    public void migrationFromVersion30ResetsThePushStateAndTheTokenIsSentOnTheRetry() {
        AppHost host = new AppHost().launch();
        // From version 30 the push preferences are cleared, unlike from 40.
        assertEquals(null, prefs("britetro_notification_service").getString("old", null));
        // the token not yet sent is retried at start, on the back-off timer (10 s)
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token is not sent during launch; only the later retry sends it.
        assertFalse(SERVER.log().contains("push token " + token));
        host.until("the token sent", () -> { AppHost.runServices(); return SERVER.log().contains("push token " + token); });
    }

    @Test
    @Config(application = Stored60.class)
    public void migrationFromVersion60ClearsTheUserIndependentData() {
        new AppHost().launch();
        // From version 60 the user-independent preferences are cleared.
        assertEquals(null, prefs("britetro_authorization_user_indep_preference").getString("old", null));
        assertTrue(prefs("main_activity.preference.FILE_NAME").getAll().isEmpty());
        assertEquals(70, prefs("com.britetro.version_migration_manager").getInt("current_version_code", 0));
    }

    // ---- the system's part

    /** The app as installed on the device, over what an earlier version stored. */
    public abstract static class Installed extends BritetroApplication {
        @Override
        public void onCreate() {
            // beforeStart runs before super.onCreate so the stored data is already in place when
            // the app starts.
            beforeStart();
            super.onCreate();
        }

        /** What the device holds before the app's process starts. */
        abstract void beforeStart();

        void installed(int versionCode) {
            // Sets the version code that the package manager reports for the app's own package.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).versionCode = versionCode;
        }

        SharedPreferences.Editor stored(String file) {
            // An editor on a private preferences file; each caller commits it.
            return getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        }
    }

    /** The app at version 3, the server's last release. */
    public static class Installed3 extends Installed {
        @Override
        void beforeStart() {
            installed(3);
        }
    }

    /**
     * Version 70 installed over the data version 40 left: a logged-in account with its two tokens, whose
     * push token was sent.
     */
    public static class Stored40 extends Installed {
        /**
         * A field so Stored30 can change the version stored without overriding beforeStart.
         */
        int from = 40;

        @Override
        void beforeStart() {
            installed(70);
            // commit writes synchronously, so the data is stored before the app reads it.
            stored("com.britetro.version_migration_manager").putInt("current_version_code", from).commit();
            stored("britetro_notification_service").putBoolean("is_token_sent_to_server", true).putString("old", "kept").commit();
            // the account's session, which it opened on the server with the earlier version
            try {
                // Logs in against the test server to get real tokens: the public key first, then
                // authorization with that key.
                String key = ServerRule.field(SERVER.call("POST", "auth/publicKey", ""), "key");
                String session = SERVER.call("POST", "auth/authorization?key=" + key, "login=79000000001&password=user123");
                // The session tokens and a user JSON are stored under the separate keys the
                // earlier layout used.
                stored("britetro_authorization_service_preference").putBoolean("is_britetro_account_exists", true)
                        .putString("access_auth_token", ServerRule.field(session, "access_token"))
                        .putString("refresh_token_auth_key", ServerRule.field(session, "refresh_token"))
                        .putString("user_info_json_key", new ObjectMapper().writeValueAsString(new User(1, "+7 900 000-00-01", "Иван Петров")))
                        .commit();
            } catch (IOException e) {
                // Wraps the checked exception, since beforeStart declares none.
                throw new IllegalStateException(e);
            }
            stored("britetro_authorization_user_indep_preference").putString("old", "kept").commit();
            stored("main_activity.preference.FILE_NAME").putInt("old", 1).commit();
        }
    }

    /** The same, left by version 30. */
    public static class Stored30 extends Stored40 {
        {
            // The instance initializer runs during construction, before onCreate, so beforeStart
            // stores 30.
            from = 30;
        }
    }

    /** Version 70 installed over the data version 60 left. */
    public static class Stored60 extends Installed {
        @Override
        void beforeStart() {
            installed(70);
            stored("com.britetro.version_migration_manager").putInt("current_version_code", 60).commit();
            // The distinct value "dropped" lets the test show that this entry is cleared.
            stored("britetro_authorization_user_indep_preference").putString("old", "dropped").commit();
            stored("main_activity.preference.FILE_NAME").putInt("old", 1).commit();
        }
    }

    /** A push as Firebase delivers it to the app's messaging service; a null value is left out. */
    private static void push(String userId, String type, String title, String objectType, String objectId, String userObjectId) {
        // Every field is a string, as in an FCM data message.
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        data.putString("user_id", userId);
        // A null type leaves the key out entirely, to exercise the drop path.
        if (type != null)
            data.putString("notification_type", type);
        data.putString("object_type", objectType);
        data.putString("company_object_id", objectId);
        data.putString("user_object_id", userObjectId);
        data.putString("is_object_related", "true");
        data.putString("title", title);
        data.putString("text", "Только сегодня");
        start(BritetroFcmReceiverService.class, FirebaseMessagingService.ACTION_MESSAGING_EVENT, data);
        AppHost.runServices();
    }

    private static void start(Class<? extends Service> service, String action, Bundle extras) {
        Intent intent = new Intent(AppHost.app(), service).setAction(action);
        if (extras != null)
            intent.putExtras(extras);
        // Runs the service's whole lifecycle once: create, one start command with start id 1, then
        // destroy.
        Robolectric.buildService(service, intent).create().startCommand(0, 1).destroy();
    }

    /** The daily alarm comes due: its service runs; the update notification, or null. */
    private static android.app.Notification dailyCheck(AppHost host) throws Exception {
        AlarmManager alarms = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
        // The next scheduled alarm must repeat daily.
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        // Firing the alarm's PendingIntent must start the update service, checked through the
        // shadow's started-service queue.
        daily.operation.send();
        Intent started = shadowOf(AppHost.app()).peekNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        AppHost.runServices();
        host.settle();
        // Returns the first notification posted, or null if there is none.
        for (android.app.Notification n : notifications())
            return n;
        return null;
    }

    private static List<android.app.Notification> notifications() {
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static android.app.Notification titled(String title) {
        for (android.app.Notification n : notifications())
            if (title.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE))))
                return n;
        return null;
    }

    private static SharedPreferences prefs(String file) {
        return AppHost.app().getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
