/*
 * Registers a check-object handler named checkGiftCode, which the base class maps to fragment type
 * 4.
 */
package com.britetro.visual.main.codehandler;

import com.britetro.visual.main.navigator.FragmentNavigator;

public class GiftCheckCodeHandler extends CheckObjectCodeHandler {

    static final String sGiftCheckHandlerName = "checkGiftCode";


    public GiftCheckCodeHandler(FragmentNavigator navigator) {
        super(navigator, sGiftCheckHandlerName);
    }
}
