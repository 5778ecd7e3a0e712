/*
 * Hosts the login form and returns RESULT_OK once an account exists, or RESULT_CANCELED when the
 * user dismisses the multiple-account alert. If an account already exists at creation, only the
 * non-cancelable alert is shown, and its OK button finishes with a cancel. Otherwise it adds the
 * form on a fresh start, requests phone state permission and shows any message passed in the
 * intent. onResume finishes with success whenever an account has appeared and no alert has been
 * shown.
 */
package com.britetro.visual.authorization;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.authorization.Authorization;

import javax.inject.Inject;

public class LoginActivity extends AppCompatActivity implements DialogInterface.OnClickListener{
	/**
	 * Only KEY_MESSAGE is read in this class.
	 */
	public static final String KEY_LOGIN = "com.britetro.account.KEY_LOGIN";
	public static final String KEY_PASSWORD = "com.britetro.account.KEY_PASSWORD";
	public static final String KEY_MESSAGE = "com.britetro.login_activity.MESSAGE";

	/**
	 * Matched in onRequestPermissionsResult to recognise this activity's own permission request.
	 */
	private static final int sRequestCodeGrandPermission = 1;

	public static final int REQUEST_RECOVERY = 2;

	public static final int RESULT_ACCOUNT_EXIST = 200;

	@Inject Authorization mAuthorization;
	/**
	 * Set by showAlertDialog; while true, onResume does not check for an account.
	 */
	private boolean _isAlertShowing = false;
	private AlertDialog mAlertDialog;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Injection must come before isAccountExists below, which reads the injected field.
		BritetroApplication.getInstance().authComponent().inject(this);
		setContentView(R.layout.login_activity_layout);

        if(mAuthorization.isAccountExists()) {
            // Passing this routes OK to onClick, which cancels; the intent message alert passes
            // null, so its OK only closes the dialog.
            showAlertDialog(getString(R.string.login_multiply_account_error), this);
        } else {
            startLoginActivity(icicle);

            // Requested on every creation while not granted; a grant leads to mAuthorization.reset
            // in the callback.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE }, sRequestCodeGrandPermission);
            }

            String message = getIntent().getStringExtra(KEY_MESSAGE);
            if(!TextUtils.isEmpty(message)) {
                showAlertDialog(message, null);
            }
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        if(!_isAlertShowing)
            setResultOkIfAccountExists();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == sRequestCodeGrandPermission) {
            // Only a single granted result resets authorization; a denial or an empty result does
            // nothing.
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mAuthorization.reset();
            }
        }
    }

    private void setResultOkIfAccountExists() {
        if(mAuthorization.isAccountExists()) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

	public void onLoginSuccess() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void startLoginActivity(Bundle icicle) {
        // On recreation the fragment manager restores the existing form, so adding it again would
        // stack a second copy.
        if(icicle == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.login_frame, UserLoginForm.createInstance()).commit();
	}

    private void showAlertDialog(String message, DialogInterface.OnClickListener onClickListener) {
        _isAlertShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", onClickListener);
        // Not cancelable, so the dialog closes only through its OK button.
        builder.setCancelable(false);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a visible alert so it does not outlive the activity's window.
        if(mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the multiple-account alert uses this listener, so OK there ends the activity with a
        // cancel.
        setResult(LoginActivity.RESULT_CANCELED);
        finish();
    }
}
