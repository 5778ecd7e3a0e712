/*
 * Upgrades stored authorization preferences when the app moves on from an older version code.
 * Below 50, a stored account's access and refresh tokens are wrapped in an AuthData, serialized to
 * JSON with Jackson, and written under a new key in the same preferences file; with no stored
 * account, that file is wiped. Otherwise, below 68, a second preferences file is wiped. Only one
 * branch runs per call, and the result is always an empty Bundle.
 */
package com.britetro.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.authorization.AuthData;
import com.britetro.versionmigration.VersionMigrationManager;

public class AuthorizationMigration implements VersionMigrationManager.VersionMigration {

    @Override
    public Bundle performMigration(int from, int to, String fromName, String toName) {
        // Examples: from 40 takes the token branch only, from 60 takes the clear branch only, and
        // from 70 changes nothing.
        if (from < 50) {
            final String AUTH_DATA_PREF = "britetro_authorization_service_preference";
            final String STORE_KEY_EXIST = "is_britetro_account_exists";
            final String STORE_KEY_AUTH_DATA = "authorization_auth_data_key";
            final String STORE_KEY_REFRESH_TOKEN = "refresh_token_auth_key";
            final String STORE_KEY_ACCESS_TOKEN = "access_auth_token";

            SharedPreferences sp = getSharedPreferences(AUTH_DATA_PREF);

            boolean isOldAccountExists = sp.getBoolean(STORE_KEY_EXIST, false);
            if (isOldAccountExists) {
                String accessToken = sp.getString(STORE_KEY_ACCESS_TOKEN, "");
                String refreshToken = sp.getString(STORE_KEY_REFRESH_TOKEN, "");
                int TOKEN_DEFAULT_EXPIRED_TIME = 86400;
                int TOKEN_DEFAULT_EXPIRE_CHECK_TIME = 200;
                // The old storage holds no expiry values, so the fixed defaults 86400 and 200 are
                // passed in.
                AuthData authData = new AuthData(accessToken, refreshToken,
                        TOKEN_DEFAULT_EXPIRED_TIME, TOKEN_DEFAULT_EXPIRE_CHECK_TIME);

                ObjectMapper objectMapper = new ObjectMapper();
                SharedPreferences.Editor editor = sp.edit();
                try {
                    // The old token keys are left in place; only the JSON form is added under the
                    // new key.
                    String authDataString = objectMapper.writeValueAsString(authData);
                    editor.putString(STORE_KEY_AUTH_DATA, authDataString);
                } catch (JsonProcessingException jpex) {
                    //can't serialize authData, the auth data key stays unset
                    Log.d("Britetro_", "can't parse auth data : " + jpex.getMessage());
                }
                // apply() still runs after a serialization failure, which in that case leaves the
                // file unchanged.
                editor.apply();
            } else {
                // With no stored account, every key in this file is removed, including any partial
                // token data.
                sp.edit().clear().apply();
            }
        } else if (from < 68) {
            final String AUTH_USER_INDEP_PREF = "britetro_authorization_user_indep_preference";
            SharedPreferences sp = getSharedPreferences(AUTH_USER_INDEP_PREF);
            sp.edit().clear().apply();
        }
        return Bundle.EMPTY;
    }

    private SharedPreferences getSharedPreferences(String name) {
        // Needs the BritetroApplication singleton to exist already, so this can only run after the
        // application has been created.
        return BritetroApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
