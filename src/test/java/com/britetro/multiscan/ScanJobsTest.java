package com.britetro.multiscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.multiscan.visual.BarCodeCaptureActivity;
import com.britetro.multiscan.visual.EnterQRCodeActivity;
import com.britetro.multiscan.visual.SuccessCodeListActivity;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Jobs G1–G5: scanning and typing codes, through the real screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Logged in, the device has a camera the app may use, and the scan screen is open. */
    private static AppHost scanner() {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        return openScanner(host);
    }

    /** The side menu's scan button. */
    private static AppHost openScanner(AppHost host) {
        drawer(host).click(R.id.bScanQR);
        return host.until("the scan screen", () -> host.current() instanceof BarCodeCaptureActivity);
    }

    /** Scanned (single mode): the scanner closes and the answer shows. */
    private static AppHost scanned(AppHost host, String code) throws Exception {
        showQr(host, code);
        return host.until("the answer", () -> { runCodeService(); return !(host.current() instanceof BarCodeCaptureActivity); });
    }

    /** Opens the side menu, as a swipe from the edge does. */
    private static AppHost drawer(AppHost host) {
        ((DrawerLayout) host.current().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        return host.settle();
    }

    private static AppHost shows(AppHost host, String text) {
        return host.until("\"" + text + "\" on the screen", () -> AppHost.visibleTexts().contains(text));
    }

    /** The camera shows a QR code of this text in its next preview frame (Y800, as the camera gives it). */
    private static void showQr(AppHost host, String text) throws Exception {
        Field field = BarCodeCaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(host.current());
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        int left = (size.width - qr.getWidth()) / 2;
        int top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++)
            for (int x = 0; x < qr.getWidth(); x++)
                if (qr.get(x, y))
                    frame[(top + y) * size.width + left + x] = 0;
        shadowOf(camera).invokePreviewCallback(frame);
        host.settle();
    }

    /** The system's part: runs the code service for each start the app asked for (would belong in AppHost). */
    private static void runCodeService() {
        Intent started;
        while ((started = shadowOf(AppHost.app()).getNextStartedService()) != null)
            if (CodeRegistrationService.class.getName().equals(started.getComponent().getClassName()))
                Robolectric.buildIntentService(CodeRegistrationService.class, started).create().handleIntent().destroy();
    }

    private static void awaitRequest(AppHost host, String path) {
        host.until(path + " on the server", () -> {
            runCodeService();
            try {
                return SERVER.log().contains("GET api.production.example/v14/" + path);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void typedCodeIsSentWithoutDashesAndOpensItsCoupon() throws Exception {
        AppHost host = scanner();
        host.click(R.id.bEnterQrCode).until("the code entry", () -> host.current() instanceof EnterQRCodeActivity);
        host.type(R.id.etEnterQR, "rg30-0101");
        ((TextView) AppHost.view(R.id.etEnterQR)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        awaitRequest(host.settle(), "code/register/RG300101");
        host.until("the answer", () -> { runCodeService(); return !(host.current() instanceof BarCodeCaptureActivity); });
        shows(host, "Второй капучино в подарок");
        assertTrue(SERVER.log().contains("grant CP") && SERVER.log().contains("to account 1"));
    }

    @Test
    public void scannedCodeOpensItsPurchaseAndARepeatAsksFirst() throws Exception {
        AppHost host = scanned(scanner(), "https://m.production.example/r/RG300102");
        shows(host, "Кофе «Эфиопия», 250 г");
        scanned(openScanner(host), "https://m.production.example/r/RG300102");
        shows(host, "Этот код уже был зарегистрирован");
        host.click("Перейти");
        shows(host, "Кофе «Эфиопия», 250 г");
    }

    @Test
    public void badCodesAndTheServersErrorShowOnTheErrorScreen() throws Exception {
        AppHost host = scanned(scanner(), "https://m.production.example/r/RG300199");
        shows(host, "Этот код уже использован");
        scanned(openScanner(host), "КОД-1");
        shows(host, "Код может содержать только латинские буквы, цифры и дефис");
        scanned(openScanner(host), " - ");
        shows(host, "Код не может быть пустым");
        assertFalse(SERVER.log().contains("code/register/%20"));
    }

    @Test
    public void multiScanListsTheSuccessfulCodes() throws Exception {
        AppHost host = AppHost.loggedIn("9000000003", "user456");
        drawer(host).click("Настройки").click("Настройки приложения").click("Сканировать несколько кодов подряд");
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        openScanner(host);
        for (String code : new String[]{"RG300105", "RG300105", "RG300107"}) {
            showQr(host, "https://m.production.example/r/" + code);
            runCodeService();
            host.settle();
        }
        awaitRequest(host, "code/register/RG300107");
        host.until("two successful codes", () -> { runCodeService(); return AppHost.visibleTexts().contains("2"); });
        assertEquals("a code scanned twice is sent once", 1, SERVER.log().split("code/register/RG300105").length - 1);
        host.click(R.id.bSuccessCodes).until("the list", () -> host.current() instanceof SuccessCodeListActivity);
        assertTrue(AppHost.visibleTexts().toString(), AppHost.visibleTexts().contains("Сертификат на 500 ₽"));
    }

    @Test
    public void aRegistrationLinkInAWebPageSendsItsCode() throws Exception {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        host.click("История").until("the history", () -> AppHost.visibleTexts().contains("Афиша недели"));
        host.click("Афиша недели").until("the page's web view", () -> webView(host.current().getWindow().getDecorView()) != null);
        WebView page = webView(host.current().getWindow().getDecorView());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.production.example/r/RG300107");
        awaitRequest(host, "code/register/RG300107");
        shows(host, "Десерт на выбор");
    }

    /** The web view on the screen (a link clicked in it goes to its client, as the WebView does). */
    private static WebView webView(View v) {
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
