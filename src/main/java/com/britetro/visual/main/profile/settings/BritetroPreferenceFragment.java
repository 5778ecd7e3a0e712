/*
 * Shows the app's settings screen, removes the top-level entries named in its arguments, and keeps
 * the auto-city switch in line with the device's location state. Turning the switch off calls
 * checkAndSetManuallyCity, which either goes through the fine-location permission flow or sends a
 * location-settings request whose PreferenceCityResultCallback sets the switch's final value. The
 * mIsCallbackInUse flag is shared by the whole flow. It is set while a rationale dialog,
 * permission request, settings request or resolution screen is pending, and it is cleared by
 * whichever callback ends that step. onDestroyView cancels a pending request and detaches the
 * switch listener.
 */
package com.britetro.visual.main.profile.settings;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.location.UserLocationManager;
import com.britetro.simpleobject.place.City;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.utility.LocationUtility;
import com.britetro.visual.help.HelpManager;

import java.util.ArrayList;

/**
 * Settings screen built from R.xml.britetro_preference. Keys passed in the arguments are removed
 * from the root screen. Turning the auto-city switch off starts a permission check and then a
 * location-settings check.
 */
public class BritetroPreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Argument key for the list of preference keys to drop from the root screen;
     * BritetroToolbarPreferenceFragment stores its list under the same key and passes it on
     * unchanged.
     */
    public static final String KEY_PREFERENCE_CATEGORY_REMOVE_KEYS = "key_preference_category_keys_to_remove";
    /**
     * Request code for the fine-location permission; onRequestPermissionsResult continues to the
     * settings check only for results carrying this code.
     */
    private final static int mRequestCodeFineLocationPermission = 9;

    /**
     * While true, checkAndSetManuallyCity returns at once, so toggling the switch again during a
     * pending dialog or request does not start a second one.
     */
    private boolean mIsCallbackInUse = false;

    private ArrayList<String> mKeysToRemove;
    private TwoStatePreference mManuallyCityPreference;
    private CityPreference mCityPreference;
    private Dialog mRationallyDialog;
    /**
     * Kept so cancelLocationResult can cancel the previous settings check before a new one starts
     * and when the view goes away.
     */
    private PendingResult<LocationSettingsResult> mLocationPr;

    UserLocationManager mLocationManager;
    HelpManager mHelpManager;

    /**
     * Both managers come from the application component at construction, so they are ready before
     * onCreate and in every later callback.
     */
    public BritetroPreferenceFragment() {
        mLocationManager = BritetroApplication.getInstance().getAppComponent().locationManager();
        mHelpManager = BritetroApplication.getInstance().getAppComponent().helpManager();
    }

    /**
     * keysToRemove may be null; onCreate turns a null list into an empty one.
     */
    public static BritetroPreferenceFragment createInstance(ArrayList<String> keysToRemove) {
        BritetroPreferenceFragment fragment = new BritetroPreferenceFragment();

        Bundle args = new Bundle();
        args.putStringArrayList(KEY_PREFERENCE_CATEGORY_REMOVE_KEYS, keysToRemove);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because PreferenceFragmentCompat.onCreate calls
        // onCreatePreferences, which iterates this list; it must already be non-null by then.
        mKeysToRemove = getArguments().getStringArrayList(KEY_PREFERENCE_CATEGORY_REMOVE_KEYS);
        if (mKeysToRemove == null)
            mKeysToRemove = new ArrayList<>();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mManuallyCityPreference = (TwoStatePreference) findPreference(getString(R.string.location_auto_city_pref_key));
        // The listener on this switch is the only entry point into the location checks from the
        // UI.
        mManuallyCityPreference.setOnPreferenceChangeListener(mOnAutoCityChangeListener);

        mCityPreference = (CityPreference) findPreference(getString(R.string.location_prefered_city_pref_key));
        refreshCityIfNotSet();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.britetro_preference);

        // Removal is done on the root screen, so each key should name a direct child of it, such
        // as a category.
        if (!mKeysToRemove.isEmpty())
            for (String key : mKeysToRemove)
                getPreferenceScreen().removePreference(findPreference(key));

        String helpKey = getString(R.string.help_about_category_key);
        // The help click handler is attached only when the help category was not among the removed
        // keys.
        if (!mKeysToRemove.contains(helpKey)) {
            Preference help = findPreference(getString(R.string.help_about_pref_key));
            help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The stepper opens with false as its second argument, and returning true
                    // marks the click as handled.
                    startActivity(mHelpManager.createStepperIntent(getActivity(), false));
                    return true;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling first also clears the busy flag, so a pending settings result does not reach
        // the callback after the view is gone.
        cancelLocationResult();

        mManuallyCityPreference.setOnPreferenceChangeListener(null);

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 6 matches the resolution started in PreferenceCityResultCallback. Whatever
            // the user chose, only the busy flag is cleared and the switch keeps its value.
            case 6: {
                switch (resultCode) {
                    default: {
                        mIsCallbackInUse = false;
                    }
                }
            }
            break;

            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cleared for every result, so a denial or a foreign request code also allows the next
        // check.
        mIsCallbackInUse = false;

        // Only a granted result for code 9 continues. The check is repeated with dialogs on, and
        // since the permission is now present it takes the settings-request branch; anything else
        // goes to the default handling.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == mRequestCodeFineLocationPermission)
            checkAndSetManuallyCity(true);
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only a false value, meaning the switch was turned off, starts a check. The method returns
     * false in that case and true when the switch was turned on, which needs no check.
     */
    private boolean refreshManuallyCity(boolean newValue, boolean showDialogs) {
        if (!newValue) {
            checkAndSetManuallyCity(showDialogs);
            return false;
        }

        return true;
    }

    /**
     * Without the permission, showDialogs decides everything: if false, nothing happens and the
     * switch keeps its value; if true, the rationale dialog appears when the system asks for one,
     * and otherwise the permission is requested directly. With the permission, the Google API
     * client is connected and the current settings are checked against the manager's request.
     */
    private void checkAndSetManuallyCity(boolean showDialogs) {
        if (mIsCallbackInUse)
            return;

        // This also clears the busy flag, and cancelling the earlier result means only the newest
        // request's callback can change the switch.
        cancelLocationResult();

        if (!LocationUtility.isFineLocationPermissionGranted(getContext())) {
            if (showDialogs) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                    showLocationPermissionRationally();
                else
                    requestLocationPermissions();
            }
        }

        else {
            // перед отправкой запроса на включение нужно проверить что сервисы локации вообще доступны (в нашем случае через гуглклиент)
            mIsCallbackInUse = true;

            GoogleApiClient client = mLocationManager.obtainGoogleApiClient();

            client.connect();

            mLocationPr = LocationServices.SettingsApi.checkLocationSettings(client, mLocationManager.getSettingsRequest());
            // The callback gets the same showDialogs value, so a silent check never opens the
            // resolution screen or a snackbar.
            mLocationPr.setResultCallback(new PreferenceCityResultCallback(showDialogs));
        }
    }

    /**
     * The flag is set before the dialog appears, and an older dialog is dismissed so only one is
     * shown. Cancel clears the flag; the positive button moves on to the permission request, which
     * keeps the flag set until the result arrives. Because the dialog is not cancelable, the back
     * key cannot close it without clearing the flag.
     */
    private void showLocationPermissionRationally() {
        mIsCallbackInUse = true;

        if (mRationallyDialog != null)
            mRationallyDialog.dismiss();

        mRationallyDialog = new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle(R.string.location_auto_city_rationally_title)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIsCallbackInUse = false;
                    }
                })
                .setPositiveButton(R.string.default_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { requestLocationPermissions(); }
                })
                .setMessage(R.string.location_auto_city_rationally)
                .setCancelable(false)
                .create();

        mRationallyDialog.show();
    }

    /**
     * The flag stays set until onRequestPermissionsResult clears it.
     */
    private void requestLocationPermissions() {
        mIsCallbackInUse = true;

        requestPermissions(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                mRequestCodeFineLocationPermission
        );
    }

    private void cancelLocationResult() {
        mIsCallbackInUse = false;

        if (mLocationPr != null)
            mLocationPr.cancel();
    }

    /**
     * If the user has not picked a city, the summary shows the name of the city the location
     * manager currently reports.
     */
    private void refreshCityIfNotSet() {
        City prefCity = mCityPreference.getSelectedCity();
        if (prefCity == null)
            mCityPreference.setSummary(mLocationManager.getLocationCity().name);
    }

    /**
     * Always accepting the change stores the user's value at once. The location callback may later
     * override it: for example, the switch is turned off, the result is
     * SETTINGS_CHANGE_UNAVAILABLE, and setChecked(true) turns it back on.
     */
    private final Preference.OnPreferenceChangeListener mOnAutoCityChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            refreshManuallyCity((Boolean) newValue, true);
            return true;
        }
    };

    // чтобы узнать включены ли службы геолокации или нет, нужно послать запрос этому listener'у
    // если это не возможно, система покажет диалог, которой попросит включить службы
    // а мы обрабатываем ответ пользователя на confirmation для системы, в onActivityResult
    private class PreferenceCityResultCallback implements ResultCallback<LocationSettingsResult> {

        /**
         * Copied from the check that created this callback; it controls only the resolution screen
         * and the snackbar, not the value given to the switch.
         */
        private boolean mShowDialogs;

        public PreferenceCityResultCallback(boolean showDialogs) {
            mShowDialogs = showDialogs;
        }

        @Override
        public void onResult(LocationSettingsResult result) {
            Status status = result.getStatus();
            // SUCCESS confirms the switch is off. RESOLUTION_REQUIRED opens the system screen when
            // dialogs are allowed, and otherwise turns the switch back on.
            // SETTINGS_CHANGE_UNAVAILABLE turns it back on. Any other code leaves the switch as it
            // is.
            switch (status.getStatusCode()) {
                // успешный результат запроса
                case LocationSettingsStatusCodes.SUCCESS: {
                    mManuallyCityPreference.setChecked(false);
                }
                break;

                // настройки устройства неудовлетворительны, возможно получится исправить
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                    if (mShowDialogs) {
                        // The return skips the flag reset at the end, so the flag stays set until
                        // this fragment's onActivityResult gets code 6. If the intent cannot be
                        // sent, the switch keeps its value and the flag is cleared below.
                        try {
                            // отобразить системный диалог включения сервисов локации
                            startIntentSenderForResult(status.getResolution().getIntentSender(), 6, null, 0, 0, 0, null);
                            // результат обработается в onActivityResult
                            return;
                        } catch (IntentSender.SendIntentException e) {
                            //ignore
                        }
                    }
                    else {
                        // The settings do not satisfy the request and no prompt is allowed, so
                        // automatic city selection is turned back on.
                        mManuallyCityPreference.setChecked(true);
                    }
                }
                break;

                // настройки устройства неудовлетворительны и не исправимы
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                    mManuallyCityPreference.setChecked(true);

                    // The snackbar needs a view, and this callback can arrive after the view has
                    // been torn down.
                    if (mShowDialogs && getView() != null)
                        VisualUtility.snackbarWithDismissOnClick(getView(), getString(R.string.location_services_are_not_available)).show();
                }
                break;
            }

            // Reached in every case except a resolution screen that was started successfully, so
            // the next toggle can start a new check.
            mIsCallbackInUse = false;
        }
    }
}
