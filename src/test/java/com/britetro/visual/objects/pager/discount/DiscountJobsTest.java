/*
 * Drives the discount screens end to end under Robolectric. Each test logs a user in through
 * AppHost, waits for the list, acts on the real views, and then checks what is shown, the intents
 * captured in host.external, and the requests recorded in the log of SERVER. JUnit creates that
 * class rule once for the whole class, so every test here talks to the same SERVER instance. The
 * helpers place the device, read row buttons, scroll nested views, count substrings and register
 * apps that can handle intents.
 */
package com.britetro.visual.objects.pager.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.britetro.R;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Jobs B1–B7 (discounts): from the launcher through the real screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DiscountJobsTest {
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Location allowed and the device near Tverskaya street in Moscow (as the run sets it); the user logs in. */
    private static AppHost inMoscow(String phone, String password) {
        // The fix is set before login so the first list load can already see a position.
        Location here = AppHost.gpsAt(55.7650, 37.6040);
        AppHost.locate(here);
        AppHost host = AppHost.loggedIn(phone, password);
        // Inside the wait, whenever runServices returns true the same fix is fed again, so a
        // service started after login still receives a position.
        return host.until("the list", () -> {
            if (AppHost.runServices())
                AppHost.locate(here);
            // The wait ends only once this Moscow discount is visible, which is the sign that the
            // list has loaded.
            return AppHost.visibleTexts().contains("Скидка 20% на завтраки");
        });
    }

    private static boolean heart(String discount) {
        // AppHost.row finds the list row showing this text; the favorite button is looked up
        // inside it.
        ImageButton b = (ImageButton) AppHost.row(discount).findViewById(R.id.bFavorite);
        // Compares the resource the drawable was created from, so the check is true only for the
        // white favorite icon and false for any other drawable.
        return shadowOf(b.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_white_24px;
    }

    private static Intent last(List<Intent> intents) {
        // Most recently captured intent; an empty list makes get throw IndexOutOfBoundsException.
        return intents.get(intents.size() - 1);
    }

    /** Scrolls the top window's scrolling views down, as a finger would. */
    private static AppHost scrollDown(AppHost host) {
        List<View> windows = AppHost.windows();
        // The last window is the topmost one, such as an open detail screen or dialog.
        scrollDown(windows.get(windows.size() - 1));
        return host.settle();
    }

    private static void scrollDown(View v) {
        // Hidden subtrees are skipped whole, so pages beside the visible one are not scrolled.
        if (!v.isShown())
            return;
        // Each view that can still scroll down moves by 1200 pixels once per call, so nested
        // scrolling containers each advance one step rather than to their end.
        if (v.canScrollVertically(1))
            v.scrollBy(0, 1200);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                scrollDown(((ViewGroup) v).getChildAt(i));
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty pieces, so pieces minus one equals occurrences:
        // "a,b," split on "," gives three pieces, which is two commas. Pattern.quote makes regex
        // characters in part literal.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** The device has an app for these intents (a browser, a mail app). */
    private static void installAppFor(Intent... intents) {
        for (Intent intent : intents) {
            // One resolver is registered per intent with the shadow package manager, so a lookup
            // for a handler of that intent finds one.
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "org.example.apps";
            app.activityInfo.name = "org.example.apps.Main";
            shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(intent, app);
        }
    }

    private static List<LatLng> positions(GoogleMap map) {
        List<LatLng> positions = new ArrayList<>();
        // Positions are later compared with LatLng.equals, so only exact coordinates match.
        for (Marker m : map.getMarkers())
            positions.add(m.getPosition());
        return positions;
    }

    private static RecyclerView list() {
        // The list is the parent of this discount's row, so the lookup works only while that row
        // is attached.
        return (RecyclerView) AppHost.row("Скидка 20% на завтраки").getParent();
    }

    @Test
    public void listsTheCityAreaAndPagesToTheLastPage() throws Exception {
        AppHost first = inMoscow("9000000001", "user123");
        // once the device has a fix, the list asks for the city's area and the user's position (the nearest first)
        first.until("the fix", () -> {
            AppHost.runServices();
            // The wait needs the PUT whose path gives longitude and then latitude of the fix;
            // runServices runs on each poll so the location service gets to send it.
            return SERVER.log().contains("PUT api.production.example/v14/location/37.604/55.765");
        });
        // A second launch loads the list again after the fix has reached the server.
        AppHost host = new AppHost().launch().shows("Скидка 20% на завтраки");
        // The stocks request's model parameter must carry a userLocation containing 55.765.
        assertTrue(SERVER.log().matches("(?s).*public/stocks/\\?model=.*%22userLocation%22:%7B[^ ]*55\\.765.*"));
        RecyclerView list = list();
        // Scrolling to the last item is what asks for the next page; the request's offset of 15
        // means the second page starts after the first 15 items.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.until("the second page", () -> SERVER.log().contains("%22offset%22:15"));
        host.settle();
        // Scrolled to the end again after the second page arrived: 16 items means the second page
        // held a single item.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.shows("Кино под открытым небом");
        // The Kazan discount lies outside the city's area and must not appear.
        assertFalse(AppHost.visibleTexts().contains("Завтраки в Казани −15%"));
        assertEquals(16, list.getAdapter().getItemCount());
        // With fewer than a full page returned, no third request at offset 16 may follow.
        assertFalse(SERVER.log().contains("%22offset%22:16"));
    }

    @Test
    public void filtersByCategoryAndSearches() throws Exception {
        AppHost host = inMoscow("9000000001", "user123");
        // This view opens the category choice.
        host.click(R.id.llAction);
        host.click("Развлечения");
        host.shows("Кино по средам −30%");
        assertFalse(AppHost.visibleTexts().contains("Скидка 20% на завтраки"));

        host.toolbarItem(R.id.mSearch).type(R.id.etSearch, "попкорн");
        // The search has taken effect once the Entertainment discount that does not match the
        // query is gone.
        host.until("the search", () -> !AppHost.visibleTexts().contains("Кино по средам −30%"));
        host.shows("Попкорн за баллы");
        host.type(R.id.etSearch, "фламинго");
        // A query with no match shows the empty-list message.
        host.shows("Акций не найдено");
    }

    @Test
    public void heartFollowsTheServerAfterReload() throws Exception {
        AppHost host = inMoscow("9000000001", "user123");
        // Starting state: the first discount is not marked and the second is.
        assertFalse(heart("Скидка 20% на завтраки"));
        assertTrue(heart("Второй капучино в подарок"));
        AppHost.row("Скидка 20% на завтраки").findViewById(R.id.bFavorite).performClick();
        host.until("the mark", () -> SERVER.log().contains("POST api.production.example/v14/public/stock/favourites"));
        // Settling between the two taps lets the first request and its row update finish before
        // the second tap.
        host.settle();
        AppHost.row("Второй капучино в подарок").findViewById(R.id.bFavorite).performClick();
        host.until("the unmark", () -> SERVER.log().contains("DELETE api.production.example/v14/public/stock/favourites"));
        host.settle();

        // A fresh launch reloads the list, so the hearts now reflect what the server stored, not
        // the taps' local state.
        new AppHost().launch().shows("Скидка 20% на завтраки");
        assertTrue(heart("Скидка 20% на завтраки"));
        assertFalse(heart("Второй капучино в подарок"));
    }

    @Test
    public void detailsWithCompanyContacts() throws Exception {
        AppHost host = inMoscow("9000000001", "user123");
        host.click("Скидка 20% на завтраки");
        // Opening a discount requests its company's contacts; company 1 here.
        host.until("the contacts", () -> SERVER.log().contains("public/company/contacts/1"));
        host.settle();
        // The description is the failure message, showing the screen if the text is missing.
        assertTrue(host.describe(), AppHost.visibleTexts().contains("Осталось: 20 дней"));
        host.click("+7 495 100-00-11");
        Intent dial = last(host.external);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+7 495 100-00-11", dial.getData().toString());

        // Handlers are registered before the taps, so the site and mail links have an app to open
        // them.
        installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse("https://zerno.example")),
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:hello@zerno.example")));
        // The links sit below the fold under "Подробнее", so the screen is scrolled first.
        scrollDown(host.click("Подробнее")).click("https://zerno.example");
        Intent site = last(host.external);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://zerno.example", site.getData().toString());
        host.click("hello@zerno.example");
        Intent mail = last(host.external);
        // Mail goes through a chooser; the SENDTO intent it wraps is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto:hello@zerno.example", send.getData().toString());
    }

    @Test
    public void mapShowsTheVisibleRegionsAddressesAndAMarkerOpensItsDiscount() throws Exception {
        AppHost host = inMoscow("9000000001", "user123");
        host.toolbarItem(R.id.mMap);
        GoogleMap map = host.map();
        host.until("Moscow's markers", () -> !map.getMarkers().isEmpty());
        LatLng nevsky = new LatLng(59.932, 30.356);
        // Before the move, no marker sits on Nevsky.
        assertFalse(positions(map).contains(nevsky));

        // the user drags the map to Nevsky prospect in Saint Petersburg: the markers are those of the new region
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(nevsky, 16f)));
        host.until("the marker on Nevsky", () -> positions(map).contains(nevsky));
        host.settle();
        // After the move only the new region's marker is left, so exactly one.
        assertEquals(1, map.getMarkers().size());

        // two discounts at that address: the marker lists them, and the one tapped opens
        map.performMarkerClick(map.getMarkers().get(0));
        host.settle();
        // The marker offers a choice between its two discounts; picking this one must load
        // discount 1009.
        AppHost.choose("Бассейн по утрам −25%");
        host.settle();
        host.until("the discount", () -> SERVER.log().contains("public/stock/1009"));
        host.shows("Фитнес-клуб «Атлет»");
    }

    @Test
    public void receivesAGiftForPointsWhileTheBalanceAllows() throws Exception {
        AppHost host = inMoscow("9000000001", "user123");
        // The token is asked for with the phone in its 7-prefixed form, and is then used for
        // direct calls that bypass the screens.
        String key = SERVER.token("79000000001", "user123");
        // The mug count is taken before the purchase so the later check can expect exactly one
        // more.
        int mugs = count(SERVER.call("GET", "objects?page=0&pageSize=100&key=" + key, null), "Фирменная кружка");
        // Scrolls the list so the row for gifts for points can be tapped.
        list().scrollBy(0, 500);
        host.settle().click("Подарки за баллы");
        host.until("the details", () -> SERVER.log().contains("public/stock/1003"));
        host.settle();
        scrollDown(host);
        ViewGroup widgets = (ViewGroup) AppHost.view(R.id.rvWidgets);
        // The second widget's gift costs more than the balance, so its buy button is hidden.
        assertEquals(View.INVISIBLE, widgets.getChildAt(1).findViewById(R.id.bBuyObject).getVisibility());
        widgets.getChildAt(0).findViewById(R.id.bBuyObject).performClick();
        host.settle().click("Купить");
        // The wait ends once the purchase request for widget 3 of discount 1003 is logged.
        host.until("the receipt", () -> SERVER.log().contains("POST api.production.example/v14/user/stock/1003/widget/3/object"));
        host.shows("Получено: подарок");

        // the row follows the server's answer: 50 points are left, so this gift is no longer offered
        host.until("the row updated", () -> widgets.getChildAt(0).findViewById(R.id.bBuyObject).getVisibility() != View.VISIBLE);
        // and the gift is among the user's bonuses (O6)
        assertEquals(mugs + 1, count(SERVER.call("GET", "objects?page=0&pageSize=100&key=" + key, null), "Фирменная кружка"));
    }

    @Test
    public void receivingIsRefusedWithTheServersReasonWhenTheBalanceIsShort() throws Exception {
        AppHost host = inMoscow("9000000001", "user123");
        host.toolbarItem(R.id.mSearch).type(R.id.etSearch, "попкорн");
        host.shows("Попкорн за баллы").click("Попкорн за баллы");
        host.until("the details", () -> SERVER.log().contains("public/stock/1014"));
        host.settle();
        scrollDown(host);
        // 120 points: the ticket (100) is offered, the big popcorn (150) is not
        ViewGroup widgets = (ViewGroup) AppHost.view(R.id.rvWidgets);
        // 120 points: the first widget's big popcorn (150) is hidden and the second's ticket (100)
        // is offered.
        assertEquals(View.INVISIBLE, widgets.getChildAt(0).findViewById(R.id.bBuyObject).getVisibility());
        assertEquals(View.VISIBLE, widgets.getChildAt(1).findViewById(R.id.bBuyObject).getVisibility());

        // another device of the user spends 100 of the points meanwhile
        String answer = SERVER.call("POST", "user/stock/1014/widget/15/object?key=" + SERVER.token("79000000001", "user123"), "");
        // The direct purchase spends 100 points, leaving 20, and the server's answer must contain
        // "ability":false.
        assertTrue(answer, answer.contains("\"ability\":false"));
        // The screen still offers the ticket from the balance it loaded, so the tap reaches the
        // server.
        widgets.getChildAt(1).findViewById(R.id.bBuyObject).performClick();
        host.settle().click("Купить");
        // The refusal text comes from the server: 20 left, so 100 − 20 = 80 more are needed.
        host.shows("Не хватает баллов: на счёте 20, нужно ещё 80");
    }
}
