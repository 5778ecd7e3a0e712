package com.britetro.visual.objects.pager.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.britetro.R;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;
import com.britetro.utility.widget.ChipView;
import com.britetro.visual.main.map.StaticContactsMapActivity;
import com.britetro.visual.main.multicard.UserMultiCardFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Jobs C1–C9 (partner cards), from the launcher through the real screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardJobsTest {
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Drawer "Мои деньги", tab "Мои партнёры"; the pager's page change is let run to its end, as a swipe settles. */
    private static AppHost partners() {
        return partners(AppHost.loggedIn("9000000001", "user123"));
    }

    private static AppHost partners(AppHost host) {
        host.click("Мои деньги").click("Мои партнёры");
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vpObjects);
        TabLayout tabs = (TabLayout) host.current().findViewById(R.id.viewpagertab);
        pager.setCurrentItem(tabs.getSelectedTabPosition(), false);
        return host.settle();
    }

    /** A text in the rows of the partner list (read from its views: the pager page lies beside the visible one for Robolectric's visible-rect check). */
    private static boolean shows(String text) {
        android.view.View list = AppHost.windows().get(0).findViewById(R.id.vpObjects);
        return texts(list).contains(text);
    }

    private static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> res = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView)
            res.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                res.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return res;
    }


    /** Taps a row of the partner list showing this text (the list's page lies beside the visible one, see shows). */
    private static AppHost openCard(AppHost host, String text) {
        android.view.View v = find(AppHost.windows().get(0).findViewById(R.id.vpObjects), text);
        if (v == null)
            throw new AssertionError("no row \"" + text + "\"; screen:\n" + host.describe());
        while (!v.isClickable() && v.getParent() instanceof android.view.View)
            v = (android.view.View) v.getParent();
        v.performClick();
        return host.settle();
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()))
            return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static android.view.View top() {
        java.util.List<android.view.View> windows = AppHost.windows();
        return windows.get(windows.size() - 1);
    }

    /** Taps "Получить" in the gift row showing this name, then confirms in the dialog. */
    private static void orderInRow(AppHost host, String gift) {
        android.view.View row = find(top(), gift);
        android.view.View button = null;
        while (button == null && row != null) {
            row = row.getParent() instanceof android.view.View ? (android.view.View) row.getParent() : null;
            button = row == null ? null : find(row, "Получить");
        }
        host.click(button);
        host.until("the confirmation", () -> AppHost.viewWithText("Получить") != null && AppHost.windows().size() > 1);
        host.click("Получить");
    }

    /** The card screen's tab at this position, its page change let run to its end (see partners). */
    private static AppHost tab(AppHost host, int position) {
        TabLayout tabs = (TabLayout) AppHost.view(R.id.viewpagertab);
        tabs.getTabAt(position).select();
        ((ViewPager) AppHost.view(R.id.vpObjects)).setCurrentItem(position, false);
        return host.settle();
    }

    /** A text anywhere in the top window's views (pages beside the visible one included). */
    private static boolean onScreen(String text) {
        java.util.List<android.view.View> windows = AppHost.windows();
        return texts(windows.get(windows.size() - 1)).contains(text);
    }

    @Test
    public void theCardScreenShowsItsTabsReservesAndDialsThePartner() throws Exception {
        AppHost host = openCard(partners().until("the list", () -> shows("Карта гостя «Зерно»")), "Карта гостя «Зерно»");
        host.until("the card's info tab", () -> AppHost.visibleTexts().contains("Условия карты"));
        assertTrue(host.describe(), AppHost.visibleTexts().contains("Кофейня «Зерно»"));

        host.click("Забронировать столик").click("Забронировать");
        host.until("the success message", () -> AppHost.visibleTexts().contains("Заявка на бронь отправлена"));
        assertTrue(SERVER.log().contains("reserve: account 1, card 801"));
        host.click("ОК");

        tab(host, 1).until("the partner's gifts", () -> onScreen("Фирменная кружка") && onScreen("Десерт на выбор"));
        tab(host, 2).until("the partner's addresses", () -> onScreen("+7 495 100-00-11") && onScreen("+7 843 100-00-13"));
        host.click(find(top(), "+7 495 100-00-11"));
        Intent dial = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+7 495 100-00-11", dial.getData().toString());
        host.click(top().findViewById(R.id.bShowContacts));
        host.until("the partner's addresses on the map", () -> host.current() instanceof StaticContactsMapActivity);
        // The two Moscow addresses lie close together and make one cluster; the Kazan one is a marker of its own.
        GoogleMap map = host.map();
        host.until("the address markers", () -> map.getMarkers().size() == 2);
        boolean kazan = false;
        for (com.google.android.gms.maps.model.Marker m : map.getMarkers())
            kazan |= m.getPosition().equals(new com.google.android.gms.maps.model.LatLng(55.788, 49.119));
        assertTrue(kazan);
    }

    @Test
    public void aGiftOrderedForPointsLowersTheBalanceAndShowsAmongMyBonuses() throws Exception {
        AppHost host = openCard(partners().until("the list", () -> shows("Карта гостя «Зерно»")), "Карта гостя «Зерно»");
        host.until("the card", () -> AppHost.visibleTexts().contains("350 бонусов"));
        tab(host, 1).until("the partner's gifts", () -> onScreen("Десерт на выбор"));
        orderInRow(host, "Десерт на выбор");
        host.until("the new balance", () -> AppHost.visibleTexts().contains("150 бонусов") && onScreen("Подарок заказан"));
        assertTrue(SERVER.log().contains("gift ordered: account 1, gift 304, balance 150"));

        // The row of the mug still offers it (the list keeps the balance it was opened with): the server refuses.
        orderInRow(host, "Фирменная кружка");
        host.until("the server's refusal", () -> onScreen("Недостаточно баллов: на карте 150, нужно 300"));
        assertTrue(AppHost.visibleTexts().contains("150 бонусов"));

        // C6: the ordered gift is among my bonuses at this partner.
        host.toolbarItem(R.id.partner_bonuses);
        // The seeded one and the one just ordered.
        host.until("my bonuses at the partner", () -> java.util.Collections.frequency(texts(top()), "Десерт на выбор") == 2);
    }

    @Test
    public void partnersOnTheMapComeFromTheAddressesAndAMarkerOpensTheCard() throws Exception {
        AppHost host = partners().toolbarItem(R.id.mMap);
        GoogleMap map = host.map();
        host.until("the partners' markers", () -> !map.getMarkers().isEmpty());
        assertTrue(SERVER.log().contains("public/cards/addresses"));
        // The user moves the map to Tverskaya street: one partner's marker there, whose info window opens its card.
        com.google.android.gms.maps.model.LatLng tverskaya = new com.google.android.gms.maps.model.LatLng(55.7652, 37.6046);
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(
                com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(tverskaya, 16f)));
        host.until("the marker on Tverskaya", () -> map.getMarkers().size() == 1
                && map.getMarkers().get(0).getPosition().equals(tverskaya));
        com.google.android.gms.maps.model.Marker marker = map.getMarkers().get(0);
        assertEquals("Кофейня «Зерно»", marker.getTitle());
        map.performMarkerClick(marker);
        host.settle();
        map.performInfoWindowClick(marker);
        host.until("the partner's card", () -> AppHost.visibleTexts().contains("Условия карты"));
        assertTrue(host.describe().contains(".card.UserCardFragment"));
    }

    @Test
    public void theFilterDialogAndItsChipsSetTheQueryTheServerAnswers() throws Exception {
        AppHost host = partners().until("the list", () -> shows("Клубная карта «Атлет»"));
        // Location is off: the dialog offers no distance.
        host.toolbarItem(R.id.mFilter).click("Все карты");
        assertFalse(host.describe(), onScreen("Расстояние"));
        if (AppHost.viewWithText("Бонусная") != null)
            host.click("Бонусная");
        host.click("Применить");
        host.until("the bonus cards only", () -> shows("Карта зрителя «Луч»") && !shows("Клубная карта «Атлет»"));
        assertTrue(SERVER.log().contains("cardType=bonus"));
        ChipView chip = (ChipView) AppHost.windows().get(0).findViewById(R.id.cpCardType);
        assertTrue(chip.isVisible());
        assertTrue(texts(chip).contains("Бонусная"));
        // Hidden and shown again before the hiding has ended, the chip stays.
        chip.hide();
        chip.show();
        host.settle();
        assertTrue(chip.isVisible());

        // The chip's close button drops the filter: every card again.
        for (int i = 0; i < chip.getChildCount(); i++)
            if (chip.getChildAt(i) instanceof android.widget.ImageView && chip.getChildAt(i).hasOnClickListeners())
                chip.getChildAt(i).performClick();
        host.until("every card again", () -> shows("Клубная карта «Атлет»") && shows("Карта зрителя «Луч»"));

        // The device turns while the dialog is open: the screen's filters are made anew, and the
        // dialog's choice still reaches them.
        int mark = SERVER.log().length();
        host.toolbarItem(R.id.mFilter).click("Все карты").recreate().click("Бонусная").click("Применить");
        host.until("the bonus cards only", () -> shows("Карта зрителя «Луч»") && !shows("Клубная карта «Атлет»"));
        assertTrue(SERVER.log().substring(mark).contains("cardType=bonus"));
    }

    @Test
    public void beforeTheCategoriesArriveTheFilterStillApplies() throws Exception {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        AppHost.offline(true);
        try {
            // The first page, and the categories that come with it, fail to load.
            partners(host);
        } finally {
            AppHost.offline(false);
        }
        // The card type is the dialog's only filter, so it opens expanded.
        host.toolbarItem(R.id.mFilter).click("Бонусная").click("Применить");
        host.until("the bonus cards only", () -> shows("Карта зрителя «Луч»") && !shows("Клубная карта «Атлет»"));
    }

    @Test
    public void theDistanceChipGoesAwayWhenLocationIsTurnedOff() throws Exception {
        Location here = AppHost.gpsAt(55.7650, 37.6040);
        AppHost host = partners().until("the list", () -> {
            if (AppHost.runServices())
                AppHost.locate(here);
            return shows("Карта гостя «Зерно»");
        });
        host.toolbarItem(R.id.mFilter).click("Расстояние");
        if (AppHost.viewWithText("до 3 км.") != null)
            host.click("до 3 км.");
        host.click("Применить");
        ChipView chip = (ChipView) AppHost.windows().get(0).findViewById(R.id.cpDistance);
        host.until("the distance chip", () -> chip.isVisible() && texts(chip).contains("до 3 км."));

        // The user turns location off and comes back to the app: the screen checks the settings again.
        shadowOf(AppHost.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.current());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.current());
        host.until("the distance chip gone", () -> {
            AppHost.runServices();
            return !chip.isVisible();
        });
    }

    @Test
    public void partnerCardsOfTheCityAreListedAndTheSearchAsksTheServer() throws Exception {
        AppHost host = partners();
        host.until("the city's partner cards", () -> shows("Карта гостя «Зерно»") && shows("Клубная карта «Атлет»"));
        // The Minsk salon has no address in the user's city (Moscow): the location box leaves it out.
        assertFalse(host.describe(), shows("Карта «Лаванда»"));

        host.click("Поиск").type(R.id.etSearch, "луч");
        host.until("only the cinema's card", () -> shows("Карта зрителя «Луч»") && !shows("Карта гостя «Зерно»"));
        assertTrue(SERVER.log().contains("public/cards?page=1&pageSize=15&query=%D0%BB%D1%83%D1%87"));
    }

    @Test
    public void myCardShowsTheServersCodeAsAQrMadeOnTheDeviceAndCachesIt() throws Exception {
        AppHost host = AppHost.loggedIn("9000000001", "user123").click("Моя карта");
        host.until("the multicard", () -> host.describe().contains(UserMultiCardFragment.class.getName()));
        File cache = new File(AppHost.app().getCacheDir(), "code_registration");
        host.until("the cached QR image", () -> {
            File[] files = cache.listFiles((dir, name) -> name.endsWith(".0"));
            return files != null && files.length == 1;
        });
        File image = cache.listFiles((dir, name) -> name.endsWith(".0"))[0];
        byte[] png = java.nio.file.Files.readAllBytes(image.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("https://m.production.example/r/MC100001", text);

        // Opened again, the card comes from the cache: the image is not made anew.
        long made = image.lastModified();
        host.back().click("Моя карта");
        host.until("the multicard again", () -> host.describe().contains(UserMultiCardFragment.class.getName()));
        assertEquals(made, image.lastModified());
    }
}
