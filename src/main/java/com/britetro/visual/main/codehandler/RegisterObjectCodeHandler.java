/*
 * Handles registration of a scanned object code. It builds an intent that opens, in MainActivity,
 * the event fragment for the code's object type and history id. It starts that intent directly, or
 * for a repeat registration shows a dialog that offers it. Any exception is logged and the result
 * of the base CodeRegistrationHandler is returned.
 */
package com.britetro.visual.main.codehandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.britetro.R;
import com.britetro.app.AppComponent;
import com.britetro.app.BritetroApplication;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationHandler;
import com.britetro.multiscan.visual.CodeRegistrationErrorFragment;
import com.britetro.visual.main.MainActivity;
import com.britetro.visual.objects.pager.history.EventFragmentsModule;
import com.britetro.visual.objects.pager.history.EventHistoryDataSourceModule;

import java.util.Map;

import javax.inject.Provider;

public class RegisterObjectCodeHandler extends CodeRegistrationHandler {

    public static final String REGISTER_OBJECT_CODE_NAME = "registerObjectCode";

    /**
     * Prefix that makeIntentToStart joins to the code's URL or to a default history path.
     */
    private String mFullMobileUrl;

    public RegisterObjectCodeHandler(String fullMobileUrl) {
        super(REGISTER_OBJECT_CODE_NAME);

        mFullMobileUrl = fullMobileUrl;
    }

    @Override
    public boolean handle(Context context, CodeRegistration codeRegistration) {
        try {

            CodeRegistration.Data registrationData = codeRegistration.getData();

            // Without data there is nothing to open, so the code is reported as not handled and
            // the base class is not asked.
            if(registrationData == null) {
                return false;
            }

            boolean isRepeatRegistration = registrationData.isRepeatRegistration();

            Intent okIntent = makeIntentToStart(context, registrationData);

            if (isRepeatRegistration) {
                // Needs an activity context; any other context throws ClassCastException, and the
                // catch below turns that into the base handler's result.
                AppCompatActivity appCompatActivity = (AppCompatActivity) context;
                CodeRegistrationErrorFragment dialog = CodeRegistrationErrorFragment.
                        createInstance(context.getString(R.string.code_repeat_go_to_page),
                                context.getString(R.string.code_repeat_message), okIntent);

                dialog.show(appCompatActivity.getSupportFragmentManager(), "register_handler_fragment");
            } else {
                context.startActivity(okIntent);
            }

            return true;
        } catch (Exception e) {
            Log.d("Britetro_", e.getMessage());
            return super.handle(context, codeRegistration);
        }
    }

    public Intent makeIntentToStart(Context context, CodeRegistration.Data registrationData) {

        int objectType = registrationData.getObjectType();
        long historyId = registrationData.getHistoryId();
        String url = registrationData.getUrl();

        String objectName = registrationData.getObjectName();

        // Falls back to the generic product title when the object has no name.
        String titleName = TextUtils.isEmpty(objectName) ?
                context.getString(R.string.product_info_title) : objectName;

        // Example: with an empty URL and history id 42, the prefix is followed by
        // "/event/history/?id=42"; a non-empty URL is appended as given.
        String fullUrl = mFullMobileUrl + (TextUtils.isEmpty(url) ? "/event/history/?id=" + historyId : url);

        AppComponent appComponent = ((BritetroApplication) context.getApplicationContext()).getAppComponent();

        Map<Integer, Provider<Fragment>> fragments = appComponent.eventListComponent()
                .fragmentComponent(new EventFragmentsModule.Builder(titleName, historyId).url(fullUrl).build(),
                        new EventHistoryDataSourceModule(historyId)).fragments();

        // If no provider is registered for the type, get returns null and this line throws; handle
        // catches that.
        Fragment fragment = fragments.get(objectType).get();

        Class fragmentClass = fragment.getClass();

        return createFragmentIntent(context, fragmentClass, fragment.getArguments());
    }

    /**
     * Packs the fragment class name and arguments under the same action and keys the other
     * handlers in this package use.
     */
    private Intent createFragmentIntent(Context context, Class fragmentClass, Bundle arguments) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("com.britetro.main.ACTION_START_FRAGMENT");
        intent.putExtra("key_fragment_instance_arguments", arguments);
        intent.putExtra("key_fragment_class_name", fragmentClass.getCanonicalName());

        return intent;
    }
}
