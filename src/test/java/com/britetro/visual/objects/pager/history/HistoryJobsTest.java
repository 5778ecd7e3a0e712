/*
 * Robolectric tests that drive the app through AppHost against the shared ServerRule server. Each
 * test logs in as a seeded user, opens the history and taps events. It then checks three things:
 * the texts on screen, the fragment names in host.describe(), and request lines in the server's
 * log. For receipts, the helpers take the intent the screen starts for a result and write the
 * picture where the app will read it. They then feed the answer back to the same activity and call
 * settle, in that order.
 */
package com.britetro.visual.objects.pager.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

/** Jobs F1–F4: the event history, the object behind an event, the loyalty programme's receipt and reward. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    /**
     * A class rule, so a single server is started for the whole class and every test, and
     * logged(), reads its log.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The gallery's pictures: content://gallery.test/NAME is the file NAME of the test's folder. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric.setupContentProvider builds the provider from its class. It
         * must point at the folder holding the file before the app opens the URI.
         */
        static File dir;

        @Override public boolean onCreate() { return true; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * query answers null and insert, delete and update change nothing; the provider only
         * serves file bytes through openFile.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        /**
         * Always image/jpeg, whatever the file holds, the empty file included.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Chooses the gallery in the receipt dialog; the gallery app answers the pick with the picture
     * content://gallery.test/NAME holding content, or, for a null name, the user cancels it. (The host
     * answers outside apps "cancelled" itself, so the pick is taken from the activity before the host runs.)
     */
    private static void pickFromGallery(AppHost host, String name, byte[] content) throws Exception {
        open(host, "Прикрепить чек", "Выбрать из галереи");
        AppHost.choose("Выбрать из галереи");
        // Taken from the current activity's shadow, which keeps the intent that receiveResult must
        // be given back.
        ShadowActivity.IntentForResult pick = shadowOf(host.current()).getNextStartedActivityForResult();
        // Also takes the same start off the application's queue, which the Javadoc above says the
        // host would otherwise answer "cancelled" when it runs.
        shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        host.external.add(pick.intent);
        Intent answer = null;
        // A null name is the cancel case: no file or provider is set up, the answer stays null and
        // the result is RESULT_CANCELED.
        if (name != null) {
            // Each pick gets a fresh temp folder and overwrites dir, so in one test empty.jpg and
            // receipt.jpg live in different folders.
            Gallery.dir = Files.createTempDirectory("gallery").toFile();
            Files.write(new File(Gallery.dir, name).toPath(), content);
            Robolectric.setupContentProvider(Gallery.class, "gallery.test");
            answer = new Intent().setData(Uri.parse("content://gallery.test/" + name));
        }
        // Sent to the activity that started the pick, with the very intent of that request.
        shadowOf(host.current()).receiveResult(pick.intent, name == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        // Lets the app handle the result, and any upload it starts, before the caller checks texts
        // or the log.
        host.settle();
    }

    /**
     * Chooses the camera in the receipt dialog with its permissions granted; the camera app writes the
     * photo into the file that the app hands it and answers OK.
     */
    private static void photographWithTheCamera(AppHost host, byte[] photo) throws Exception {
        // Granted before the dialog opens, so the app already holds both permissions when the
        // camera entry is chosen.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(host, "Прикрепить чек", "Сделать фото");
        AppHost.choose("Сделать фото");
        ShadowActivity.IntentForResult capture = shadowOf(host.current()).getNextStartedActivityForResult();
        shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        host.external.add(capture.intent);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.britetro.provider", output.getAuthority());
        // The photo goes under external storage, named by the URI's last segment. The test thus
        // takes the app's provider to map that name to that folder.
        Files.write(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()).toPath(), photo);
        // No data intent: the photo is found only through the output URI the app chose.
        shadowOf(host.current()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        host.settle();
    }

    /**
     * Logs in, opens the history tab and waits until the given newest title shows. It returns the
     * host so calls can be chained.
     */
    private static AppHost history(String phone, String password, String newest) {
        AppHost host = AppHost.loggedIn(phone, password);
        host.click("История");
        return host.until("the history", () -> AppHost.visibleTexts().contains(newest));
    }

    /**
     * Clicks a text, then waits for another to appear. Because it returns the host, calls nest,
     * e.g. open(history(...), event, "Прикрепить чек").
     */
    private static AppHost open(AppHost host, String item, String shown) {
        host.click(item);
        return host.until(shown, () -> AppHost.visibleTexts().contains(shown));
    }

    /**
     * A plain substring search over the log, so a fragment such as "uploadCheck/8101" matches any
     * line containing it.
     */
    private static boolean logged(String line) {
        return SERVER.log().contains(line);
    }

    @Test
    public void historyShowsNewestFirstAndLoadsOlderPages() throws Exception {
        AppHost host = history("9000000001", "user123", "Футболка базовая");
        // The message is the list of visible texts, so a failure shows what was on screen.
        assertTrue(AppHost.visibleTexts().toString(), AppHost.visibleTexts().contains("Скидка 20% на завтрак"));
        // Nothing is scrolled here; the test only waits until the server has logged the next
        // page's request with exactly that cursor and limit.
        host.until("the next page", () -> logged("/v14/event/history/more/7002?company_id=0&limit=11"));
    }

    @Test
    public void anEventOpensTheScreenOfItsObject() throws Exception {
        AppHost host = history("9000000001", "user123", "Футболка базовая");
        open(host, "Скидка 20% на завтрак", "Использовано 0 из 1");
        assertTrue(logged("GET api.production.example/v14/event/history/7010"));
        host.back().click("Афиша недели");
        // The web view is recognised by its fragment class name in the host's description.
        host.until("the page's web view", () -> host.describe().contains("NonNativeObjectFragment"));
    }

    @Test
    public void theLastReceiptIsSentForAPurchase() throws Exception {
        AppHost host = open(history("9000000001", "user123", "Футболка базовая"), "Футболка базовая", "Прикрепить чек");
        host.click("1 купон").settle();
        // Run after settle, so a coupons request started by the tap would already be in the log.
        assertFalse("received objects open only when nothing is pending", logged("user/event/history/7012/coupons"));
        open(host, "Прикрепить чек", "Чек с прошлой покупки");
        AppHost.choose("Чек с прошлой покупки");
        host.until("the receipt sent", () -> AppHost.visibleTexts().contains("Чек отправлен"));
        assertTrue(logged("receipt seed_7012 for check 8002"));
    }

    @Test
    public void aPictureFromTheGalleryIsSentAndThenTheProfileIsAsked() throws Exception {
        AppHost host = open(history("9000000003", "user456", "Кофе «Эфиопия», 250 г"), "Кофе «Эфиопия», 250 г", "Прикрепить чек");

        pickFromGallery(host, null, null);
        // The pick was cancelled, so no upload for check 8101 may be logged.
        assertFalse("a cancelled pick sends nothing", logged("uploadCheck/8101"));

        // Zero bytes are served, and the test waits for the empty-file error rather than a sent
        // receipt.
        pickFromGallery(host, "empty.jpg", new byte[0]);
        host.until("the upload error", () -> AppHost.visibleTexts().contains("Файл чека пуст, выберите другую фотографию"));

        // Begins with FF D8 and ends with FF D9, the JPEG start and end markers. The screen offers
        // the receipt dialog again after the two failed picks.
        pickFromGallery(host, "receipt.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        host.until("the receipt sent", () -> AppHost.visibleTexts().contains("Чек отправлен"));
        assertTrue(logged("receipt check_8101_7 for check 8101"));

        // After the receipt is sent, the same screen moves on to the moderation state and offers
        // the profile, which opens the personal-data screen.
        host.until("the check on moderation", () -> AppHost.visibleTexts().contains("Чек проверяется"));
        open(host, "Заполнить профиль", "Личные данные");
    }

    @Test
    public void aPhotoFromTheCameraIsSent() throws Exception {
        // The newest event that history() waits for differs from the event opened here.
        AppHost host = open(history("9000000003", "user456", "Футболка базовая"), "Шейкер спортивный", "Прикрепить чек");
        photographWithTheCamera(host, new byte[]{(byte) 0xFF, (byte) 0xD8, 9, 8, 7, 6, (byte) 0xFF, (byte) 0xD9});
        host.until("the receipt sent", () -> AppHost.visibleTexts().contains("Чек отправлен"));
        assertTrue(logged("receipt check_8100_8 for check 8100"));
    }

    @Test
    public void theReceivedObjectsShowWhenNothingIsPending() throws Exception {
        AppHost host = open(history("9000000003", "user456", "Футболка базовая"), "Футболка базовая", "Награда получена");
        open(host, "1 сертификат", "Сертификат на 500 ₽");
        assertTrue(host.describe().contains("UserCertificateFragment"));
        // back() first returns to the reward screen, so its coupon count can be tapped.
        open(host.back(), "2 купона", "−500 ₽ на покупку от 3000 ₽");
        assertTrue(AppHost.visibleTexts().contains("Скидка 20% на завтрак"));
        assertTrue(logged("user/event/history/7102/coupons"));
    }

    /** Opens an event of the history and waits for the screen of its object; then goes back. */
    private static void opensWith(AppHost host, String event, String fragment) {
        // The trailing newline makes the name match only where it ends a line, not as the start of
        // a longer name.
        host.click(event).until(fragment, () -> host.describe().contains(fragment + "\n"));
        // Returning each time means the next event is clicked on the history list.
        host.back();
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void eventsOfOtherTypesOpenTheirObjects() throws Exception {
        AppHost host = history("9000000001", "user123", "Футболка базовая");
        opensWith(host, "Запись на пробную тренировку", "NonNativeObjectFragment");
        opensWith(host, "Абонемент на 8 занятий", "UserSubscriptionFragment");
        opensWith(host, "Фирменная кружка", "UserGiftFragment");
        opensWith(host, "Сертификат на 3000 ₽", "UserCertificateFragment");
        // Read after returning from the certificate, so the saving text is searched in the
        // history's visible texts joined into one string.
        assertTrue(AppHost.visibleTexts().toString(), AppHost.visibleTexts().toString().contains("Экономия 135 руб."));
        opensWith(host, "Клубная карта «Атлет»", "UserCardFragment");
    }

    @Test
    public void aRewardWithNothingPendingLeadsToTheMoney() throws Exception {
        AppHost host = open(history("9000000001", "user123", "Футболка базовая"), "Кофе «Эфиопия», 250 г", "Награда получена");
        // Settle is enough here, so the web view fragment is checked at once without waiting.
        host.click("30 баллов").settle();
        assertTrue(host.describe(), host.describe().contains("BritetroWebViewFragment"));
    }
}
