/*
 * Handles a scanned discount-card code by starting MainActivity with AllowedCompaniesFragment. It
 * builds the fragment's arguments from the code and sends the class name and arguments through an
 * intent with a fixed action and two extras. A ClassCastException falls back to the base handler.
 */
package com.britetro.visual.main.codehandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationHandler;
import com.britetro.visual.main.MainActivity;
import com.britetro.visual.objects.cashier.AllowedCompaniesFragment;

public class CheckDiscountCardCodeHandler extends CodeRegistrationHandler {

    public static final String CHECK_DISCOUNT_CARD_CODE_NAME = "checkDiscountCardCode";

    public CheckDiscountCardCodeHandler() {
        super(CHECK_DISCOUNT_CARD_CODE_NAME);
    }

    @Override
    public boolean handle(Context context, CodeRegistration registration) {
        try {
            String code = registration.getCode();
            Bundle arguments = AllowedCompaniesFragment.createStarterArgs(code);

            // The other handlers in this package use the same action string and extra keys to open
            // a fragment in MainActivity.
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("com.britetro.main.ACTION_START_FRAGMENT");
            intent.putExtra("key_fragment_class_name",
                    AllowedCompaniesFragment.class.getCanonicalName());
            intent.putExtra("key_fragment_instance_arguments", arguments);

            context.startActivity(intent);

            return true;

        } catch (ClassCastException e) {
            // Only a ClassCastException is caught here; any other exception propagates to the
            // caller.
            return super.handle(context, registration);
        }
    }
}
