// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase), which can't run here: the
// app's push token, generated once (random) and kept on the device in SharedPreferences.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public final class FirebaseInstanceId {
    private static final String sPreferenceFile = "com.google.firebase.iid.stand_in";
    private static final String sKeyToken = "token";

    private final Context mContext;

    private FirebaseInstanceId(Context context) {
        mContext = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(currentApplication());
    }

    public synchronized String getToken() {
        SharedPreferences preferences = mContext.getSharedPreferences(sPreferenceFile, Context.MODE_PRIVATE);
        String token = preferences.getString(sKeyToken, null);
        if (token == null) {
            SecureRandom random = new SecureRandom();
            byte[] id = new byte[8];
            byte[] secret = new byte[96];
            random.nextBytes(id);
            random.nextBytes(secret);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            token = Base64.encodeToString(id, flags) + ":" + Base64.encodeToString(secret, flags);
            preferences.edit().putString(sKeyToken, token).commit();
        }
        return token;
    }

    /** Drops the token: the next getToken makes a new one (the app then hears onTokenRefresh). */
    public synchronized void deleteInstanceId() {
        mContext.getSharedPreferences(sPreferenceFile, Context.MODE_PRIVATE).edit().remove(sKeyToken).commit();
    }

    /** The real library learns the app from its own start-up provider; here the process tells it. */
    private static Context currentApplication() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application == null) {
                throw new IllegalStateException("no application in this process");
            }
            return application;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
