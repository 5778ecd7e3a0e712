/*
 * Runs the scanning and code-entry flows end to end on Robolectric. A logged-in AppHost opens the
 * real scan screen from the side menu, preview frames are pushed through the shadow camera, and
 * outcomes are checked on screen and in the ServerRule's request log. The helpers build on each
 * other. scanner grants the camera feature and permission; openScanner taps the menu button and
 * waits until camera finds a live preview callback. showQr draws a QR code into a white frame and
 * feeds it, and scanned then waits for the scan screen to close. Because auto-focus keeps the main
 * looper busy, waits poll with until and AppHost.runServices.
 */
package com.britetro.multiscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.multiscan.visual.BarCodeCaptureActivity;
import com.britetro.multiscan.visual.CodeListActivity;
import com.britetro.multiscan.visual.EnterQRCodeFragment;
import com.britetro.multiscan.visual.SuccessCodeListActivity;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;


/** Jobs G1–G5: scanning and typing codes, through the real screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    /**
     * As a class rule, one server instance serves every test in this class.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Logged in, the device has a camera the app may use, and the scan screen is open. */
    private static AppHost scanner() {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        // The feature and permission are set before the scan button is tapped, so the scan screen
        // starts with a usable camera.
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        return openScanner(host);
    }

    /** The side menu's scan button; the scan screen is up once its camera shows the preview. */
    private static AppHost openScanner(AppHost host) {
        tap(host.drawer(), R.id.bScanQR);
        // Each poll goes through camera, which also runs pending services.
        return host.until("the scan screen", () -> camera(host) != null);
    }

    /**
     * Taps a view without settling: while the scan screen is open, its auto-focus every second
     * keeps the main thread busy, so settle() would run its full 20 s. The callers wait with until().
     */
    private static AppHost tap(AppHost host, int id) {
        View v = AppHost.view(id);
        // The failure message includes the screen description so a missing id can be traced.
        // performClick returns false when the view has no click listener, which also fails here.
        assertTrue("nothing to tap with id " + id + "; screen:\n" + host.describe(), v != null && v.performClick());
        return host;
    }

    /** The scan screen's camera while its frames go to the scanner (not while a code is handled), else null. */
    private static Camera camera(AppHost host) {
        // Services run first so queued scanner work moves forward on every poll.
        AppHost.runServices();
        if (!(host.current() instanceof BarCodeCaptureActivity))
            return null;
        // The activity's private camera field is read by reflection. The shadow's preview callback
        // is null while a code is being handled, so camera returns null then.
        Camera camera = ReflectionHelpers.getField(host.current(), "mCamera");
        return camera != null && ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null ? camera : null;
    }

    /** Scanned (single mode): the scanner closes and the answer shows. */
    private static AppHost scanned(AppHost host, String code) throws Exception {
        showQr(host, code);
        // In single mode the scan activity closes after a scan, so leaving BarCodeCaptureActivity
        // marks that the answer is shown.
        return host.until("the answer", () -> { AppHost.runServices(); return !(host.current() instanceof BarCodeCaptureActivity); });
    }

    /** The camera shows a QR code of this text in its next preview frame (Y800, as the camera gives it). */
    private static void showQr(AppHost host, String text) throws Exception {
        // Waits for the preview callback to be set again, since handling a previous code takes it
        // away.
        host.until("the camera's preview", () -> camera(host) != null);
        Camera camera = camera(host);
        // The frame is sized to the camera's preview size, the size the scanner expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // The frame is a luma plane of width*height bytes followed by chroma taking half that
        // again. For example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte at 0xff gives a white background; only the luma plane is drawn on after this.
        Arrays.fill(frame, (byte) 0xff);
        // Centres the 300x300 matrix; with a 640x480 preview, left is 170 and top is 90. The
        // preview must be at least 300 in each direction.
        int left = (size.width - qr.getWidth()) / 2;
        int top = (size.height - qr.getHeight()) / 2;
        // Each dark module becomes luma 0 at row-major index (top + y) * width + left + x.
        for (int y = 0; y < qr.getHeight(); y++)
            for (int x = 0; x < qr.getWidth(); x++)
                if (qr.get(x, y))
                    frame[(top + y) * size.width + left + x] = 0;
        // Delivers the frame on the test thread as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static void awaitRequest(AppHost host, String path) {
        // Passes once the log shows a GET for this API path.
        host.until(path + " on the server", () -> {
            AppHost.runServices();
            try {
                return SERVER.log().contains("GET api.production.example/v14/" + path);
            } catch (Exception e) {
                // The log call can throw a checked exception, which is wrapped so the predicate
                // can still fail the test.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void typedCodeIsSentWithoutDashesAndOpensItsCoupon() throws Exception {
        AppHost host = scanner();
        // Waiting for etEnterQR confirms that the entry dialog is shown.
        tap(host, R.id.bEnterQrCode).until("the code entry", () -> AppHost.view(R.id.etEnterQR) != null);
        // Turning the device keeps the one entry dialog.
        host.recreate();
        // After recreation exactly one EnterQRCodeFragment exists, so the restored dialog is not
        // added a second time.
        assertEquals(1, ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EnterQRCodeFragment).count());
        TextView field = (TextView) AppHost.view(R.id.etEnterQR);
        // The input is lower case with a dash, but the expected path is RG300101: the code is
        // upper-cased and the dash removed before sending.
        field.setText("rg30-0101");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        awaitRequest(host, "code/register/RG300101");
        host.until("the answer", () -> { AppHost.runServices(); return !(host.current() instanceof BarCodeCaptureActivity); });
        host.shows("Второй капучино в подарок");
        // The server log confirms that the registration granted a coupon to the account.
        assertTrue(SERVER.log().contains("grant CP") && SERVER.log().contains("to account 1"));
    }

    @Test
    public void scannedCodeOpensItsPurchaseAndARepeatAsksFirst() throws Exception {
        AppHost host = scanned(scanner(), "https://m.production.example/r/RG300102");
        host.shows("Кофе «Эфиопия», 250 г");
        // host.back() leaves the answer screen before the scanner is reopened. The same link is
        // scanned a second time and now brings the already-registered prompt, whose button leads
        // to the same purchase.
        scanned(openScanner(host.back()), "https://m.production.example/r/RG300102");
        host.shows("Этот код уже был зарегистрирован");
        host.click("Перейти");
        host.shows("Кофе «Эфиопия», 250 г");
    }

    @Test
    public void badCodesAndTheServersErrorShowOnTheErrorScreen() throws Exception {
        AppHost host = scanned(scanner(), "https://m.production.example/r/RG300199");
        host.shows("Этот код уже использован");
        // Non-Latin letters are rejected in the app, as is a code of only spaces and a dash. The
        // last assertion checks that the blank code produced no request with an encoded space.
        scanned(openScanner(host), "КОД-1");
        host.shows("Код может содержать только латинские буквы, цифры и дефис");
        scanned(openScanner(host), " - ");
        host.shows("Код не может быть пустым");
        assertFalse(SERVER.log().contains("code/register/%20"));
    }

    @Test
    public void multiScanListsTheSuccessfulCodes() throws Exception {
        AppHost host = AppHost.loggedIn("9000000003", "user456");
        // Multi-scan mode is turned on in settings before the camera is granted and the scanner
        // opened.
        host.drawer().click("Настройки").click("Настройки приложения").click("Сканировать несколько кодов подряд");
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        openScanner(host);
        // In multi-scan mode the scanner stays open, so showQr is called directly instead of
        // scanned. RG300105 is shown twice.
        for (String code : new String[]{"RG300105", "RG300105", "RG300107"})
            showQr(host, "https://m.production.example/r/" + code);
        awaitRequest(host, "code/register/RG300107");
        // The counter of successful codes reads 2: the duplicate counts once, plus RG300107.
        host.until("two successful codes", () -> { AppHost.runServices(); return AppHost.visibleTexts().contains("2"); });
        // Splitting on the path gives one more piece than there are occurrences, so length - 1 is
        // the number of requests.
        assertEquals("a code scanned twice is sent once", 1, SERVER.log().split("code/register/RG300105").length - 1);
        tap(host, R.id.bSuccessCodes).until("the list", () -> host.current() instanceof SuccessCodeListActivity);
        host.shows("Сертификат на 500 ₽");
    }

    @Test
    public void aCodeSentOfflineWaitsInThePendingListAndIsSentAgain() throws Exception {
        AppHost host = scanner();
        // Offline mode is reset in finally so a failing scan cannot leave the network off for the
        // rest of the test.
        AppHost.offline(true);
        try {
            scanned(host, "https://m.production.example/r/RG300104");
        } finally {
            AppHost.offline(false);
        }
        // While offline, the request never reached the server.
        assertFalse(SERVER.log().contains("code/register/RG300104"));
        // Reopening the scanner shows the pending count on the error-codes button's badge.
        openScanner(host).until("one pending code", () -> "1".equals(
                ((TextView) AppHost.view(R.id.bErrorCodes).findViewById(R.id.tvNotification)).getText().toString()));
        tap(host, R.id.bErrorCodes).until("the pending list", () -> host.current() instanceof CodeListActivity);
        // The list's action button sends the pending code again, now online.
        tap(host.shows("RG300104"), R.id.bAction);
        awaitRequest(host, "code/register/RG300104");
        // Once sent, the code leaves the pending list.
        host.until("the list without it", () -> { AppHost.runServices(); return !AppHost.visibleTexts().contains("RG300104"); });
    }

    /**
     * The list's one way to remove a code: a cashier's card code, sent offline in multi-scan mode and
     * sent again from the list, comes back not supported and stays; tapped, it offers "Удалить".
     */
    @Test
    public void aPendingCodeThatComesBackNotSupportedIsRemovedFromTheList() throws Exception {
        // A cashier account, whose card code the server answers as not supported.
        AppHost host = AppHost.loggedIn("9000000002", "cashier123");
        host.drawer().click("Настройки").click("Настройки приложения").click("Сканировать несколько кодов подряд");
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        openScanner(host);
        AppHost.offline(true);
        try {
            // A raw code rather than a link. Shown while offline, it is queued as pending.
            showQr(host, "MC100001");
            host.until("one pending code", () -> { AppHost.runServices(); return "1".equals(
                    ((TextView) AppHost.view(R.id.bErrorCodes).findViewById(R.id.tvNotification)).getText().toString()); });
        } finally {
            AppHost.offline(false);
        }
        tap(host, R.id.bErrorCodes).until("the pending list", () -> host.current() instanceof CodeListActivity);
        tap(host.shows("MC100001"), R.id.bAction);
        awaitRequest(host, "code/register/MC100001");
        // A not-supported answer keeps the code listed but drops its resend button.
        host.until("the code back without its resend button", () -> { AppHost.runServices();
            return AppHost.visibleTexts().contains("MC100001") && AppHost.view(R.id.bAction) == null; });
        // The server log shows the code was routed to the card-code check.
        assertTrue(SERVER.log().contains("scanned MC100001 -> checkDiscountCardCode"));
        host.click("MC100001").shows("Код не поддерживается").click("Удалить");
        host.until("the list without it", () -> { AppHost.runServices(); return !AppHost.visibleTexts().contains("MC100001"); });
        assertTrue(host.current() instanceof CodeListActivity);
    }

    @Test
    public void aRegistrationLinkInAWebPageSendsItsCode() throws Exception {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        host.click("История").until("the history", () -> AppHost.visibleTexts().contains("Афиша недели"));
        host.click("Афиша недели").until("the page's web view", () -> webView(host.current().getWindow().getDecorView()) != null);
        WebView page = webView(host.current().getWindow().getDecorView());
        // Simulates a link click by handing the URL to the web view's client.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.production.example/r/RG300108");
        awaitRequest(host, "code/register/RG300108");
        host.shows("Магазин «Северный ветер»");
    }

    /** The web view on the screen (a link clicked in it goes to its client, as the WebView does). */
    private static WebView webView(View v) {
        // A depth-first search of the view tree: the first WebView found is returned, or null if
        // there is none.
        if (v instanceof WebView)
            return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null)
                    return w;
            }
        return null;
    }
}
