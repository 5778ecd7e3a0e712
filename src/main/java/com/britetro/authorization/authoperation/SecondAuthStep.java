package com.britetro.authorization.authoperation;

import android.telephony.SmsMessage;
import android.text.TextUtils;

public abstract class SecondAuthStep implements AuthStep {


    public static String BRITETRO_SENDER_NAME = "BRITETRO";
    private String mSMSCode;

    public SecondAuthStep() {

    }

    /**
     * Accepts only messages from sender BRITETRO whose body starts with "Код подтверждения" before
     * the colon. The code is the text after the colon with spaces removed, so "Код подтверждения:
     * 12 34" gives "1234". Other messages leave the current code unchanged.
     */
    public void setSMSCode(SmsMessage message) {
        if (message != null) {
            String senderName = message.getDisplayOriginatingAddress();
            if (TextUtils.equals(BRITETRO_SENDER_NAME, senderName)) {
                String confirmationText = message.getMessageBody();
                if (!TextUtils.isEmpty(confirmationText)) {
                    String[] strings = confirmationText.split(":");
                    if (strings[0].equalsIgnoreCase("Код подтверждения")) {
                        String smsCode = strings[1].replace(" ", "");
                        try {
                            mSMSCode = smsCode;
                        } catch (NumberFormatException e) {
                            mSMSCode = null;
                        }
                    }
                }
            }
        }
    }

    public String getSMSCode() {
        return mSMSCode;
    }

    public void setSMSCode(String SMSCode) {
        mSMSCode = SMSCode;
    }

}
