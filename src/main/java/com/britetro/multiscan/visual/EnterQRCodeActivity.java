/*
 * Hosts exactly one dialog, picked by the KEY_ACTION intent extra, and hands the outcome back to
 * the caller as an activity result. ACTION_ENTER_QR_CODE shows EnterQRCodeFragment, which reports
 * back through onCodeEntered and onCodeCancel. ACTION_SUPPORT_QR_CODE shows
 * NotSupportedCodeDialogFragment for the parcelled code, which reports back through onCancel and
 * onProceed. Each callback sets a result and finishes, and any other action cancels at once.
 */
package com.britetro.multiscan.visual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.britetro.R;
import com.britetro.multiscan.CodeRegistration;

/**
 * Used to support non-scannable qr codes.
 */
public class EnterQRCodeActivity extends AppCompatActivity implements EnterQRCodeFragment.CodeFragmentListener,
        NotSupportedCodeDialogFragment.OnDialogDone {
    static final public String KEY_ENTERED_CODE = "entered_qr";
    /**
     * Read with a default of -1, which matches neither action and falls into the cancel branch.
     */
    static final public String KEY_ACTION = "com.qolik.multiscan.KEY_ACTION";
    static final public int ACTION_ENTER_QR_CODE = 1;
    static final public int ACTION_SUPPORT_QR_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while the dialog is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.enter_qr_code_activity_layout);
        if (savedInstanceState != null) {
            // The dialog fragment is restored by the fragment manager.
            return;
        }
        int action = getIntent().getIntExtra(KEY_ACTION, -1);
        switch (action) {
            case ACTION_ENTER_QR_CODE:
                createEnterQRCodeDialog();
                break;
            case ACTION_SUPPORT_QR_CODE:
                // The code is read under a literal key that the launching side has to use as well.
                CodeRegistration code = getIntent().getParcelableExtra("code_registration_key");
                createNotSupportedCodeDialog(code);
                break;
            default:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void createEnterQRCodeDialog() {
        EnterQRCodeFragment.createInstance(null).show(getSupportFragmentManager(), "enter_qr_code");
    }

    private void createNotSupportedCodeDialog(CodeRegistration data) {
        DialogFragment nsFragment = NotSupportedCodeDialogFragment.createInstance(data);
        nsFragment.show(getSupportFragmentManager(), "not_supported_fragment");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCodeEntered(String code) {
        Intent data = new Intent();
        data.putExtra(KEY_ENTERED_CODE, code);
        // The caller reads the entered text back under KEY_ENTERED_CODE.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCodeCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCancel() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onProceed() {
        // Ends with RESULT_OK and no data extras.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
