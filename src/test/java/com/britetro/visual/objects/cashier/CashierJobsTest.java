/*
 * Runs cashier scenarios end to end against a test server. The cashier logs in, enters a
 * customer's card or object code by hand on the scan screen, and works on the screens that code
 * opens. Results are checked in three ways: on-screen texts, the server's request log, and the
 * customer's own data fetched from the server with the customer's credentials through SERVER.as.
 * scanned() and atCard() bring a test to its starting screen. tapInRow() finds a button in a list
 * row by the row's visible name, scrolling until it shows. points() reads the customer's balance
 * before and after a change.
 */
package com.britetro.visual.objects.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.multiscan.visual.BarCodeCaptureActivity;
import com.britetro.multiscan.visual.EnterQRCodeActivity;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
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
        // The scan screen needs the camera feature and permission, so both are faked before it
        // opens.
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        AppHost.view(R.id.bScanQR).performClick();
        host.until("the scan screen", () -> AppHost.view(R.id.bEnterQrCode) != null);
        AppHost.view(R.id.bEnterQrCode).performClick();
        host.until("the code entry", () -> AppHost.view(R.id.etEnterQR) != null);
        TextView field = (TextView) AppHost.view(R.id.etEnterQR);
        field.setText(code);
        // The send action submits the typed code as the keyboard's send key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The code has been handled once neither the camera screen nor the entry screen is on top.
        // Only then does settle() follow, since the camera preview no longer keeps the app busy.
        return host.until("the answer", () -> {
            AppHost.runServices();
            return !(host.current() instanceof BarCodeCaptureActivity) && !(host.current() instanceof EnterQRCodeActivity);
        }).settle();
    }

    /** The customer's card scanned and the company picked: ends on the card screen once the card shows. */
    private static AppHost atCard(String code, String company) {
        AppHost host = scanned(code);
        // The card first lists its companies, and one is picked by name.
        host.until("the companies", () -> AppHost.viewWithText(company) != null).click(company);
        // The card counts as shown when the discount text is non-empty, not merely when the view
        // exists.
        return host.until("the card", () -> AppHost.view(R.id.tvDiscount) != null
                && ((TextView) AppHost.view(R.id.tvDiscount)).length() > 0).settle();
    }

    private static CharSequence error(int id) {
        return ((EditText) AppHost.view(id)).getError();
    }

    @Test
    public void accrualOnScannedCardRaisesTheCustomersBalanceAndChecksTheSum() throws Exception {
        // The balance is read as the customer before any action, so the checks below are relative
        // to it.
        int before = points();
        AppHost host = atCard("MC100001", "Кофейня «Зерно»");
        // The card screen must show the same balance the customer sees.
        assertTrue(host.describe(), AppHost.visibleTexts().contains(before + " баллов"));

        host.click(R.id.bCardAction);
        // An empty sum gives the hint text as the error, and "12,5" with a comma and "0" each give
        // the invalid-sum message.
        assertEquals("Сумма покупки", String.valueOf(error(R.id.etSum)));
        host.type(R.id.etSum, "12,5").click(R.id.bCardAction);
        assertEquals("Неверная сумма", String.valueOf(error(R.id.etSum)));
        host.type(R.id.etSum, "0").click(R.id.bCardAction);
        assertEquals("Неверная сумма", String.valueOf(error(R.id.etSum)));

        // A sum of 500 raises the balance by 25, both on screen and for the customer.
        host.type(R.id.etSum, "500").click(R.id.bCardAction).click("Подтвердить");
        host.until("the new balance", () -> AppHost.visibleTexts().contains((before + 25) + " баллов"));
        assertEquals(before + 25, points());

        // Kopecks that a float holds just below their value still count whole.
        host.until("the result", () -> AppHost.viewWithText("OK") != null).click("OK");
        // 1.05 held as a float is about 1.04999995, so cutting it to kopecks would give 1,04. The
        // result must read 1,05.
        host.type(R.id.etSum, "1.05").click(R.id.bCardAction).click("Подтвердить");
        host.until("the bought sum", () -> AppHost.visibleTexts().toString().contains("Сумма покупки: 1,05 руб."));
    }

    @Test
    public void writeOffChecksTheSumThenLowersTheCustomersPoints() throws Exception {
        int before = points();
        // A write-off accepts only whole points above zero, and no more than the card holds.
        AppHost host = atCard("MC100001", "Кофейня «Зерно»").click("Списать баллы");
        host.type(R.id.etValue, "1.5").click("Подтвердить");
        assertEquals("Сумма должна быть целым числом", String.valueOf(tilError()));
        host.type(R.id.etValue, "0").click("Подтвердить");
        assertEquals("Неверная сумма", String.valueOf(tilError()));
        host.type(R.id.etValue, String.valueOf(before + 1)).click("Подтвердить");
        // One point over the balance is refused with a message that starts with the current
        // balance.
        assertTrue(String.valueOf(tilError()), String.valueOf(tilError()).startsWith("Нельзя списать больше, чем есть на карте: " + before));

        host.type(R.id.etValue, "50").click("Подтвердить");
        // The lowered balance must show on screen and be the customer's too.
        host.until("the write-off", () -> AppHost.visibleTexts().toString().contains(String.valueOf(before - 50)));
        assertEquals(before - 50, points());
    }

    @Test
    public void accrualIsRefusedOnAnExpiredCardOrAtAnInactiveCompany() throws Exception {
        // On the expired card neither the accrual button nor the sum field is offered.
        AppHost host = atCard("MC100003", "Кофейня «Зерно»");
        assertEquals(host.describe(), null, AppHost.view(R.id.bCardAction));
        assertEquals(null, AppHost.view(R.id.etSum));

        // Back to the company list. At the second company the card says it is inactive and offers
        // no action.
        host.back().until("the companies", () -> AppHost.viewWithText("Салон «Лаванда»") != null).click("Салон «Лаванда»");
        host.until("the card", () -> AppHost.view(R.id.tvDiscount) != null && ((TextView) AppHost.view(R.id.tvDiscount)).length() > 0);
        assertEquals(host.describe(), null, AppHost.view(R.id.bCardAction));
        assertTrue(host.describe(), AppHost.visibleTexts().contains("Карта не активна"));
        // A direct accrual PUT sent as the cashier is refused by the server too, so the refusal
        // does not rest on the hidden button alone.
        assertTrue(SERVER.as("79000000002", "cashier123", "PUT", "discount_card/check/accrual/100003/5",
                "app%5Cmodules%5Cdiscount_card%5Cforms%5CActivate%5BmoneyForAccrual%5D=500").contains("Компания не активна"));
    }

    @Test
    public void servingTheCustomersGiftsReturnsAndSpendsHisPoints() throws Exception {
        int before = points();
        AppHost host = atCard("MC100001", "Кофейня «Зерно»");
        // Returning a gift adds 300 points. Spending on the dessert then leaves the balance 100
        // above the start, so the dessert costs 200.
        tapInRow(host, "Фирменная кружка", R.id.bActionCancel).click("Вернуть");
        host.until("the points back", () -> AppHost.visibleTexts().contains((before + 300) + " баллов"));
        assertTrue(SERVER.log().contains("gift returned: GF620001"));
        host.click("Закрыть");

        tapInRow(host, "Десерт на выбор", R.id.bBuyObject).click("Выдать");
        host.until("the points spent", () -> AppHost.visibleTexts().contains((before + 100) + " баллов"));
        assertEquals(before + 100, points());
        String archive = customer("user/objects/archive?page=0&pageSize=50&query=");
        assertTrue(archive, archive.contains("\"name\":\"Десерт на выбор\""));
        // The returned gift's code is gone from the customer's current objects.
        assertTrue(!customer("objects?page=0&pageSize=50&query=").contains("GF620001"));
    }

    @Test
    public void activatingTheCustomersGiftAtTheCardHandsItOver() throws Exception {
        AppHost host = atCard("MC100003", "Кофейня «Зерно»");
        tapInRow(host, "Кофе в зёрнах, 250 г", R.id.bActionUse).click("Выдать");
        host.until("the handing over", () -> SERVER.log().contains("gift issued: GF620003"));
        // This gift belongs to the second customer account, so that account's archive is asked
        // for.
        String archive = SERVER.as("79000000003", "user456", "GET", "user/objects/archive?page=0&pageSize=50&query=", null);
        assertTrue(archive, archive.contains("\"getCheckCode\":\"GF620003\""));
    }

    @Test
    public void issuingAScannedGiftHandsItOver() throws Exception {
        AppHost host = scanned("GF620002");
        host.until("the gift", () -> AppHost.viewWithText("Выдать") != null).click("Выдать").click("Выдать");
        host.until("the issue", () -> SERVER.log().contains("gift issued: GF620002"));
        assertTrue(customer("user/objects/archive?page=0&pageSize=50&query=").contains("\"getCheckCode\":\"GF620002\""));
    }

    @Test
    public void activatingAScannedGiftBoughtForPointsHandsItOverToItsOwner() throws Exception {
        AppHost host = scanned("GF620004");
        host.until("the gift bought for points", () -> AppHost.viewWithText("Выдать") != null).click("Выдать").click("Выдать");
        host.until("the handing over", () -> SERVER.log().contains("gift issued: GF620004"));
        assertTrue(SERVER.as("79000000003", "user456", "GET", "user/objects/archive?page=0&pageSize=50&query=", null)
                .contains("\"getCheckCode\":\"GF620004\""));
    }

    @Test
    public void discountCardShowsItsBarcodeActivationHistoryAndCustomer() {
        // Opens the activation history from the toolbar of the card screen.
        AppHost host = atCard("MC100001", "Фитнес-клуб «Атлет»").toolbarItem(R.id.mCompanyActivationHistory);
        host.until("the history", () -> AppHost.visibleTexts().contains("Комментарий: Абонемент"));
        assertTrue(host.describe(), AppHost.visibleTexts().contains("Скидка по карте: 135 руб."));
        host.click("Штрихкод карты");
        assertTrue(host.describe(), AppHost.visibleTexts().toString().contains("2000000050024"));
        host.toolbarItem(R.id.mCompanyAdditionalInfo).until("the card's details", () -> AppHost.visibleTexts().contains("Иван Петров"));
        assertTrue(host.describe(), AppHost.visibleTexts().containsAll(java.util.Arrays.asList("+79000000001", "Накопительная")));
    }

    @Test
    public void redeemingAScannedCouponUsesItUp() throws Exception {
        AppHost host = scanned("CP600001");
        host.until("the coupon", () -> AppHost.viewWithText("Погасить") != null).click("Погасить").click("Погасить");
        host.until("the redemption", () -> SERVER.log().contains("coupon used: CP600001"));
        // The coupon shows one use, and the history holds an entry with action_type 8 for object
        // 101.
        assertTrue(customer("user/object/1/6001").contains("\"count_usages\":1"));
        assertTrue(customer("event/history?action_type=1,5,8,4,6").contains("\"action_type\":8,\"object_id\":101,\"object_type\":1"));
    }

    @Test
    public void certificateDebitTakesNoMoreThanIsLeft() throws Exception {
        AppHost host = scanned("CT610002");
        host.until("the certificate", () -> AppHost.viewWithText("Списать") != null).click("Списать");
        // 1500 is over the 1000 left and is refused. 300.5 is debited and logged in kopecks as
        // 30050, leaving 100000 − 30050 = 69950.
        host.type(R.id.etValue, "1500").click("Списать");
        host.until("the refusal", () -> AppHost.visibleTexts().toString().contains("На сертификате осталось только 1000 ₽"));
        host.click("Списать").type(R.id.etValue, "300.5").click("Списать");
        host.until("the debit", () -> AppHost.visibleTexts().contains("С сертификата списано: 300,50 руб."));
        assertTrue(SERVER.log().contains("certificate debited: CT610002, 30050"));
        assertTrue(customer("user/object/3/6102").contains("\"money_last\":69950"));
    }

    @Test
    public void markingAVisitCountsOnTheSubscription() throws Exception {
        AppHost host = scanned("AB630001");
        host.until("the subscription", () -> AppHost.viewWithText("Отметить") != null).click("Отметить").click("Отметить");
        host.until("the visit", () -> SERVER.log().contains("subscription visit: AB630001"));
        // After the visit, the subscription's use count reads 4.
        assertTrue(customer("user/object/18/6301").contains("\"count_used\":4"));
    }

    /** Taps the button with that id in the list row that shows the name, scrolling the lists down to it (would belong in AppHost). */
    private static AppHost tapInRow(AppHost host, String name, int button) {
        // Each poll first looks for the button. If it is missing, every shown RecyclerView scrolls
        // down 100 pixels so that later rows get bound.
        host.until(name, () -> {
            if (rowButton(name, button) != null)
                return true;
            for (View root : AppHost.windows())
                scrollLists(root);
            return false;
        });
        rowButton(name, button).performClick();
        // Settles after the tap, so the dialog the button opens is up before the caller's next
        // click.
        return host.settle();
    }

    private static void scrollLists(View view) {
        // A shown RecyclerView is scrolled and not searched further; any other group is searched
        // child by child.
        if (view instanceof RecyclerView && view.isShown())
            view.scrollBy(0, 100);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                scrollLists(((ViewGroup) view).getChildAt(i));
    }

    private static View rowButton(String name, int button) {
        // Returns the first match, searching the windows in order.
        for (View root : AppHost.windows()) {
            View found = rowButton(root, name, button);
            if (found != null)
                return found;
        }
        return null;
    }

    private static View rowButton(View view, String name, int button) {
        // A hidden view and everything under it are skipped.
        if (!view.isShown())
            return null;
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            // From a text equal to the name, climbs one parent at a time up to the row just below
            // the RecyclerView. It returns the first shown button with that id under an ancestor,
            // so the button belongs to this row and not another.
            for (View row = view; row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView); ) {
                row = (View) row.getParent();
                View b = row.findViewById(button);
                if (b != null && b.isShown())
                    return b;
            }
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowButton(((ViewGroup) view).getChildAt(i), name, button);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static CharSequence tilError() {
        // The write-off dialog shows its errors on the TextInputLayout, not on the field.
        return ((android.support.design.widget.TextInputLayout) AppHost.view(R.id.tilValue)).getError();
    }

    /** The customer's points on his card 801, as he sees them. */
    private static int points() throws IOException {
        // Takes the first userDiscount number in the card's JSON; the assert fails the test when
        // there is none.
        Matcher m = Pattern.compile("\"userDiscount\":(\\d+)").matcher(customer("public/cards/801"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** Another device of the customer: a plain HTTPS GET as Иван (9000000001). */
    private static String customer(String path) throws IOException {
        // Fetched through the server rule with the customer's credentials, independently of the
        // app's session.
        return SERVER.as("79000000001", "user123", "GET", path, null);
    }
}
