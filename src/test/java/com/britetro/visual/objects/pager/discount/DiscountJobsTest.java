package com.britetro.visual.objects.pager.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.britetro.R;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs B1–B7 (discounts): from the launcher through the real screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DiscountJobsTest {
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Location allowed and the device near Tverskaya street in Moscow (as the run sets it); the user logs in. */
    private static AppHost inMoscow(String phone, String password) {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.7650);
        here.setLongitude(37.6040);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        return shows(AppHost.loggedIn(phone, password), "Скидка 20% на завтраки");
    }

    private static String log() {
        try {
            return SERVER.log();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static AppHost shows(AppHost host, String text) {
        return host.until("\"" + text + "\"", () -> AppHost.visibleTexts().contains(text));
    }

    /** The list's row showing the text. */
    private static View row(String text) {
        View v = AppHost.viewWithText(text);
        while (!(v.getParent() instanceof RecyclerView))
            v = (View) v.getParent();
        return v;
    }

    private static boolean heart(String discount) {
        ImageButton b = (ImageButton) row(discount).findViewById(R.id.bFavorite);
        return shadowOf(b.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_white_24px;
    }

    /** Taps an item of the fragment's own toolbar menu. */

    private static Intent last(List<Intent> intents) {
        return intents.get(intents.size() - 1);
    }

    /** Scrolls the top window's scrolling views down, as a finger would. */
    private static AppHost scrollDown(AppHost host) {
        List<View> windows = AppHost.windows();
        scrollDown(windows.get(windows.size() - 1));
        return host.settle();
    }

    private static void scrollDown(View v) {
        if (!v.isShown())
            return;
        if (v.canScrollVertically(1))
            v.scrollBy(0, 1200);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                scrollDown(((ViewGroup) v).getChildAt(i));
    }

    private static RecyclerView list() {
        return (RecyclerView) row("Скидка 20% на завтраки").getParent();
    }

    @Test
    public void listsTheCityAreaAndPagesToTheLastPage() throws Exception {
        AppHost host = inMoscow("9000000001", "user123");
        RecyclerView list = list();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.until("the second page", () -> log().contains("%22offset%22:15"));
        host.settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shows(host, "Кино под открытым небом");
        assertFalse(AppHost.visibleTexts().contains("Завтраки в Казани −15%"));
        assertEquals(16, list.getAdapter().getItemCount());
        assertFalse(log().contains("%22offset%22:16"));
    }

    @Test
    public void filtersByCategoryAndSearches() throws Exception {
        AppHost host = inMoscow("9000000001", "user123");
        host.click(R.id.llAction);
        host.click("Развлечения");
        shows(host, "Кино по средам −30%");
        assertFalse(AppHost.visibleTexts().contains("Скидка 20% на завтраки"));

        host.toolbarItem(R.id.mSearch).type(R.id.etSearch, "попкорн");
        host.until("the search", () -> !AppHost.visibleTexts().contains("Кино по средам −30%"));
        shows(host, "Попкорн за баллы");
        host.type(R.id.etSearch, "фламинго");
        shows(host, "Акций не найдено");
    }

    @Test
    public void heartFollowsTheServerAfterReload() throws Exception {
        AppHost host = inMoscow("9000000001", "user123");
        assertFalse(heart("Скидка 20% на завтраки"));
        assertTrue(heart("Второй капучино в подарок"));
        row("Скидка 20% на завтраки").findViewById(R.id.bFavorite).performClick();
        host.until("the mark", () -> log().contains("POST api.production.example/v14/public/stock/favourites"));
        host.settle();
        row("Второй капучино в подарок").findViewById(R.id.bFavorite).performClick();
        host.until("the unmark", () -> log().contains("DELETE api.production.example/v14/public/stock/favourites"));
        host.settle();

        shows(new AppHost().launch(), "Скидка 20% на завтраки");
        assertTrue(heart("Скидка 20% на завтраки"));
        assertFalse(heart("Второй капучино в подарок"));
    }

    @Test
    public void detailsWithCompanyContacts() throws Exception {
        AppHost host = inMoscow("9000000001", "user123");
        host.click("Скидка 20% на завтраки");
        host.until("the contacts", () -> log().contains("public/company/contacts/1"));
        host.settle();
        host.click("+7 495 100-00-11");
        Intent dial = last(host.external);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+7 495 100-00-11", dial.getData().toString());
    }

    @Test
    public void receivesAGiftForPointsWhileTheBalanceAllows() throws Exception {
        AppHost host = inMoscow("9000000001", "user123");
        list().scrollBy(0, 500);
        host.settle().click("Подарки за баллы");
        host.until("the details", () -> log().contains("public/stock/1003"));
        host.settle();
        scrollDown(host);
        ViewGroup widgets = (ViewGroup) AppHost.view(R.id.rvWidgets);
        assertEquals(View.INVISIBLE, widgets.getChildAt(1).findViewById(R.id.bBuyObject).getVisibility());
        widgets.getChildAt(0).findViewById(R.id.bBuyObject).performClick();
        host.settle().click("Купить");
        host.until("the receipt", () -> log().contains("POST api.production.example/v14/user/stock/1003/widget/3/object"));
        shows(host, "Получено: подарок");

        // the row follows the server's answer: 50 points are left, so this gift is no longer offered
        host.until("the row updated", () -> widgets.getChildAt(0).findViewById(R.id.bBuyObject).getVisibility() != View.VISIBLE);
    }
}
