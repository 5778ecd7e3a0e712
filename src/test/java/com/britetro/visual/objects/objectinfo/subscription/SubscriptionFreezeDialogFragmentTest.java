/*
 * Checks the subscription freeze dialog's day-count validation by typing into its field and
 * pressing its buttons under Robolectric with Russian resources. show builds a fresh host activity
 * and a ParentFragment, commits the parent at once and shows the dialog in the parent's child
 * fragment manager, so the parent receives onFreezeConfirm and onFreezeCancel. Errors are read
 * from the TextInputLayout around the field. A rejected value leaves the dialog added and the
 * parent's event list empty, while an accepted one records a single event and dismisses the
 * dialog.
 */
package com.britetro.visual.objects.objectinfo.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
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
 * The freeze-days checks of the subscription freeze dialog, driven through the shown dialog and
 * its buttons; the parent fragment receives the result, as on the subscription screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "ru")
public class SubscriptionFreezeDialogFragmentTest {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.BritetroTheme_App);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Records confirmations as "freeze <days>" and cancellations as "cancel", in call order.
     */
    public static class ParentFragment extends Fragment implements SubscriptionFreezeConfirmListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onFreezeConfirm(int daysCount) {
            events.add("freeze " + daysCount);
        }

        @Override
        public void onFreezeCancel() {
            events.add("cancel");
        }
    }

    private ParentFragment mParent;
    private SubscriptionFreezeDialogFragment mDialog;

    private void show(int minDays, int maxDays) {
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        mParent = new ParentFragment();
        // commitNow attaches the parent synchronously, so its child fragment manager is usable on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(mParent, "parent").commitNow();
        // The bounds come from the caller; the tests use 3..10, 0..0 and 1..5.
        mDialog = SubscriptionFreezeDialogFragment.createInstance(host, minDays, maxDays);
        mDialog.show(mParent.getChildFragmentManager(), "freeze");
        mParent.getChildFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog alert() {
        return (AlertDialog) mDialog.getDialog();
    }

    private EditText days() {
        return (EditText) alert().findViewById(R.id.etValue);
    }

    private CharSequence error() {
        // The message sits on the wrapping TextInputLayout, not on the EditText itself.
        return ((TextInputLayout) alert().findViewById(R.id.tilValue)).getError();
    }

    private void enterAndConfirm(String text) {
        days().setText(text);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void daysMustBeGivenPositiveAndWithinTheBoundsBeforeTheFreezeIsConfirmed() {
        show(3, 10);
        String invalid = mDialog.getString(R.string.subscription_freeze_days_invalid_value);

        enterAndConfirm("");
        // String.valueOf turns a null error into "null", so a missing error fails the comparison
        // instead of throwing.
        assertEquals(invalid, String.valueOf(error()));
        enterAndConfirm("0");
        assertEquals(invalid, String.valueOf(error()));

        // Below the minimum: the error names the minimum in days.
        enterAndConfirm("2");
        assertEquals("Не меньше чем на 3 дня", String.valueOf(error()));

        // Above the maximum: the error names the maximum in days.
        enterAndConfirm("11");
        // Under ru resources the noun agrees with the number: 3 takes "дня" while 10 takes "дней",
        // so the messages for both bounds are checked literally.
        assertEquals("Не больше чем на 10 дней", String.valueOf(error()));
        assertTrue(mParent.events.isEmpty());
        assertTrue(mDialog.isAdded());

        // Within the bounds the parent gets the day count once and the dialog closes.
        enterAndConfirm("7");
        assertEquals(1, mParent.events.size());
        assertEquals("freeze 7", mParent.events.get(0));
        assertFalse(mDialog.isAdded());
    }

    @Test
    public void noUpperBoundWhenTheMaximumIsZeroAndCancelReportsToTheParent() {
        // A maximum of 0 leaves no upper bound, so 400 days is accepted.
        show(0, 0);
        enterAndConfirm("400");
        assertEquals("[freeze 400]", mParent.events.toString());
        assertFalse(mDialog.isAdded());

        // A second show creates a new activity and parent, so the events compared below belong
        // only to the new parent.
        show(1, 5);
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel]", mParent.events.toString());
        assertFalse(mDialog.isAdded());
    }
}
