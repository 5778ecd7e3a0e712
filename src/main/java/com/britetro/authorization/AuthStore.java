/*
 * Keeps the app's authorization state in memory and in two SharedPreferences files. The per-user
 * file holds the AuthData JSON and the user JSON, and both reset methods clear it. The other file
 * holds the device id and public key, and neither reset touches it. The constructor calls
 * restore(), which reloads saved AuthData and either re-applies it or clears the per-user data,
 * then rebuilds the user. Applying tokens, a domain change or a reset each replace the cookie
 * store through rebuildCookie(). getIMEI reads its value from the statistics cookie set that
 * rebuildCookie adds.
 */
package com.britetro.authorization;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.britetro.network.cookie.BritetroCookieStore;
import com.britetro.network.cookie.SessionCookieDeserializer;
import com.britetro.network.cookie.SessionCookieSet;
import com.britetro.simpleobject.User;
import com.britetro.utility.network.PartialCookie;
import com.britetro.utility.network.cookie.CookieStore;

import java.io.IOException;
import java.util.Random;

class AuthStore
{
    //========================================================
    // Static fields
    //========================================================

    private static final String sPreferenceFileName = "britetro_authorization_service_preference";
    /**
     * Only the device-id and public-key methods read this file. Neither reset clears it, so these
     * values outlive logout.
     */
    private static final String sUserIndepFileName = "britetro_authorization_user_indep_preference";

    private static final String sStoreKeyUserInfo = "user_info_json_key";
    private static final String sStoreKeyAuthData = "authorization_auth_data_key";

    private static final String sDeviceIdPrefix = "android";
    private static final String sIndepStoreDeviceId = "device_id_key";

    private static final String sIndepStoreKeyPublicKey = "public_key_token";

    //========================================================
    // Fields
    //========================================================

    private Context mContext;
    /**
     * The reset paths set this to User.EMPTY rather than null.
     */
    private User mUserAccount;

    /**
     * Created lazily by getObjectMapper and reused for AuthData. setUser, rebuildUserInfo and
     * rebuildCookie each build their own mapper instead.
     */
    private ObjectMapper mObjectMapper;
    /**
     * rebuildCookie replaces this with a new store and does not mutate the old one. A caller that
     * got the old store from getCookieStore keeps an instance that has been reset.
     */
    private CookieStore mCookieStore;

    /**
     * null means no credentials are held. hasAuthCredentials and both token getters test for this.
     */
    private AuthData mAuthData;
    private String mPublicKey;
    /**
     * Filled lazily by generateDeviceId. Neither reset clears it.
     */
    private String mDeviceId;

    private String mFullMobileDomain;
    private String mMainDomain;

    //========================================================
    // Methods
    //========================================================

    AuthStore(Context context, String fullMobileDomain, String mainDomain)
    {
        mContext = context;
        mFullMobileDomain = fullMobileDomain;
        mMainDomain = mainDomain;
        // Because restore() runs during construction, the cookie store and the user are ready when
        // the constructor returns.
        restore();
    }

    /**
     * Marked for worker threads because the first call may read preferences and Settings.Secure.
     * Later calls return the cached id.
     */
    @WorkerThread
    public String obtainDeviceId()
    {
        if(TextUtils.isEmpty(mDeviceId) == true) {
            generateDeviceId();
        }

        return mDeviceId;
    }

    public boolean hasAuthCredentials()
    {
        return mAuthData != null;
    }

    public void setUser(User userInfo)
    {
        // apply() updates the in-memory preferences at once, so the re-read in finally sees the
        // new JSON. If serialization fails, the re-read keeps whatever user was saved before, or
        // User.EMPTY.
        try {
            final ObjectMapper om = new ObjectMapper();
            final String userInfoJson = om.writeValueAsString(userInfo);
            getFilePreference().edit()
                    .putString(sStoreKeyUserInfo, userInfoJson).apply();
        }catch(JsonProcessingException jpex) {
            Log.d("Britetro_", "user info serialization failed : " + jpex.getMessage());
        }finally {
            rebuildUserInfo();
        }
    }

