/*
 * Runs profile scenarios through the real screens against a test server. They cover a located city
 * versus a city chosen by hand, editing and saving the profile, the site settings web page, the
 * multi-scan setting, and location settings that are off or missing. Each test logs in through
 * AppHost, moves through the drawer by visible text, and waits with until for what it expects,
 * reading the server's request log or the views. The private helpers stand in for the user's
 * finger and keyboard and for the device's location services. Tests that need location call
 * device() before logging in.
 */
package com.britetro.visual.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.britetro.R;
import com.britetro.multiscan.CodeRegistrationManager;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Jobs I1–I4 (city and auto-city, profile, site settings, multi-scan): through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void locatedCityThenChosenCityThenAutoCityAgain() throws Exception {
        device();
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        // The location service is run by hand here, and again on every poll of the local until
        // below.
        AppHost.runServices();
        // The position goes to the server with longitude first in the path, which is the order the
        // log check on the next line matches.
        AppHost.locate(AppHost.gpsAt(55.7963, 49.1088));
        until(host, "the city of the position", () -> SERVER.log().contains("PUT api.production.example/v14/location/49.1088/55.7963"));
        until(host, "the located city in the drawer", () -> AppHost.viewWithText("Казань") != null);

        // Turns manual choice on and searches for a city. After back, the drawer must show the
        // chosen name.
        host.drawer().click(R.id.tvCityName).click("Выбирать город вручную").click("Город");
        host.type(R.id.etCity, "санкт");
        host.until("the city found", () -> AppHost.viewWithText("Санкт-Петербург") != null);
        host.click("Санкт-Петербург").back();
        host.drawer();
        assertEquals("Санкт-Петербург", text(R.id.tvCityName));
        host.click("Мои деньги").click("Мои партнёры");
        // The cards request, and the discounts request below, must carry 59.74, which the located
        // position does not contain.
        host.until("cards of the chosen city", () -> SERVER.log().matches("(?s).*public/cards\\?page=1[^\\n]*59\\.74.*"));
        host.drawer().click("Скидки");
        host.until("discounts of the chosen city", () -> SERVER.log().matches("(?s).*public/stocks/\\?model=[^\\n]*59\\.74.*"));

        // Tapping the same switch again turns automatic city back on.
        host.drawer().click(R.id.tvCityName).click("Выбирать город вручную");
        host.until("auto-city on", () -> AppHost.viewWithText("Город определяется автоматически") != null);
        host.back();
        host.drawer();
        assertEquals("Казань", text(R.id.tvCityName));
        host.click("Скидки");
        // (?s) lets the match span lines. The 55.68 discounts request must come after a 59.74
        // entry in the log, so only a request made after switching back matches.
        host.until("discounts of the located city", () -> SERVER.log().matches("(?s).*59\\.74.*public/stocks/\\?model=[^\\n]*55\\.68.*"));
    }

    @Test
    public void editProfileSavesOnServerAndShowsOnNextOpen() throws Exception {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        openProfile(host, "Иван");
        type(R.id.etLastName, "Сидоров");
        tap("Женский");
        ((Spinner) AppHost.view(R.id.sFamily)).setSelection(2);
        // Month 2 is March because the picker counts from 0, so the field later reads 08.03.1992.
        birthday(host, 1992, 2, 8);
        pick(host, R.id.etCity, "Санкт", "Санкт-Петербург");
        pick(host, R.id.etStreet, "невск", "Невский проспект");
        pick(host, R.id.etHouse, "8", "88");
        save();
        // The toast shows the save finished before the test leaves the screen.
        host.until("saved", () -> "Данные сохранены".equals(ShadowToast.getTextOfLatestToast()));

        host.back();
        openProfile(host, "Иван");
        assertEquals("Сидоров", text(R.id.etLastName));
        assertEquals("08.03.1992", text(R.id.etBirthday));
        assertEquals("В разводе", ((TextView) ((Spinner) AppHost.view(R.id.sFamily)).getSelectedView()).getText().toString());
        // The address fields are read only after scrolling them onto the screen.
        scrollTo(R.id.etHouse);
        assertEquals("Санкт-Петербург", text(R.id.etCity));
        assertEquals("Невский проспект", text(R.id.etStreet));
        assertEquals("88", text(R.id.etHouse));
    }

    @Test
    public void siteSettingsPageOpensWithTheSessionCookies() {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        host.drawer().click("Настройки").click("Настройки на сайте");
        // The web view is looked up directly in the top window.
        WebView web = (WebView) AppHost.windows().get(0).findViewById(R.id.wvWeb);
        assertEquals("https://m.production.example/profile/settings", shadowOf(web).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie("https://m.production.example");
        // Both cookie names must be present for the site's domain; on failure the message shows
        // the whole cookie string.
        assertTrue(cookies, cookies.contains("token=") && cookies.contains("access_token"));
    }

    @Test
    public void multiScanSettingSwitchesTheScannersMode() {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        // The last click toggles the checkbox, whose stored value multiScan() reads.
        host.drawer().click("Настройки").click("Настройки приложения").click("Сканировать несколько кодов подряд");
        assertTrue(multiScan());
        host.click("Сканировать несколько кодов подряд");
        assertFalse(multiScan());
    }

    @Test
    public void profileRulesAndServerFieldErrors() {
        AppHost host = AppHost.loggedIn("9000000003", "user456");
        openProfile(host, "Ольга");
        save();
        // Saving with nothing chosen in the yes/no group puts the error on the "Есть" option.
        assertEquals("Необходимо выбрать значение", ((TextView) AppHost.viewWithText("Есть")).getError().toString());

        tap("Нет");
        // Text typed without picking a suggestion is not accepted as a city.
        type(R.id.etCity, "Каз");
        save();
        assertEquals("Необходимо выбрать город из списка!", error(R.id.etCity));

        pick(host, R.id.etCity, "Каз", "Казань");
        scrollTo(R.id.etFirstName);
        // A first name long enough that the server, not the app, refuses it with a field error.
        type(R.id.etFirstName, "Ольга-Александра-Виктория-Екатерина-Елизавета-Мария");
        // a date the server refuses (the picker's calendar takes a date as it is set)
        birthday(host, java.time.LocalDate.now().getYear() + 1, 0, 1);
        save();
        scrollTo(R.id.etFirstName);
        // Both server field errors must show together. The PUT in the log proves the app's own
        // checks let the form through.
        host.until("the server's field errors", () -> "Слишком длинное значение".equals(error(R.id.etFirstName))
                && "Неверная дата рождения".equals(error(R.id.etBirthday)));
        assertTrue(SERVER.log().contains("PUT api.production.example/v14/profile"));
    }

    @Test
    public void locationSettingsThatCantBeChangedKeepTheChosenCity() {
        LocationManager lm = device();
        // With both providers removed, location cannot be turned on: a snackbar says the services
        // are unavailable and the city stays chosen by hand.
        shadowOf(lm).removeProvider(LocationManager.GPS_PROVIDER);
        shadowOf(lm).removeProvider(LocationManager.NETWORK_PROVIDER);
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        host.drawer().click(R.id.tvCityName).click("Выбирать город вручную").click("Выбирать город вручную");
        host.until("the snackbar", () -> AppHost.viewWithText("Службы геолокации недоступны") != null);
        assertTrue(AppHost.viewWithText("Город выбран вручную") != null);
    }

    @Test
    public void locationSettingsTheUserLeftOffAreAskedForAgainOnTheNextTry() {
        LocationManager lm = device();
        // The providers exist but are off, so the app can ask the system to change the settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        host.drawer().click(R.id.tvCityName).click("Выбирать город вручную").click("Выбирать город вручную");
        // The request went out as an intent sender. Its request code is needed to deliver the
        // user's answer back.
        ShadowActivity.IntentSenderRequest asked = shadowOf(host.current()).getLastIntentSenderRequest();
        assertNotNull("the location settings asked for", asked);
        // The user comes back from the location settings without turning location on.
        shadowOf(host.current()).callOnActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null);
        host.settle().click("Выбирать город вручную").click("Выбирать город вручную");
        // A different request object shows the app asked again rather than remembering the
        // refusal.
        assertNotSame(asked, shadowOf(host.current()).getLastIntentSenderRequest());
    }

    // ---- host actions (the system's and the user's parts that AppHost lacks)

    private static void openProfile(AppHost host, String name) {
        host.drawer().click("Настройки").click("Личные данные");
        // The expected first name appearing means the profile has loaded from the server.
        host.until("the profile", () -> name.equals(text(R.id.etFirstName)));
    }

    // On the profile screen, once a suggestion is picked or Save is tapped, a frame is scheduled
    // on every step (settle() would run its full 20 s), so the user's actions below don't wait for
    // quiet: the tests wait for what they expect (AppHost.until).

    /** Scrolls the screen until the view is on it, as a finger does. */
    private static void scrollTo(int id) {
        View v = AppHost.windows().get(0).findViewById(id);
        // With immediate set, each scrolling parent brings the whole view into sight without
        // animating.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
    }

    /** Types into the field, as the keyboard does. */
    private static void type(int id, String text) {
        TextView field = (TextView) AppHost.view(id);
        // Focus comes first, as it would for a keyboard user, before the text changes.
        field.requestFocus();
        field.setText(text);
    }

    /** Taps the visible view showing this text. */
    private static void tap(String text) {
        View v = AppHost.viewWithText(text);
        // Climbs from the text view to the first clickable ancestor, so a label inside a clickable
        // row fires the row. When no ancestor is clickable, the click goes to the root view.
        while (!v.isClickable() && v.getParent() instanceof View)
            v = (View) v.getParent();
        v.performClick();
    }

    /** The setting the scanner reads for its mode (CodeRegistrationManager.Preference). */
    private static boolean multiScan() {
        // Defaults to false when the setting was never written.
        return PreferenceManager.getDefaultSharedPreferences(AppHost.app())
                .getBoolean(CodeRegistrationManager.Preference.KEY_PREF_SCAN_MODE, false);
    }

    /** Sets the date in the birthday picker (month 0-based, as DatePicker) and confirms it. */
    private static void birthday(AppHost host, int year, int month, int day) {
        scrollTo(R.id.etBirthday);
        // The birthday field reacts to touch, so it gets the touch tap, not performClick.
        tap(AppHost.view(R.id.etBirthday));
        // The dialog must be both the latest and showing, since an earlier picker may still be the
        // latest dialog.
        host.until("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For (1992, 2, 8) this gives "08.03.1992": day and month padded to two digits, month
        // shifted from 0-based.
        String shown = String.format("%02d.%02d.%d", day, month + 1, year);
        // Done once the picker has closed and the field shows that formatted date.
        host.until("the birthday " + shown, () -> !picker.isShowing() && shown.equals(text(R.id.etBirthday)));
    }

    private static void save() {
        // The save button sits at the bottom of the form, so it is scrolled to before the tap.
        scrollTo(R.id.bfSave);
        tap("Сохранить");
    }

    private static String error(int id) {
        // Looks the field up in the top window and returns null when no error is set.
        CharSequence e = ((TextView) anyView(id)).getError();
        return e == null ? null : e.toString();
    }

    private static View anyView(int id) {
        return AppHost.windows().get(0).findViewById(id);
    }

    private static String text(int id) {
        TextView v = (TextView) AppHost.view(id);
        // Returns null when no view with that id is found.
        return v == null ? null : v.getText().toString();
    }

    /** A finger lifted on the view (for views that act on touch, not on click). */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at point (1,1), both stamped with the current uptime, form a tap that
        // touch listeners see.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Types into a suggesting field, waits for the suggestion and taps it in the drop-down. While the
     * drop-down is open the frames never stop, so this waits for conditions, never for quiet.
     */
    private static void pick(AppHost host, int id, String typed, String item) {
        scrollTo(id);
        AutoCompleteTextView field = (AutoCompleteTextView) AppHost.view(id);
        type(id, typed);
        // One-element arrays let the lambda hand back the list and the index it found, since a
        // lambda can only capture effectively final locals.
        ListView[] list = new ListView[1];
        int[] position = new int[1];
        host.until("suggestion " + item, () -> {
            list[0] = dropDown(field);
            if (list[0] == null)
                return false;
            // Scans every row. On a match it returns with position[0] still on that row.
            for (position[0] = 0; position[0] < list[0].getCount(); position[0]++)
                if (item.equals(String.valueOf(list[0].getItemAtPosition(position[0]))))
                    return true;
            return false;
        });
        // Clicks the row through the list, so the item-click listener runs as it would for a real
        // tap.
        list[0].performItemClick(list[0], position[0], list[0].getItemIdAtPosition(position[0]));
        // Picked means the drop-down has closed and the field's text equals the item.
        host.until(item + " picked", () -> !field.isPopupShowing() && item.contentEquals(field.getText()));
    }

    private static ListView dropDown(AutoCompleteTextView field) {
        // No open popup, so there is no drop-down to search.
        if (!field.isPopupShowing())
            return null;
        for (View root : AppHost.windows()) {
            ListView list = findList(root);
            // The drop-down list lives in its own window. It is told apart from other lists by
            // sharing the field's adapter.
            if (list != null && list.getAdapter() == field.getAdapter())
                return list;
        }
        return null;
    }

    private static ListView findList(View v) {
        // Depth-first search that returns the first ListView found, counting the view itself.
        if (v instanceof ListView)
            return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The device: location permission granted, gps and network on. */
    private static LocationManager device() {
        // Grants both location permissions and turns location and both providers on. The manager
        // is returned so a test can then remove or disable providers.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = AppHost.locationManager();
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return lm;
    }

    /** Runs the app until the condition holds, running the app's location service as the system would. */
    private static void until(AppHost host, String what, java.util.function.BooleanSupplier condition) {
        host.until(what, () -> {
            // Runs the location service before each check, so it can act on the position the test
            // set.
            AppHost.runServices();
            return condition.getAsBoolean();
        });
    }
}
