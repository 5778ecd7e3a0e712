/*
 * Checks end to end, against a test server whose tokens live two seconds, that an expired token
 * met on the profile request (426) leads to one refresh call and a repeated profile request, and
 * that the user is still on the main screen afterwards.
 */
package com.britetro.visual.authorization;

import static org.junit.Assert.assertTrue;

import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;
import com.britetro.visual.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

/** An expired access token (426) is refreshed once and the request sent again; the user stays in. */
@RunWith(RobolectricTestRunner.class)
public class SessionRefreshTest {
    @ClassRule
    public static final ServerRule SERVER = new ServerRule("--token-seconds", "2");

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        AppHost host = AppHost.loggedIn("9000000001", "user123");
        // Sleeps past the two-second lifetime set on the server rule, so the next request meets an
        // expired token.
        Thread.sleep(3000);
        host.click("Настройки").click("Личные данные");
        // The pattern needs three log entries on consecutive lines in this order: profile 426,
        // refresh 200, profile 200.
        host.until("the profile asked again", () -> Pattern.compile(
                "GET \\S+/profile\\?key=\\S+ -> 426.*\\n.*POST \\S+/auth/refreshToken\\S* -> 200\\n.*GET \\S+/profile\\?key=\\S+ -> 200")
                .matcher(SERVER.log()).find());
        assertTrue(host.describe(), host.current() instanceof MainActivity);
    }
}
