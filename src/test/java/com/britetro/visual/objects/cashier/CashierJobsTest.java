package com.britetro.visual.objects.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.multiscan.CodeRegistrationService;
import com.britetro.multiscan.visual.BarCodeCaptureActivity;
import com.britetro.multiscan.visual.EnterQRCodeActivity;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jobs H1–H9: the seeded cashier (9000000002) scans a customer's multicard or object code and works
 * on it through the real screens; the customer then sees the change in his own bonuses (asked of
 * the server as the customer).
 */
@RunWith(RobolectricTestRunner.class)
public class CashierJobsTest {
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * The cashier, logged in, has typed the code on the scan screen; ends on the screen the code's
     * handler opened. Waits by steps, not settles: the camera preview keeps the scan screen busy.
     */
    private static AppHost scanned(String code) {
        AppHost host = AppHost.loggedIn("9000000002", "cashier123");
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        AppHost.view(R.id.bScanQR).performClick();
        host.until("the scan screen", () -> AppHost.view(R.id.bEnterQrCode) != null);
        AppHost.view(R.id.bEnterQrCode).performClick();
        host.until("the code entry", () -> AppHost.view(R.id.etEnterQR) != null);
        TextView field = (TextView) AppHost.view(R.id.etEnterQR);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        return host.until("the answer", () -> {
            runCodeService();
            return !(host.current() instanceof BarCodeCaptureActivity) && !(host.current() instanceof EnterQRCodeActivity);
        }).settle();
    }

    /** The customer's card scanned and the company picked: ends on the card screen once the card shows. */
    private static AppHost atCard(String code, String company) {
        AppHost host = scanned(code);
        host.until("the companies", () -> AppHost.viewWithText(company) != null).click(company);
        return host.until("the card", () -> AppHost.view(R.id.tvDiscount) != null
                && ((TextView) AppHost.view(R.id.tvDiscount)).length() > 0).settle();
    }

    /** The system's part: runs the code service for each start the app asked for (as in ScanJobsTest; would belong in AppHost). */
    private static void runCodeService() {
        Intent started;
        while ((started = shadowOf(AppHost.app()).getNextStartedService()) != null)
            if (CodeRegistrationService.class.getName().equals(started.getComponent().getClassName()))
                Robolectric.buildIntentService(CodeRegistrationService.class, started).create().handleIntent().destroy();
    }

    private static CharSequence error(int id) {
        return ((EditText) AppHost.view(id)).getError();
    }

    @Test
    public void accrualOnScannedCardRaisesTheCustomersBalanceAndChecksTheSum() throws Exception {
        int before = points();
        AppHost host = atCard("MC100001", "Кофейня «Зерно»");
        assertTrue(host.describe(), AppHost.visibleTexts().contains(before + " баллов"));

        host.click(R.id.bCardAction);
        assertEquals("Сумма покупки", String.valueOf(error(R.id.etSum)));
        host.type(R.id.etSum, "12,5").click(R.id.bCardAction);
        assertEquals("Неверная сумма", String.valueOf(error(R.id.etSum)));
        host.type(R.id.etSum, "0").click(R.id.bCardAction);
        assertEquals("Неверная сумма", String.valueOf(error(R.id.etSum)));

        host.type(R.id.etSum, "500").click(R.id.bCardAction).click("Подтвердить");
        host.until("the new balance", () -> AppHost.visibleTexts().contains((before + 25) + " баллов"));
        assertEquals(before + 25, points());
    }

    @Test
    public void writeOffChecksTheSumThenLowersTheCustomersPoints() throws Exception {
        int before = points();
        AppHost host = atCard("MC100001", "Кофейня «Зерно»").click("Списать баллы");
        host.type(R.id.etValue, "1.5").click("Подтвердить");
        assertEquals("Сумма должна быть целым числом", String.valueOf(tilError()));
        host.type(R.id.etValue, "0").click("Подтвердить");
        assertEquals("Неверная сумма", String.valueOf(tilError()));
        host.type(R.id.etValue, String.valueOf(before + 1)).click("Подтвердить");
        assertTrue(String.valueOf(tilError()), String.valueOf(tilError()).startsWith("Нельзя списать больше, чем есть на карте: " + before));

        host.type(R.id.etValue, "50").click("Подтвердить");
        host.until("the write-off", () -> AppHost.visibleTexts().toString().contains(String.valueOf(before - 50)));
        assertEquals(before - 50, points());
    }

    @Test
    public void accrualIsRefusedOnAnExpiredCard() {
        AppHost host = atCard("MC100003", "Кофейня «Зерно»");
        assertEquals(host.describe(), null, AppHost.view(R.id.bCardAction));
        assertEquals(null, AppHost.view(R.id.etSum));
    }

    @Test
    public void discountCardShowsItsBarcodeAndActivationHistory() {
        AppHost host = atCard("MC100001", "Фитнес-клуб «Атлет»").toolbarItem(R.id.mCompanyActivationHistory);
        host.until("the history", () -> AppHost.visibleTexts().contains("Комментарий: Абонемент"));
        host.click("Штрихкод карты");
        assertTrue(host.describe(), AppHost.visibleTexts().toString().contains("2000000050024"));
    }

    @Test
    public void redeemingAScannedCouponUsesItUp() throws Exception {
        AppHost host = scanned("CP600001");
        host.until("the coupon", () -> AppHost.viewWithText("Погасить") != null).click("Погасить").click("Погасить");
        host.until("the redemption", () -> log().contains("coupon used: CP600001"));
        assertTrue(customer("user/object/1/6001").contains("\"count_usages\":1"));
    }

    @Test
    public void certificateDebitTakesNoMoreThanIsLeft() throws Exception {
        AppHost host = scanned("CT610002");
        host.until("the certificate", () -> AppHost.viewWithText("Списать") != null).click("Списать");
        host.type(R.id.etValue, "1500").click("Списать");
        host.until("the refusal", () -> AppHost.visibleTexts().toString().contains("На сертификате осталось только 1000 ₽"));
        host.click("Списать").type(R.id.etValue, "300").click("Списать");
        host.until("the debit", () -> log().contains("certificate debited: CT610002, 30000"));
        assertTrue(customer("user/object/3/6102").contains("\"money_last\":70000"));
    }

    @Test
    public void markingAVisitCountsOnTheSubscription() throws Exception {
        AppHost host = scanned("AB630001");
        host.until("the subscription", () -> AppHost.viewWithText("Отметить") != null).click("Отметить").click("Отметить");
        host.until("the visit", () -> log().contains("subscription visit: AB630001"));
        assertTrue(customer("user/object/18/6301").contains("\"count_used\":4"));
    }

    private static CharSequence tilError() {
        return ((android.support.design.widget.TextInputLayout) AppHost.view(R.id.tilValue)).getError();
    }

    /** The customer's points on his card 801, as he sees them. */
    private static int points() throws IOException {
        Matcher m = Pattern.compile("\"userDiscount\":(\\d+)").matcher(customer("public/cards/801"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    private static String log() {
        try {
            return SERVER.log();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Another device of the customer: a plain HTTPS GET as Иван (9000000001). */
    private static String customer(String path) throws IOException {
        String key = field(call("POST", "auth/publicKey", ""), "key");
        String token = field(call("POST", "auth/authorization?key=" + key, "login=79000000001&password=user123"), "access_token");
        return call("GET", path + (path.contains("?") ? "&" : "?") + "key=" + token, null);
    }

    private static String call(String method, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.production.example/v14/" + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            return body.toString("UTF-8");
        }
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]+)\"").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }
}
