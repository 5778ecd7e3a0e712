/*
 * Carries the card code through a fragment's arguments into the CashierComponent.
 * wrapArgsForCashierComponent stores the code in a Bundle, and createCashierComponent later reads
 * it back from the fragment to build a CashierModule.
 */
package com.britetro.visual.objects.cashier;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.britetro.app.AppComponent;

public class CashierFragmentUtil {
    private static final String sKeyCardCode = "key_fragment_card_code";

    private CashierFragmentUtil() {}

    public static Bundle wrapArgsForCashierComponent(Bundle args, String cardCode) {
        // A null args yields a new Bundle that holds only the card code; otherwise the given
        // Bundle is changed in place and returned.
        if (args == null) {
            args = new Bundle();
        }

        args.putString(sKeyCardCode, cardCode);
        return args;
    }

    public static CashierComponent createCashierComponent(AppComponent baseComponent,
                                                    Fragment fragment) {
        // This expects arguments previously passed through wrapArgsForCashierComponent, since the
        // card code is read from that key.
        Bundle args = fragment.getArguments();
        return baseComponent.cashierComponent(
                new CashierModule(args.getString(sKeyCardCode)));
    }
}
