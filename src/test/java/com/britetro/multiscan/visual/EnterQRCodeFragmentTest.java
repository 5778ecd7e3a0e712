/*
 * Exercises EnterQRCodeFragment on its own, inside a bare AppCompatActivity that records listener
 * callbacks as strings. show creates and shows the dialog fragment, then flushes pending
 * transactions and the main looper so the AlertDialog and its field exist before a test reads
 * them. The first test covers the input filter: upper-casing, cutting at the first disallowed
 * character, and a limit of twenty characters. The second covers the send button's enabled state,
 * the keyboard send ignoring empty input, and which callback each button delivers.
 */
package com.britetro.multiscan.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
 * The hand-entry dialog of the scanner: what its input filter lets into the field, when send is
 * enabled, and what reaches the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EnterQRCodeFragmentTest {

    /**
     * Public and static so Robolectric can create it. It implements the listener that the fragment
     * reports to.
     */
    public static class HostActivity extends AppCompatActivity implements EnterQRCodeFragment.CodeFragmentListener {
        /**
         * Callbacks are appended in order, so tests can check both the position and the count.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, since AppCompat dialogs need an AppCompat
            // theme.
            setTheme(R.style.BritetroTheme_App);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCodeEntered(String code) {
            events.add("entered " + code);
        }

        @Override
        public void onCodeCancel() {
            events.add("cancel");
        }
    }

    private static EnterQRCodeFragment show(HostActivity host, String code) {
        EnterQRCodeFragment fragment = EnterQRCodeFragment.createInstance(code);
        fragment.show(host.getSupportFragmentManager(), "enter_qr_code");
        // executePendingTransactions commits the show now, and idling the looper lets the dialog
        // finish appearing.
        host.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    private static AlertDialog alert(EnterQRCodeFragment fragment) {
        // The dialog is an AlertDialog, which gives access to its buttons and content views.
        return (AlertDialog) fragment.getDialog();
    }

    private static EditText field(EnterQRCodeFragment fragment) {
        return (EditText) alert(fragment).findViewById(R.id.etEnterQR);
    }

    @Test
    public void filterUpperCasesAndKeepsOnlyTheLeadingRunOfAllowedCharactersUpToTwenty() {
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        EnterQRCodeFragment fragment = show(host, null);
        EditText et = field(fragment);

        et.setText("ab-1?c");
        // In "ab-1?c", a, b, the dash and 1 are kept and upper-cased. The ? ends the run, so the c
        // after it is dropped too.
        assertEquals("AB-1", et.getText().toString());

        et.setText("?AB");
        // A disallowed first character leaves the field empty.
        assertEquals("", et.getText().toString());

        // Styled (pasted) text goes the same way.
        et.setText(new SpannableString("ab?c"));
        assertEquals("AB", et.getText().toString());

        et.setText("0123456789abcdefghijKLMN");
        // Twenty-four characters go in and the first twenty are kept, upper-cased.
        assertEquals("0123456789ABCDEFGHIJ", et.getText().toString());
    }

    @Test
    public void sendIsEnabledOnlyWithTextAndHandsTheCodeToTheHost() {
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        EnterQRCodeFragment fragment = show(host, null);
        Button send = alert(fragment).getButton(DialogInterface.BUTTON_POSITIVE);
        EditText et = field(fragment);

        // With the field empty at the start, send is disabled.
        assertFalse(send.isEnabled());
        et.setText("x7-k");
        assertTrue(send.isEnabled());
        et.setText("");
        assertFalse(send.isEnabled());

        // The keyboard's send key ignores empty input and keeps the dialog open.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Idling lets any posted dismissal run before the state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(host.events.isEmpty());
        assertTrue(fragment.isAdded());

        et.setText("x7-k");
        send.performClick();
        ShadowLooper.idleMainLooper();
        // The host receives the filtered, upper-cased code.
        assertEquals("entered X7-K", host.events.get(0));
        assertFalse(fragment.isAdded());

        // A second instance with a preset code; cancel is reported even though the field has text.
        fragment = show(host, "A1");
        alert(fragment).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("cancel", host.events.get(1));
        // Exactly two events, so the earlier empty send added nothing.
        assertEquals(2, host.events.size());
        assertFalse(fragment.isAdded());
    }
}
