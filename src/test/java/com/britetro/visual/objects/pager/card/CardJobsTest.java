package com.britetro.visual.objects.pager.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.britetro.R;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;
import com.britetro.visual.main.multicard.UserMultiCardFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        AppHost host = AppHost.loggedIn("9000000001", "user123").click("Мои деньги").click("Мои партнёры");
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