    /**
     * The tokens are kept in memory even if serialization fails. The write has to come before
     * rebuildCookie, because rebuildCookie reads the auth JSON back from preferences to build the
     * session cookies.
     */
    public void applyAuthData(@NonNull AuthData authData)
    {
        final ObjectMapper objectMapper = getObjectMapper();

        try {
            final String authDataJson = objectMapper.writeValueAsString(authData);
            final SharedPreferences sp = getFilePreference();
            sp.edit().putString(sStoreKeyAuthData, authDataJson).apply();
        }catch(JsonProcessingException jpex) {
            Log.d("Britetro_", "can't parse auth data : " + jpex.getMessage());
        }

        mAuthData = authData;
        rebuildCookie();
    }

    /**
     * Clears only the per-user file. The device id and public key in the other file are kept.
     * rebuildCookie then finds no auth JSON, so it builds no session cookie set.
     */
    public void reset()
    {
        final SharedPreferences preference = getFilePreference();
        preference.edit().clear().apply();

        mUserAccount = User.EMPTY;
        mAuthData = null;

        rebuildCookie();
    }

    /**
     * The domains are set before reset() so that the rebuilt cookie store uses them.
     */
    public void reset(String fullMobileDomain, String mainDomain)
    {
        mFullMobileDomain = fullMobileDomain;
        mMainDomain = mainDomain;
        reset();
    }

    /**
     * Null or empty keys are ignored, so a blank value never overwrites a stored key.
     */
    public void savePublicKey(String pk)
    {
        if(TextUtils.isEmpty(pk) == false) {
            getUserIndepFilePreference().edit()
                    .putString(sIndepStoreKeyPublicKey, pk).apply();
            mPublicKey = pk;
        }
    }

    /**
     * An empty result is not cached, so each call re-reads the file until a key has been saved.
     */
    public String getPublicKey()
    {
        if(TextUtils.isEmpty(mPublicKey) == true) {
            mPublicKey = getUserIndepFilePreference().getString(sIndepStoreKeyPublicKey, "");
        }

        return mPublicKey;
    }

    public String getAccessToken()
    {
        return mAuthData == null ? null : mAuthData.getAccessToken();
    }

    /**
     * Unlike getAccessToken, this returns an empty string instead of null when no credentials are
     * held. A stored AuthData may still carry a null refresh token.
     */
    public String getRefreshToken()
    {
        return mAuthData == null ? "" : mAuthData.getRefreshToken();
    }

    public User getUser()
    {
        return mUserAccount;
    }

    /**
     * Cookies are rebuilt only when either domain actually changed. TextUtils.equals treats two
     * nulls as equal.
     */
    public void changeDomains(String fullMobileDomain, String mainDomain)
    {
        if(TextUtils.equals(mFullMobileDomain, fullMobileDomain) == false ||
                TextUtils.equals(mMainDomain, mainDomain) == false) {
            mFullMobileDomain = fullMobileDomain;
            mMainDomain = mainDomain;
            rebuildCookie();
        }
    }

    /**
     * Looks up MOBILE_APP_DEVICE_ID in the statistics cookie set that rebuildCookie always adds,
     * and returns its encoded value.
     */
    public String getIMEI()
    {
        //TODO cache/lazy init?
        return ((PartialCookie)mCookieStore.getCookieSet("britetro_statistics_cookie")
                .getCookies().get("MOBILE_APP_DEVICE_ID")).getEncodedValue();
    }

    public CookieStore getCookieStore()
    {
        return mCookieStore;
    }

    /**
     * An empty stored string and unreadable JSON both give User.EMPTY.
     */
    private void rebuildUserInfo()
    {
        final String userInfoJson = getUserInfoJson();

        if(TextUtils.isEmpty(userInfoJson) == false) {
            try {
                final ObjectMapper om = new ObjectMapper();
                mUserAccount = om.readValue(userInfoJson, User.class);
            }catch(IOException e) {
                mUserAccount = User.EMPTY;
            }
        }else {
            mUserAccount = User.EMPTY;
        }
    }

