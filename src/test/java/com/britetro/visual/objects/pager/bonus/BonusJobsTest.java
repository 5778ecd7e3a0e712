/*
 * Runs end-to-end jobs against a server rule shared by the class, driving the app through AppHost
 * as a logged-in user with Russian resources on a tall 480×1400 dp screen. Most tests start from
 * bonuses(), which opens the bonuses tab, then wait with host.until for texts to appear and act
 * through taps, spinner picks and typing. frames draws every window that has a size for a second
 * of virtual time. It follows navigation whose page scroll only advances when drawn. The freeze
 * test also reads the server log and the freeze history text, with expected dates built relative
 * to the current time.
 */
package com.britetro.visual.objects.pager.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Jobs D1–D4: my bonuses, the owned objects' screens, freezing a subscription, my money. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-w480dp-h1400dp")
public class BonusJobsTest {
    /**
     * A ClassRule, so one server serves all four tests.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void myBonusesByTypeArchiveAndSearch() {
        AppHost host = bonuses();
        host.until("all my bonuses", () -> shown("Сертификат на 3000 ₽") && shown("Фирменная кружка")
                && shown("Абонемент на 8 занятий") && shown("Скидка 20% на завтрак"));
        // Used up: only in the archive. The user's web page and form have no screen here: not offered.
        assertFalse(shown("Второй капучино в подарок") || shown("Афиша недели") || shown("Запись на пробную тренировку"));

        // Spinner rows used here: 2 shows certificates only, 5 the archive, and 0 everything
        // again.
        pick(host, 2);
        host.until("certificates only", () -> shown("Сертификат на 1000 ₽") && !shown("Фирменная кружка"));
        pick(host, 5);
        host.until("the archive", () -> shown("Второй капучино в подарок") && !shown("Сертификат на 1000 ₽"));

        pick(host, 0);
        // A partial word is enough to find the mug, while other items drop out of the list.
        host.toolbarItem(R.id.mSearch).type(R.id.etSearch, "кружк");
        host.until("the search result", () -> shown("Фирменная кружка") && !shown("Десерт на выбор"));
    }

    @Test
    public void ownedObjectScreensShowTheirData() {
        AppHost host = bonuses();
        // Each row holds an item's title, a detail line from its screen and its description.
        String[][] screens = {
                {"Скидка 20% на завтрак", "Использовано 0 из 1", "Покажите купон кассиру."},
                {"Сертификат на 3000 ₽", "Остаток: 2000 ₽", "Оплата частями."},
                {"Фирменная кружка", "Самовывоз", "Керамика, 350 мл."},
                {"Абонемент на 8 занятий", "Использовано 3 из 8", "8 посещений за 30 дней с получения."}};
        for (String[] screen : screens) {
            host.until("the list", () -> shown(screen[0]));
            host.click(screen[0]);
            host.until(screen[0] + "'s screen", () -> shown(screen[1]) && shown(screen[2])
                    && host.describe().contains("objectinfo"));
            // Back and a tap on the bonuses tab return to the list for the next row, while the
            // last screen is left open; the reference comparison works because each row is a
            // distinct array.
            if (screen != screens[screens.length - 1])
                frames(host.back().click("Бонусы"));
        }
    }

    @Test
    public void freezeMySubscriptionWithinItsRules() throws Exception {
        AppHost host = bonuses();
        host.until("the list", () -> shown("Абонемент на 8 занятий"));
        host.click("Абонемент на 8 занятий");
        frames(host.toolbarItem(R.id.mFreezeHistory));
        // The expected line is the existing 2-day freeze running from six to four days before
        // today, with both dates formatted by date().
        host.until("the freeze history", () -> history().contains("2 дня: " + date(-6) + " - " + date(-4)));
        host.click(R.id.bFreeze);
        // This subscription accepts 3 to 14 days: empty and zero get the prompt, 2 and 20 get the
        // bound messages, and 5 returns null because the dialog closes.
        assertEquals("Введите число дней", freeze(host, ""));
        assertEquals("Введите число дней", freeze(host, "0"));
        assertEquals("Не меньше чем на 3 дня", freeze(host, "2"));
        assertEquals("Не больше чем на 14 дней", freeze(host, "20"));
        assertEquals(null, freeze(host, "5"));
        host.until("the freeze done", () -> shown("Абонемент заморожен"));
        // The server log doubles as the failure message, so a missing request shows what the
        // server did receive.
        assertTrue(SERVER.log(), SERVER.log().contains("freeze AB630001 for 5 days"));

        // Opened again, the subscription shows the freeze and its history.
        host.back();
        frames(host.click("Бонусы")).until("the list", () -> shown("Абонемент на 8 занятий"));
        host.click("Абонемент на 8 занятий");
        frames(host.toolbarItem(R.id.mFreezeHistory));
        // The new 5-day freeze runs from today to five days ahead and is listed first; afterwards
        // the freeze button is disabled.
        host.until("the new freeze", () -> history().startsWith("5 дней: " + date(0) + " - " + date(5)));
        assertFalse(AppHost.view(R.id.bFreeze).isEnabled());
    }

    @Test
    public void myMoneyOpensThePayoutPageWithTheSession() {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        host.click("Мои деньги");
        // Takes the first WebView found depth-first in the current activity's decor view; the page
        // load is awaited through its shadow's last loaded URL.
        WebView web = find(host.current().getWindow().getDecorView(), WebView.class);
        host.until("the payout page", () -> "https://m.production.example/payout".equals(shadowOf(web).getLastLoadedUrl()));
        String cookies = CookieManager.getInstance().getCookie("https://m.production.example/payout");
        // The session reaches the page as cookies for its URL: a token and the user app type.
        assertTrue(cookies, cookies.contains("token=") && cookies.contains("MOBILE_APP_TYPE=user"));
    }

    // ---- host actions

    private static AppHost bonuses() {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        host.click("Мои деньги");
        // The bonuses tab is reached through the money screen, and frames lets its page scroll
        // complete.
        return frames(host.click("Бонусы"));
    }

    /**
     * The display's part: draws the screen for a second of frames, so that scrolls that only move
     * when drawn (a tab tap's page scroll) end (would belong in AppHost).
     */
    private static AppHost frames(AppHost host) {
        // 20 passes of 50 ms make one second; each pass advances the main looper, then draws each
        // window of nonzero size onto a throwaway ARGB_8888 bitmap, skipping zero-size roots
        // because Bitmap.createBitmap rejects zero dimensions.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (View root : AppHost.windows())
                if (root.getWidth() > 0 && root.getHeight() > 0)
                    root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
        return host.settle();
    }

