/*
 * Shows an update prompt whose dialog offers either to open an update page, which page depending
 * on the build, or to postpone. The activity reads a version code and name from its launch intent
 * and creates the dialog only when no fragment with the dialog's tag already exists. Both dialog
 * buttons end by backing out of the activity.
 */
package com.britetro.visual;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.britetro.R;
import com.britetro.app.BritetroAppUtils;

public class ApplicationUpdateActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.application_update);

        // After recreation the fragment manager restores the dialog under this tag, so checking
        // first keeps a second dialog from being shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(UpdateDialog.TAG);
        if (fragment == null)
        {
            int verCode = getIntent().getIntExtra("updatemanager_version_code_extra_key", -1);
            String verName = getIntent().getStringExtra("updatemanager_version_name_extra_key");

            // -1 is the default when the code extra is absent; without it there is nothing to
            // offer, so the activity backs out at once.
            if (verCode != -1)
            {
                UpdateDialog updateDialog = UpdateDialog.createInstance(verCode, verName);
                updateDialog.show(getSupportFragmentManager(), UpdateDialog.TAG);
            }
            else
            {
                onBackPressed();
            }
        }
    }
    
    /*########################################*/

    public static class UpdateDialog extends DialogFragment
    {
        public static final String TAG = "update_fragment_tag";
        
        private DialogInterface.OnClickListener _positiveClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                final String appPackageName = getActivity().getApplication().getPackageName();

                try
                {
                    // Production builds open the store listing through the market scheme; other
                    // builds open a fixed download link in a browser.
                    if(BritetroAppUtils.isProduction())
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                    }
                    else
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://203.0.113.10/app-debug-unaligned.apk")));
                    }
                }
                catch (ActivityNotFoundException e)
                {
                    // When no app handles the market scheme, production falls back to the store's
                    // web page, while a non-production build opens nothing here.
                    if(BritetroAppUtils.isProduction())
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                finally
                {
                    // This runs whether or not an activity was found, closing the dialog and
                    // leaving the activity.
                    dismiss();
                    getActivity().onBackPressed();
                }
            }
        };

        private DialogInterface.OnClickListener _negativeClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                FragmentActivity activity = getActivity();
                // getActivity can return null once the fragment is detached, so the guard skips
                // the back step in that case.
                if(activity != null)
                    activity.onBackPressed();
                
                dismiss();
            }
        };

        public static UpdateDialog createInstance(int versionCode, String versionName)
        {
            UpdateDialog updateDialog = new UpdateDialog();

            Bundle args = new Bundle();
            args.putInt("code", versionCode);
            args.putString("name", versionName);
            updateDialog.setArguments(args);
            
            // Back presses and outside taps cannot close the dialog; only its two buttons can.
            updateDialog.setCancelable(false);
            
            return updateDialog;
        }
        
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // The shown version comes from the name argument set in createInstance.
            String message = "Версия : " + getArguments().getString("name");
            
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getActivity());
            
            builder.setPositiveButton("Обновить", _positiveClickListener).
                    setNegativeButton("Напомнить позже", _negativeClickListener).
                    setMessage(message).setTitle("Доступна новая версия");

            return builder.create();
        }
    }
}
