/*
 * Drives the captcha dialog under Robolectric through a host activity that records every listener
 * callback as a string in its events list, so the tests can check both the order and the content
 * of the callbacks. show() commits the fragment and drains the main looper, so the dialog and its
 * buttons exist before a test touches them. alert() and inputLayout() reach into that shown
 * dialog. One test walks the answer path from an empty answer to a typed one. The other drives the
 * picture through loading, failure and loaded, and checks the positive button and the picture tap
 * in each state.
 */
package com.britetro.visual.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.britetro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The captcha step of registration and recovery: an empty answer keeps the dialog open with an
 * error, a typed answer goes to the listener, and the ready button is locked while the picture
 * loads or failed to load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptchaDialogFragmentTest {

    /**
     * The dialog reports to its host activity, so the host implements the listener. Each callback
     * appends a tag, with the typed answer after "answer:", and the tests compare these tags by
     * value and by position.
     */
    public static class HostActivity extends AppCompatActivity implements CaptchaDialogFragment.Listener {
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // Set before super.onCreate so that the AppCompat and design widgets of the dialog
            // inflate against the app theme.
            setTheme(R.style.BritetroTheme_App);
            super.onCreate(savedInstanceState);
        }

        @Override public void onDialogReady() { events.add("ready"); }
        @Override public void onAnswerDone(String answerText) { events.add("answer:" + answerText); }
        @Override public void onAnswerCancel() { events.add("cancel"); }
        @Override public void onForceCaptchaRefresh() { events.add("refresh"); }
    }

    private static CaptchaDialogFragment show(HostActivity activity, CaptchaDialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "captcha");
        // The commit started by show() is asynchronous. Executing the pending transactions creates
        // the dialog now, and idling the looper runs anything it posted to the main thread.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static AlertDialog alert(CaptchaDialogFragment dialog) {
        return (AlertDialog) dialog.getDialog();
    }

    private static TextInputLayout inputLayout(CaptchaDialogFragment dialog) {
        return (TextInputLayout) alert(dialog).findViewById(R.id.tilCaptcha);
    }

    @Test
    public void emptyAnswerShowsErrorAndTypedAnswerGoesToListener() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        CaptchaDialogFragment dialog = show(activity, CaptchaDialogFragment.newInstance());
        // onDialogReady must already have fired when show() returns, and it must be the first
        // event.
        assertEquals("ready", activity.events.get(0));
        assertNull(inputLayout(dialog).getError());

        // A positive tap with the field still empty.
        alert(dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.registration_captcha_empty_error),
                String.valueOf(inputLayout(dialog).getError()));
        assertTrue(alert(dialog).isShowing());
        // Only the ready event is present, so the empty tap reached no listener method and the
        // dialog stayed up.
        assertEquals(Collections.singletonList("ready"), activity.events);

        ((EditText) alert(dialog).findViewById(R.id.tietCaptcha)).setText("x7k2");
        alert(dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.events.contains("answer:x7k2"));
        // After a valid answer the fragment is no longer added to its manager, so the dialog
        // closed itself.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void serverErrorIsShownAndReadyIsLockedUntilPictureLoads() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        CaptchaDialogFragment dialog = show(activity, CaptchaDialogFragment.newErrorInstance("Неверные символы"));
        assertEquals("Неверные символы", String.valueOf(inputLayout(dialog).getError()));

        // While the picture loads, the positive button is disabled.
        dialog.setCaptchaLoading();
        assertFalse(alert(dialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // A tap on the picture during the load asks for no second picture.
        alert(dialog).findViewById(R.id.ivCaptchaImage).performClick();
        assertFalse(activity.events.contains("refresh"));

        // After a failed load the button stays disabled, but a tap on the picture now asks the
        // host for a new one through onForceCaptchaRefresh.
        dialog.setCaptchaError("Картинка не загрузилась");
        assertFalse(alert(dialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        alert(dialog).findViewById(R.id.ivCaptchaImage).performClick();
        assertTrue(activity.events.contains("refresh"));

        // Any bitmap counts as a loaded picture; a 4 by 4 one is enough to unlock the button.
        dialog.setCaptchaLoaded(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(alert(dialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }
}
