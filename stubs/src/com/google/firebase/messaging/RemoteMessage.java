// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), which can't
// run here: a push as it arrives, the extras of the push Intent. "from" is the sender; the other
// string extras, less the reserved google./gcm. keys and collapse_key, are the data map.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle mBundle;
    private Map<String, String> mData;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    public Map<String, String> getData() {
        if (mData == null) {
            Map<String, String> data = new HashMap<>();
            for (String key : mBundle.keySet()) {
                Object value = mBundle.get(key);
                if (value instanceof String && !key.equals("from") && !key.equals("collapse_key")
                        && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                    data.put(key, (String) value);
                }
            }
            mData = Collections.unmodifiableMap(data);
        }
        return mData;
    }
}
