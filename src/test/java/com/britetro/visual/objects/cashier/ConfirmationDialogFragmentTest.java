/*
 * Drives the cashier confirmation dialog under Robolectric inside a small AppCompat host activity,
 * pressing its real buttons and reading its fields. Each test shows the dialog through the show
 * helper. That helper runs the pending fragment transaction and idles the main looper, so
 * getDialog returns a built AlertDialog. click idles again, so callbacks and dismissal have
 * happened before the asserts. The first test checks that a bad amount sets an error on the value
 * field, keeps the dialog added and calls nobody, while a good amount reaches only the listener
 * passed in; the second test shows the host activity as the fallback receiver.
 */
package com.britetro.visual.objects.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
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
import java.util.List;

/**
 * The cashier's confirmation dialog (purchase accrual, certificate debit): the amount checks that
 * keep it open, and where the confirmed amount and comment go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfirmationDialogFragmentTest {

    /**
     * Fallback receiver: records each positive click as "host <value> [<comment>]", so a test can
     * tell its entries apart from those of an explicit listener.
     */
    public static class HostActivity extends AppCompatActivity implements ConfirmationDialogFragment.PositiveListener {
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the activity's window and the dialogs it
            // hosts are inflated with the app's styles.
            setTheme(R.style.BritetroTheme_App);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPositiveButtonClick(float value, String comment) {
            events.add("host " + value + " [" + comment + "]");
        }
    }

    private static ConfirmationDialogFragment show(HostActivity host, boolean withValue, boolean withText,
                                                   ConfirmationDialogFragment.PositiveListener listener) {
        // The two flags pick which input fields the dialog offers; the title, the null message and
        // the button labels are the same in every test.
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.createInstance("Списать с сертификата", null,
                "Списать", "Отмена", withValue, withText, listener);
        dialog.show(host.getSupportFragmentManager(), "confirm");
        host.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static AlertDialog alert(ConfirmationDialogFragment dialog) {
        return (AlertDialog) dialog.getDialog();
    }

    private static void click(ConfirmationDialogFragment dialog, int button) {
        alert(dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void amountMustBeAPositiveNumberBeforeTheGivenListenerGetsIt() {
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        final List<String> given = new ArrayList<>();
        ConfirmationDialogFragment dialog = show(host, true, false, new ConfirmationDialogFragment.PositiveListener() {
            @Override
            public void onPositiveButtonClick(float value, String comment) {
                given.add(value + " [" + comment + "]");
            }
        });
        EditText etValue = (EditText) alert(dialog).findViewById(R.id.etValue);
        EditText etComment = (EditText) alert(dialog).findViewById(R.id.etComment);

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // An empty amount on a value dialog gets the sum hint string as the field error, not the
        // invalid-sum error.
        assertEquals(host.getString(R.string.cashier_certificate_sum_hint), etValue.getError().toString());

        // A comma decimal is rejected just like a negative number, so the amount has to parse with
        // a dot.
        etValue.setText("1,5");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(host.getString(R.string.cashier_accrual_invalid_sum_error), etValue.getError().toString());

        // Clearing the error first proves that the "-3" check sets the same message again rather
        // than leaving the old one in place.
        etValue.setError(null);
        etValue.setText("-3");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(host.getString(R.string.cashier_accrual_invalid_sum_error), etValue.getError().toString());
        assertTrue(given.isEmpty());
        assertTrue(dialog.isAdded());

        etValue.setText("250.75");
        etComment.setText("кассир 3");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, given.size());
        // The float 250.75 prints back unchanged and the comment arrives as typed; the host's list
        // stays empty because the explicit listener is used instead of the host.
        assertEquals("250.75 [кассир 3]", given.get(0));
        assertTrue(host.events.isEmpty());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void withoutAListenerTheHostGetsTheCommentAndNegativeClosesSilently() {
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        // With no listener and no value field, the host receives the comment with an amount of
        // 0.0.
        ConfirmationDialogFragment dialog = show(host, false, true, null);
        ((EditText) alert(dialog).findViewById(R.id.etComment)).setText("без суммы");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("host 0.0 [без суммы]", host.events.get(0));
        assertFalse(dialog.isAdded());

        dialog = show(host, true, false, null);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The count is still the single event from the first dialog, because the negative button
        // dismisses without calling the host.
        assertEquals(1, host.events.size());
        assertFalse(dialog.isAdded());
    }
}
