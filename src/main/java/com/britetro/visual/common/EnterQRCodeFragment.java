/*
 * Shows a dialog in which the user types a code and sends it back to the fragment that opened it.
 * The caller must set a target fragment and request code, because the buttons and the keyboard
 * send action all report through getTargetFragment().onActivityResult. On success the text travels
 * under ENTERED_QR_KEY. createCustomView builds the EditText inside onCreateDialog; later
 * lifecycle steps attach the text watcher, sync the send button's enabled state and raise the
 * keyboard. Input is capped at 20 characters, upper-cased and limited to letters, digits and
 * hyphens.
 */
package com.britetro.visual.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class EnterQRCodeFragment extends DialogFragment{

    public static final String ENTERED_QR_KEY = "entered_qr";

    private EditText _enterQRTextView;

    public static EnterQRCodeFragment createInstance(String code) {
        EnterQRCodeFragment eqrcf = new EnterQRCodeFragment();
        Bundle args = new Bundle();
        // Null becomes an empty string, so createCustomView always has a value to set.
        args.putString("code", code==null?"":code);
        eqrcf.setArguments(args);
        return eqrcf;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The custom view has to be built first, because it sets _enterQRTextView, which every
        // later step uses.
        View view = createCustomView();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Dialog dialog = builder.setView(view)
                .setTitle(getString(R.string.enter_qr_dialog_title))
                .setPositiveButton(getString(R.string.enter_qr_dialog_send_button_title), _sendButtonClick)
                .setNegativeButton(getString(R.string.enter_qr_dialog_cancel_button_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Tells the target the dialog was cancelled and passes no data.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                        EnterQRCodeFragment.this.dismiss();
                    }
                })
                .create();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the watcher once by hand so the send button matches any preset text. AlertDialog
        // buttons exist only after the dialog is shown, which is why this is not done in
        // onCreateDialog.
        _codeWatcher.afterTextChanged(_enterQRTextView.getText());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment has already called onCreateDialog by this point, so _enterQRTextView is
        // set even though the returned view comes from the superclass.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        _enterQRTextView.addTextChangedListener(_codeWatcher);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Show the soft keyboard once the input field is laid out
        _enterQRTextView.post(new Runnable() {
            @Override
            public void run() {
                // Focus is requested first because showSoftInput acts on the focused view.
                _enterQRTextView.requestFocusFromTouch();
                InputMethodManager lManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(_enterQRTextView, 0);
            }
        });
    }

    private DialogInterface.OnClickListener _sendButtonClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // An empty field is ignored here. The check matters for the keyboard send action,
            // which does not pass through the disabled button.
            if(!TextUtils.isEmpty(getEnteredQR())){
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getIntentForTarget());
                EnterQRCodeFragment.this.dismiss();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The watcher is removed before teardown so later text changes no longer touch the
        // dialog's button, and the keyboard is hidden while the view is still attached.
        _enterQRTextView.removeTextChangedListener(_codeWatcher);
        Utility.hideSoftKeyboard(getActivity(), _enterQRTextView);
        super.onDestroyView();
    }

    final TextWatcher _codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button is enabled only while the field holds text. getDialog must be the
            // AlertDialog built in onCreateDialog for the cast to hold.
            String text = s==null?"":s.toString();
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(text));
        }
    };

    private String getEnteredQR(){
        return _enterQRTextView.getText().toString();
    }

    private Intent getIntentForTarget(){
        Intent i = new Intent();
        i.putExtra(ENTERED_QR_KEY, getEnteredQR());
        return i;
    }

    private View createCustomView(){
        View v = getActivity().getLayoutInflater().inflate(R.layout.enter_qr_fragment_layout, null);
        _enterQRTextView = (EditText)v.findViewById(R.id.etEnterQR);
        _enterQRTextView.setText(getArguments().getString("code"));

        InputFilter fqr = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Matches a run of up to 20 allowed characters. If the string starts with a
                // disallowed character, find returns an empty match at index 0.
                Pattern ps = Pattern.compile("[a-zA-Z0-9-]{0,20}");

                CharSequence result;

                if (source instanceof SpannableString) {

                    SpannableString sp = (SpannableString) source;

                    // Spanned input is checked one character at a time so its spans can be copied
                    // onto the rebuilt text.
                    StringBuilder sb = new StringBuilder(end - start);

                    for (int i = start; i < end; i++) {
                        char charAt = source.charAt(i);
                        Matcher matcher = ps.matcher(String.valueOf(charAt));
                        matcher.find();
                        if (TextUtils.isEmpty(matcher.group())) {
                            return null;
                        }
                        sb.append(charAt);
                    }

                    SpannableString ss = new SpannableString(sb);
                    TextUtils.copySpansFrom(sp, start, sb.length(), null, ss, 0);

                    return ss;

                } else {

                    // Plain input keeps only its leading run of allowed characters: "AB#C" gives
                    // "AB", and "#AB" gives an empty string, which drops the whole insert.
                    CharSequence subSequence = source.subSequence(start, end);

                    Matcher matcher = ps.matcher(subSequence);

                    matcher.find();

                    return matcher.group();
                }
            }
        };

        // Filters run in array order: the length cap of 20 applies first, then upper-casing, then
        // the character check.
        InputFilter[] filters = new InputFilter[] {new InputFilter.LengthFilter(20), new InputFilter.AllCaps(), fqr};

        _enterQRTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        _enterQRTextView.setFilters(filters);
        _enterQRTextView.setImeOptions(EditorInfo.IME_ACTION_SEND);
        _enterQRTextView.setImeActionLabel("Отправить", EditorInfo.IME_ACTION_SEND);
        _enterQRTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true only for the send action marks it as handled; other actions keep
                // their default handling.
                boolean result = actionId == EditorInfo.IME_ACTION_SEND;
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    // Routes the keyboard action through the same listener as the positive button;
                    // that listener ignores its arguments, so null is passed.
                    _sendButtonClick.onClick(null, 0);
                }
                return  result;
            }
        });

        return v;
    }
}