    /**
     * Saved AuthData that reads correctly is passed back through applyAuthData, which saves it
     * again and builds the session cookies. Missing or unreadable data takes the clearing path
     * instead.
     */
    private void restore()
    {
        restoreAuthData();
        if(mAuthData == null) {
            clearAuthorizationData();
        }else {
            applyAuthData(mAuthData);
        }
        rebuildUserInfo();
    }

    private String getUserInfoJson()
    {
        final SharedPreferences preference = getFilePreference();
        return preference.getString(sStoreKeyUserInfo, "");
    }

    private void clearAuthorizationData()
    {
        final String pk = getPublicKey();
        getFilePreference()
                .edit().clear()
                .putString(AuthStore.sIndepStoreKeyPublicKey, pk)
                .apply();
        mAuthData = null;
        mUserAccount = User.EMPTY;
        rebuildCookie();
    }

    private void restoreAuthData()
    {
        final SharedPreferences sharedPreferences = getFilePreference();
        final String authDataJson = sharedPreferences.getString(sStoreKeyAuthData, "");

        // A JSON parse failure is treated the same as having no saved data.
        if(TextUtils.isEmpty(authDataJson) == true) {
            mAuthData = null;
        }else {
            try {
                mAuthData = getObjectMapper().readValue(authDataJson, AuthData.class);
            }catch(IOException jpex) {
                Log.d("Britetro_", "fail while deserialize auth object : " + jpex.getMessage());
                mAuthData = null;
            }
        }
    }

    private SharedPreferences getFilePreference()
    {
        return mContext.getSharedPreferences(sPreferenceFileName, Context.MODE_PRIVATE);
    }

    private SharedPreferences getUserIndepFilePreference()
    {
        return mContext.getSharedPreferences(sUserIndepFileName, Context.MODE_PRIVATE);
    }

    private ObjectMapper getObjectMapper()
    {
        if(mObjectMapper == null) {
            mObjectMapper = new ObjectMapper();
        }

        return mObjectMapper;
    }

    /**
     * Resets the old store, then builds a new one for the current domains. The session cookie set
     * is parsed from the same stored AuthData JSON by SessionCookieDeserializer with the main
     * domain. If that parse fails, the new store simply has no session set. The statistics set is
     * added in every case before applyCookie.
     */
    private void rebuildCookie()
    {
        if(mCookieStore != null) {
            mCookieStore.resetCookie();
        }

        mCookieStore = new BritetroCookieStore(mContext, mFullMobileDomain, mMainDomain);
        final SharedPreferences preference = getFilePreference();
        final String json = preference.getString(sStoreKeyAuthData, "");

        if(TextUtils.isEmpty(json) == false) {
            try {
                final ObjectMapper objectMapper = new ObjectMapper();
                final SessionCookieDeserializer scd = new SessionCookieDeserializer(mMainDomain);
                final SessionCookieSet scs = scd
                           .deserialize(objectMapper.getFactory().createParser(json), null);
                mCookieStore.addCookieSet(scs);
            }catch(IOException ioex) {
            }
        }

        //stats cookie
        mCookieStore.addCookieSet("britetro_statistics_cookie");
        mCookieStore.applyCookie();
    }

    /**
     * The id is found in this order: the stored id, then ANDROID_ID, then a value built from the
     * time and a random number. Whichever is found or made is stored, so later calls and app
     * restarts reuse it.
     */
    private void generateDeviceId()
    {
        final SharedPreferences indepPref = getUserIndepFilePreference();
        mDeviceId = indepPref.getString(sIndepStoreDeviceId, "");

        if(TextUtils.isEmpty(mDeviceId) == true) {
            mDeviceId = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            if(TextUtils.isEmpty(mDeviceId) == true) {
                final long currentTime = System.currentTimeMillis();
                Random random = new Random();
                random.setSeed(currentTime);
                final long randomLong = random.nextLong();
                // The fallback is the time in milliseconds followed by a random long seeded with
                // that time. For example, time 5000 and random -42 give "5000-42", since nextLong
                // can be negative.
                mDeviceId = String.valueOf(currentTime).concat(String.valueOf(randomLong));
            }
            indepPref.edit().putString(sIndepStoreDeviceId, mDeviceId).apply();
        }
    }
}
