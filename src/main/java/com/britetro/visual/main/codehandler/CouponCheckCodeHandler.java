/*
 * Registers a check-object handler named checkCouponCode, which the base class maps to fragment
 * type 1.
 */
package com.britetro.visual.main.codehandler;

import com.britetro.visual.main.navigator.FragmentNavigator;

public class CouponCheckCodeHandler extends CheckObjectCodeHandler {

    static final String sCouponCheckHandlerName = "checkCouponCode";


    public CouponCheckCodeHandler(FragmentNavigator navigator) {
        super(navigator, sCouponCheckHandlerName);
    }
}
