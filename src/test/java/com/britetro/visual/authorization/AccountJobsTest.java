/*
 * Runs the account flows through the real activities under Robolectric, against the replacement
 * server: first start with help then login, three-step registration, wrong SMS codes, password
 * recovery, logout, and a session the server refuses after a password change. AppHost launches and
 * clicks, and until waits for results that arrive from the server. SMS codes are read from the
 * server's log. The helpers at the end act as a second device, calling the API with plain
 * HttpURLConnection requests to log in or change a password outside the app.
 */
package com.britetro.visual.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.britetro.R;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;
import com.britetro.visual.help.HelpStepperActivity;
import com.britetro.visual.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs A1–A6: from the launcher through the real screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A class rule starts one server for all tests, so registered numbers, changed passwords and
     * the log last across tests; a test that changes an account must use a number no other test
     * relies on.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * The error text of an EditText, or null when the field has none.
     */
    private static String error(int id) {
        CharSequence error = ((EditText) AppHost.view(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void firstStartShowsHelpOnceThenTheUserLogsIn() {
        AppHost host = new AppHost().launch();
        assertTrue(host.describe(), host.current() instanceof HelpStepperActivity);
        host.click("Закрыть");
        assertTrue(host.describe(), host.current() instanceof LoginActivity);

        host.click(R.id.bLogin);
        // Checked right after the click with no wait, so these validation errors are set before
        // any server call.
        assertEquals("Введите номер телефона", error(R.id.etPhoneNumber));
        host.type(R.id.etPhoneNumber, "9000000001").click(R.id.bLogin);
        assertEquals("Введите пароль", error(R.id.etPassword));
        host.type(R.id.etPassword, "wrong12").click(R.id.bLogin);
        // The refusal arrives asynchronously from the server, so the test waits until some toast
        // exists before reading it.
        host.until("the server's refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Неверный номер телефона или пароль", ShadowToast.getTextOfLatestToast());

        host.type(R.id.etPassword, "user123").click(R.id.bLogin);
        host.until("the main window", () -> host.current() instanceof MainActivity);
        host.until("the user's name in the drawer", () -> AppHost.visibleTexts().contains("Иван Петров"));

        // A second launch in the same test goes straight to the main window, so the login
        // persisted and help is not shown again.
        AppHost again = new AppHost().launch();
        assertTrue(again.describe(), again.current() instanceof MainActivity);
    }

    @Test
    public void registersInThreeStepsAndIsLoggedIn() throws Exception {
        AppHost host = new AppHost().launch().click("Закрыть").click(R.id.bRegistration);
        host.click("Далее");
        assertEquals("Введите номер телефона", error(R.id.etPhoneNumber));
        host.type(R.id.etPhoneNumber, "9005550001").click("Далее");
        host.until("the SMS step", () -> AppHost.view(R.id.etSMSCode) != null);

        // The user types 10 digits while the log holds the number with a leading 7, so the app
        // adds the country code.
        String code = SERVER.smsCode("79005550001");
        // A code sure to differ from the real one: 1111, or 2222 when the real code is 1111.
        host.type(R.id.etSMSCode, code.equals("1111") ? "2222" : "1111").click("Далее");
        host.until("the wrong code's message", () -> "Неверный код подтверждения".equals(ShadowToast.getTextOfLatestToast()));
        host.type(R.id.etSMSCode, code).click("Далее");
        host.until("the name step", () -> AppHost.view(R.id.etName) != null);

        host.click("Готово");
        assertEquals("Введите имя", error(R.id.etName));
        host.type(R.id.etName, "Пётр").click("Готово");
        assertEquals("Введите пароль", error(R.id.etPassword));
        host.type(R.id.etPassword, "12345").click("Готово");
        // "12345" has five characters and is refused; "secret1" has seven and passes.
        assertEquals("Пароль должен быть не короче 6 символов", error(R.id.etPassword));
        host.type(R.id.etPassword, "secret1").click("Готово");
        host.until("the main window", () -> host.current() instanceof MainActivity);
        // Compares trimmed text, so padding around the name in a view does not fail the match.
        host.until("the new user's name", () -> AppHost.visibleTexts().stream().anyMatch(t -> t.trim().equals("Пётр")));
    }

    @Test
    public void wrongSmsCodesUseUpTheAttemptsAndLeadBackToThePhoneStep() throws Exception {
        AppHost host = new AppHost().launch().click("Закрыть").click(R.id.bRegistration);
        host.type(R.id.etPhoneNumber, "9005550002").click("Далее");
        host.until("the SMS step", () -> AppHost.view(R.id.etSMSCode) != null);
        String wrong = SERVER.smsCode("79005550002").equals("1111") ? "2222" : "1111";
        // Three wrong codes in a row; the test expects the flow to return to the phone step.
        for (int i = 0; i < 3; i++) {
            host.type(R.id.etSMSCode, wrong).click("Далее");
        }
        host.until("the phone step again", () -> AppHost.view(R.id.etPhoneNumber) != null);
    }

    @Test
    public void recoversThePasswordAndOnlyTheNewOneWorks() throws Exception {
        AppHost host = new AppHost().launch().click("Закрыть").click(R.id.bForgotPassword);
        host.type(R.id.etPhoneNumber, "9000000003").click("Далее");
        host.until("the SMS step", () -> AppHost.view(R.id.etSMSCode) != null);
        host.type(R.id.etSMSCode, SERVER.smsCode("79000000003")).click("Далее");
        host.until("the password step", () -> AppHost.view(R.id.etPassword) != null);
        host.type(R.id.etPassword, "newpass1").click("Готово");
        host.until("the main window", () -> host.current() instanceof MainActivity);

        assertEquals(200, login("79000000003", "newpass1"));
        // Logs in directly: the new password gets 200, while another password is refused with 422.
        assertEquals(422, login("79000000003", "user456"));
    }

    @Test
    public void logsOutFromSettings() throws Exception {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        host.click("Настройки").click("Выйти из аккаунта").click("Выйти");
        host.until("the login screen", () -> host.current() instanceof LoginActivity);
        // The server's log records each request as method plus host and path, which is how the
        // logout call is found.
        assertTrue(SERVER.log().contains("POST api.production.example/v14/auth/logout"));

        AppHost again = new AppHost().launch();
        // After logout a new launch opens login, so the stored session was cleared.
        assertTrue(again.describe(), again.current() instanceof LoginActivity);
    }

    @Test
    public void aSessionTheServerRefusesLeadsBackToLoginWithTheMessage() throws Exception {
        AppHost host = AppHost.loggedIn("9000000002", "cashier123");
        // Changes the password through the recovery API outside the app, so the app's session is
        // now refused.
        changePasswordElsewhere("79000000002", "cashier456");

        host.click("Настройки").click("Личные данные");
        host.until("the login screen", () -> host.current() instanceof LoginActivity);
        host.until("the message", () -> AppHost.visibleTexts().contains("Пароль был изменён. Войдите заново."));
        assertTrue(host.describe(), AppHost.view(R.id.etPhoneNumber) != null);
    }

    // ---- another device, talking to the server directly

    private static final String API = "https://api.production.example/v14/";

    /**
     * Each call fetches a fresh key, which the next request passes as its key query parameter.
     */
    private static String publicKey() throws Exception {
        return field(call("POST", API + "auth/publicKey", ""), "key");
    }

    /**
     * Returns only the status code, without reading the body, so both success and refusal can be
     * asserted.
     */
    private static int login(String phone, String password) throws Exception {
        HttpURLConnection c = open("POST", API + "auth/authorization?key=" + publicKey(),
                "login=" + phone + "&password=" + password + "&imei=0");
        return c.getResponseCode();
    }

    /**
     * Recovery in three steps: request a code, exchange the code from the log for a token, then
     * set the password with that token; smsCode returns the newest code for the number, which is
     * the one just sent.
     */
    private static void changePasswordElsewhere(String phone, String password) throws Exception {
        String key = publicKey();
        call("POST", API + "recovery/code/" + phone + "?key=" + key, "");
        String token = field(call("PUT", API + "recovery/token/" + phone + "/" + SERVER.smsCode(phone) + "?key=" + key, ""), "token");
        call("POST", API + "recovery/password/" + phone + "?key=" + key, "password=" + password + "&token=" + token);
    }

    /**
     * Looser than ServerRule.field: it allows whitespace around the colon and an empty value.
     */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        if (!m.find()) {
            throw new AssertionError("no " + name + " in " + json);
        }
        return m.group(1);
    }

    private static String call(String method, String url, String form) throws Exception {
        HttpURLConnection c = open(method, url, form);
        // Any status other than 200 fails the test with the method, URL and status, so only
        // success bodies are returned.
        if (c.getResponseCode() != 200) {
            throw new AssertionError(method + " " + url + " -> " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Always writes a form body, even an empty one; form must not be null, or getBytes throws.
     * Callers read the response code afterwards.
     */
    private static HttpURLConnection open(String method, String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }
}
