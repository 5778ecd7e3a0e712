/*
 * Base for named handlers of a CodeRegistration. The constructor rejects an empty name, and the
 * default handle returns false. EmptyCodeRegistrationHandler overrides handle to log a message and
 * return true.
 */
package com.britetro.multiscan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public abstract class CodeRegistrationHandler {
    protected String mHandlerName;

    public CodeRegistrationHandler(String handlerName) {
        // A null or empty name throws IllegalArgumentException, so getHandlerName never returns an
        // empty value.
        if (TextUtils.isEmpty(handlerName)) throw new IllegalArgumentException("handlerName must not be empty!");
        mHandlerName = handlerName;
    }

    public boolean handle(Context context, CodeRegistration codeRegistration) {
        return false;
    }

    public String getHandlerName() {
        return mHandlerName;
    }

    public static class EmptyCodeRegistrationHandler extends CodeRegistrationHandler {

        public EmptyCodeRegistrationHandler() {super("emptyHandler");}

        @Override
        public boolean handle(Context context, CodeRegistration codeRegistration) {
            Log.d("Britetro_", "empty handler");
            return true;
        }
    }
}
