/*
 * Tests the confirmation dialog's checks of its amount and comment by showing it in a host
 * activity and tapping its buttons. TestDialog accepts only HostActivity as its listener and
 * writes each outcome into the host's events list, so a test sees what was handed over and how
 * many times. show() builds the arguments, wraps them into a TestDialog and commits at once. Its
 * two flags choose whether the amount and comment fields exist. The last test shows that a host of
 * another type is refused when the dialog attaches.
 */
package com.britetro.visual.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
 * The amount and comment checks of the confirmation dialog (cashier accrual, certificate debit),
 * driven through the shown dialog and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfirmationDialogFragmentTest {

    public static class HostActivity extends AppCompatActivity {
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.BritetroTheme_App);
            super.onCreate(savedInstanceState);
        }
    }

    /** The dialog as the cashier screens use it: the host activity receives the result. */
    public static class TestDialog extends ConfirmationDialogFragment {
        @Override
        public boolean isValidListener(Activity context) {
            return context instanceof HostActivity;
        }

        @Override
        public void onPositiveButtonClick(float sum, String textValue) {
            ((HostActivity) getActivity()).events.add("positive " + sum + " [" + textValue + "]");
        }

        @Override
        public void onNonPositiveButtonClick() {
            ((HostActivity) getActivity()).events.add("other");
        }
    }

    private static TestDialog show(FragmentActivity host, boolean withValue, boolean withText) {
        // wrapInstance returns the TestDialog it was given, carrying these arguments, so the
        // subclass callbacks stay in use.
        TestDialog dialog = ConfirmationDialogFragment.wrapInstance(new TestDialog(),
                ConfirmationDialogFragment.createArguments("Начисление", null, "Начислить", "Отмена",
                        withValue, withText));
        dialog.show(host.getSupportFragmentManager(), "confirm");
        // Runs the commit now, so the dialog exists before the looper is idled.
        host.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static AlertDialog alert(TestDialog dialog) {
        return (AlertDialog) dialog.getDialog();
    }

    private static void clickPositive(TestDialog dialog) {
        alert(dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void amountMustBeGivenAndAboveZeroBeforeTheDialogConfirms() {
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        TestDialog dialog = show(host, true, true);
        EditText etValue = (EditText) alert(dialog).findViewById(R.id.etValue);
        EditText etComment = (EditText) alert(dialog).findViewById(R.id.etComment);

        // Empty amount: the hint text comes back as the error, the dialog stays open.
        clickPositive(dialog);
        // An empty amount shows the field's hint text as the error, and the dialog stays added.
        assertEquals(host.getString(R.string.cashier_certificate_sum_hint), etValue.getError().toString());
        assertTrue(dialog.isAdded());
        assertTrue(host.events.isEmpty());

        // Zero is not above zero.
        etValue.setError(null);
        // The error is cleared before each try, so the next assertion can only pass on an error
        // set by that click.
        etValue.setText("0");
        clickPositive(dialog);
        assertEquals(host.getString(R.string.cashier_accrual_invalid_sum_error), etValue.getError().toString());
        assertTrue(dialog.isAdded());
        assertTrue(host.events.isEmpty());

        // A lone decimal point is not a number either.
        etValue.setError(null);
        // "." gets the same invalid-sum message as zero.
        etValue.setText(".");
        clickPositive(dialog);
        assertEquals(host.getString(R.string.cashier_accrual_invalid_sum_error), etValue.getError().toString());
        assertTrue(host.events.isEmpty());

        // A positive amount with a comment is handed over once and the dialog closes.
        etValue.setText("12.5");
        etComment.setText("чек 17");
        clickPositive(dialog);
        // Exactly one positive event with 12.5 and the comment, and then the dialog is removed.
        assertEquals(1, host.events.size());
        assertEquals("positive 12.5 [чек 17]", host.events.get(0));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void withoutAmountFieldTheSumIsZeroAndTheNegativeButtonReportsOther() {
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        TestDialog dialog = show(host, false, true);
        // With withValue false the amount field is absent, and the sum passed on is 0.
        assertNull(alert(dialog).findViewById(R.id.etValue));
        ((EditText) alert(dialog).findViewById(R.id.etComment)).setText("без суммы");
        clickPositive(dialog);
        assertEquals("positive 0.0 [без суммы]", host.events.get(0));
        assertFalse(dialog.isAdded());

        // A second dialog on the same host. Its negative button adds "other" as the second event.
        dialog = show(host, true, true);
        alert(dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("other", host.events.get(1));
        assertFalse(dialog.isAdded());
    }

    /**
     * An activity that TestDialog does not accept as its listener.
     */
    public static class OtherActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.BritetroTheme_App);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void aHostThatIsNotTheListenerIsRejectedOnAttach() {
        OtherActivity host = Robolectric.setupActivity(OtherActivity.class);
        try {
            // Attaching happens during the immediate commit inside show(), so the exception comes
            // out of show.
            show(host, true, true);
            fail("the dialog attached to a host that does not take its result");
        } catch (IllegalArgumentException expected) {
            // checkListenerIsValid
        }
    }
}