    private static String date(int days) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd.MM.yy");
        format.setTimeZone(java.util.TimeZone.getTimeZone("Europe/Moscow"));
        // The long literal keeps days times a day's milliseconds from overflowing int; for
        // example, date(5) adds 432,000,000 ms before formatting as dd.MM.yy in Moscow time.
        return format.format(new java.util.Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static String history() {
        TextView history = (TextView) AppHost.view(R.id.tvFreezeHistory);
        // An absent view yields an empty string, so contains and startsWith simply stay false
        // while the screen loads.
        return history == null ? "" : history.getText().toString();
    }

    private static boolean shown(String text) {
        return AppHost.visibleTexts().contains(text);
    }

    /** The user picks this row of the toolbar's spinner. */
    private static void pick(AppHost host, int position) {
        ((Spinner) AppHost.view(R.id.sToolbarSpinner)).setSelection(position);
        // settle lets the selection's reload run before the caller's next check.
        host.settle();
    }

    /** Taps an item of the menu of the visible toolbar that has it (screens' own toolbars). */

    /** Types the days into the freeze dialog and confirms: the field's error, or null. */
    private static String freeze(AppHost host, String days) {
        host.type(R.id.etValue, days).click("Заморозить");
        View til = AppHost.view(R.id.tilValue);
        // When the field's layout is gone the dialog has closed, and that counts as no error.
        CharSequence error = til == null ? null : ((TextInputLayout) til).getError();
        return error == null ? null : error.toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Returns the first match in pre-order, or null when there is none.
        List<T> found = all(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Pre-order walk: the view itself first, then each child's subtree in child order.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        return found;
    }
}
