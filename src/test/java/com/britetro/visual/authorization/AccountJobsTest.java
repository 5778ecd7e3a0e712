package com.britetro.visual.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.britetro.R;
import com.britetro.testing.AppHost;
import com.britetro.testing.ServerRule;
import com.britetro.visual.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs A1–A6: from the launcher through the real screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void firstStartShowsHelpThenLoginAndTheUserLogsIn() {
        AppHost host = new AppHost().launch();
        assertTrue(host.describe(), host.current() instanceof com.britetro.visual.help.HelpStepperActivity);
        host.click("Закрыть");
        assertTrue(host.describe(), host.current() instanceof LoginActivity);

        host.type(R.id.etPhoneNumber, "9000000001").type(R.id.etPassword, "user123").click(R.id.bLogin);
        host.until("the main window", () -> host.current() instanceof MainActivity);
        host.until("the user's name in the drawer", () -> AppHost.visibleTexts().toString().contains("Иван"));
        System.out.println(host.describe());
    }
}
