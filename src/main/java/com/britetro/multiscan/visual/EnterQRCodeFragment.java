/*
 * Shows a non-cancelable dialog where the user types a code of up to 20 letters, digits or
 * hyphens, which are upper-cased as typed. The host activity must implement CodeFragmentListener,
 * which is checked in onAttach; Send passes the text to onCodeEntered and Cancel calls
 * onCodeCancel. onCreateDialog builds the custom view first and stores the EditText, and the later
 * lifecycle methods depend on that field. A text watcher enables Send only while the field is
 * non-empty, and the keyboard's send action goes through the same click handler.
 */
package com.britetro.multiscan.visual;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.utility.utility.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnterQRCodeFragment extends DialogFragment {
    public final static String ENTERED_QR_KEY = "entered_qr";

    private EditText _enterQRTextView;
    /**
     * Ignores empty input and leaves the dialog open; the dialogInterface argument is unused, so
     * the keyboard path can pass null.
     */
    private DialogInterface.OnClickListener _sendButtonClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialogInterface, int i) {
            if (!TextUtils.isEmpty(getEnteredQR())) {
                ((CodeFragmentListener)getActivity()).onCodeEntered(getEnteredQR());
                dismiss();
            }
        }
    };

    /**
     * A null code is stored as "", so the field always gets a non-null prefill string.
     */
    public static EnterQRCodeFragment createInstance(String code) {
        EnterQRCodeFragment eqrcf = new EnterQRCodeFragment();
        Bundle args = new Bundle();
        args.putString("code", code == null ? "" : code);
        eqrcf.setArguments(args);
        return eqrcf;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time rather than with a ClassCastException at the first button press.
        if (!(activity instanceof CodeFragmentListener)) {
            throw new IllegalArgumentException(
                    "activity must implement " + CodeFragmentListener.class);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = createCustomView();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back presses and outside taps won't dismiss the dialog, so it closes only through Send,
        // Cancel or the keyboard send action.
        setCancelable(false);
        Dialog dialog = builder.setView(customView).
                setTitle(getString(R.string.enter_qr_dialog_title)).
                setPositiveButton(getString(R.string.enter_qr_dialog_send_button_title), _sendButtonClick).
                setNegativeButton(getString(R.string.enter_qr_dialog_cancel_button_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((CodeFragmentListener)getActivity()).onCodeCancel();
                        dismiss();
                    }
                }).create();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog's buttons exist only once DialogFragment has shown it in onStart, which is
        // why this refresh can't run earlier.
        _codeWatcher.afterTextChanged(_enterQRTextView.getText()); // refresh the send button state now that the dialog is shown
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The watcher is attached here and removed in onDestroyView, which keeps the pair balanced
        // across view re-creation.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        _enterQRTextView.addTextChangedListener(_codeWatcher);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting defers the focus and keyboard request until the view is attached; the
        // getActivity() check skips it if the fragment was detached in the meantime.
        _enterQRTextView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    _enterQRTextView.requestFocusFromTouch();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(_enterQRTextView, 0);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Also hides the keyboard that onActivityCreated opened.
        _enterQRTextView.removeTextChangedListener(_codeWatcher);
        Utility.hideSoftKeyboard(getActivity(), _enterQRTextView);
        super.onDestroyView();
    }

    final TextWatcher _codeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text;
            if (s == null) {
                text = "";
            } else {
                text = s.toString();
            }

            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE ).setEnabled(!TextUtils.isEmpty(text));
        }
    };

    private String getEnteredQR() {
        return _enterQRTextView.getText().toString();
    }

    private View createCustomView() {
        // Inflated with no parent, because the AlertDialog builder hosts the view.
        View customView = getActivity().getLayoutInflater().inflate(R.layout.enter_qr_fragment_layout, null);
        EditText etQR = (EditText) customView.findViewById(R.id.etEnterQR);
        _enterQRTextView = etQR;
        // Set before the filters are installed below, so the prefilled value bypasses them.
        _enterQRTextView.setText(getArguments().getString("code"));

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                CharSequence result = null;
                // The pattern can match empty, so find() always matches at the start and group()
                // is the leading run of allowed characters, at most 20 of them.
                Pattern pattern = Pattern.compile("[a-zA-Z0-9-]{0,20}");

                // Spanned input (for example IME text with composing spans) is rebuilt character
                // by character so that its spans can be copied over.
                if (charSequence instanceof SpannableString) {
                    StringBuilder sb = new StringBuilder(i1 - i);
                    for (
                            int offset = i;
                            offset < i1;
                            offset++) {
                        char currentChar = charSequence.charAt(offset);
                        Matcher matcher = pattern.matcher(String.valueOf(currentChar));
                        matcher.find();
                        // An empty match means the character is not allowed.
                        if (TextUtils.isEmpty(matcher.group())) {
                            // Like plain input, only the leading run of allowed characters stays.
                            break;
                        } else {
                            sb.append(currentChar);
                        }
                    }

                    SpannableString editable = new SpannableString(sb);
                    result = editable;
                    // Copies the spans of source range [i, i + sb.length()) onto the result,
                    // starting at offset 0.
                    TextUtils.copySpansFrom((Spanned) charSequence, i, i + sb.length(),
                            null, editable, 0);
                } else {
                    CharSequence recivedSequence = charSequence.subSequence(i, i1);
                    Matcher matcher = pattern.matcher(recivedSequence);
                    matcher.find();
                    // For example, "AB_C" gives "AB" and "_AB" gives "".
                    result = matcher.group();
                }

                return result;
            }
        };

        // Filters run in order, each taking the previous output: "ab-c!" is capped at 20 chars,
        // upper-cased to "AB-C!", then cut to "AB-C".
        InputFilter[] inputFilters = new InputFilter[] {
                new InputFilter.LengthFilter(20),
                new InputFilter.AllCaps(),
                filter
        };
        // The filter variation leaves out input features meant for ordinary prose.
        etQR.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        etQR.setFilters(inputFilters);
        etQR.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Sets the label shown on the keyboard's action key for the send action.
        etQR.setImeActionLabel("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c", EditorInfo.IME_ACTION_SEND);

        etQR.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard send action behaves like the Send button and is consumed; other
                // actions fall back to default handling.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    _sendButtonClick.onClick(null, 0);
                    return true;
                }

                return false;
            }
        });
        return customView;
    }

    /**
     * Callbacks the host activity must provide; onAttach enforces this.
     */
    public interface CodeFragmentListener {
        void onCodeEntered(String code);

        void onCodeCancel();
    }
}
