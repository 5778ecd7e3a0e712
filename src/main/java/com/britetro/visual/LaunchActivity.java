/*
 * Routes app start: the first launch shows a help stepper, then the login screen if no account
 * exists, and finally the main screen. Each step is started for a result, and onActivityResult
 * moves to the next step. This activity finishes once the main screen is opened or when login is
 * not completed.
 */
package com.britetro.visual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.authorization.Authorization;
import com.britetro.visual.authorization.LoginActivity;
import com.britetro.visual.help.HelpManager;
import com.britetro.visual.main.MainActivity;

public class LaunchActivity extends Activity
{
    private static final String TAG = "Britetro_launch_activity";

    public static final String KEY_EXIT_REASON = "com.britetro.launch_activity.MESSAGE";
    public static final int REQUEST_AUTH = 222;
    private static final int sRequestCodeStepper = 2;

    Authorization mAuthorization;
    HelpManager mHelpManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so that it applies to the views inflated from the
        // layout.
        setTheme(R.style.BritetroTheme_App);
        super.onCreate(savedInstanceState);

        mAuthorization = BritetroApplication.getInstance().authComponent().service();
        mHelpManager = BritetroApplication.getAppComponent(this).helpManager();

        setContentView(R.layout.launch_layout);

        if(savedInstanceState != null)
        {
            // Recreated: the screen launched before is still on top and its result arrives in
            // onActivityResult.
            return;
        }

        if(mHelpManager.isStepperWasShowed())
        {
            launchFromAuthorization();
        }
        else
        {
            launchFromHelpStepper();
        }
    }

    /*########################################*/

    private void launchFromHelpStepper()
    {
        Intent stepperStarter = mHelpManager.createStepperIntent(LaunchActivity.this, true);
        startActivityForResult(stepperStarter, sRequestCodeStepper);
    }

    private void launchFromAuthorization()
    {
        if (!mAuthorization.isAccountExists())
        {
            // A value of 2 adds the password-changed message; 1, a missing extra (-1) or any other
            // value leaves the message empty.
            int exitReason = getIntent().getIntExtra(KEY_EXIT_REASON, -1);

            String message = "";
            switch (exitReason)
            {
                case 1:
                    // no message
                    break;

                case 2:
                    message = getString(R.string.login_password_was_changed);
                    break;
            }

            Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
            intent.putExtra("com.britetro.login_activity.MESSAGE", message);
            startActivityForResult(intent, REQUEST_AUTH);
        }
        else
        {
            startMainActivity();
        }
    }

    /*########################################*/

    private void startMainActivity()
    {
        Intent mainIntent = new Intent(LaunchActivity.this, MainActivity.class);
        // All launch extras are copied over and replace the new intent's own, so data passed to
        // this screen reaches the main screen.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(getIntent() != null)
        {
            Bundle extras = getIntent().getExtras();
            if(extras != null)
            {
                mainIntent.replaceExtras(extras);
            }
        }

        startActivity(mainIntent);
        // Finishing removes this screen, so pressing back on the main screen does not return here.
        finish();
    }

    /*########################################*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_AUTH)
        {
            // A cancelled or failed login closes this screen instead of opening the main one.
            if(resultCode == RESULT_OK)
            {
                startMainActivity();
            }
            else
            {
                finish();
            }
        }
        else if(requestCode == sRequestCodeStepper)
        {
            // The stepper's result code is ignored; whatever it returns, the flow moves on to the
            // authorization check.
            launchFromAuthorization();
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
