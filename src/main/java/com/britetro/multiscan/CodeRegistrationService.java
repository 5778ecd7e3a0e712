/*
 * Processes queued intents on a background thread by passing them, according to their action, to
 * the shared CodeRegistrationManager instance. A send-code action hands over the code string
 * extra, and a remove action hands over a parcelable list of CodeRegistration. Intents with any
 * other action are ignored.
 */
package com.britetro.multiscan;

import android.app.IntentService;
import android.content.Intent;

import java.util.ArrayList;

public class CodeRegistrationService extends IntentService {

    public CodeRegistrationService() {
        super("CodeRegistrationManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CodeRegistrationManager codeRegistrationManager = CodeRegistrationManager.getInstance();

        String action = intent.getAction();
        if ("com.britetro.action.SEND_CODE".equals(action)) {
            String codeValue = intent.getStringExtra("key_code_value");
            codeRegistrationManager.startProcessSendCode(codeValue);
            return;
        }

        if ("com.britetro.action.coderegistrationmanager.REMOVE_CODES".equals(action)) {
            ArrayList<CodeRegistration> codes = intent.getParcelableArrayListExtra("key_codes_to_remove");
            codeRegistrationManager.removeCodesInternal(codes);
            return;
        }
    }
}
