/*
 * Registers a check-object handler named checkAbonnementCode, which the base class maps to
 * fragment type 18.
 */
package com.britetro.visual.main.codehandler;

import com.britetro.visual.main.navigator.FragmentNavigator;

public class SubscriptionCheckCodeHandler extends CheckObjectCodeHandler {

    static final String sSubscriptionCheckHandlerName = "checkAbonnementCode";


    public SubscriptionCheckCodeHandler(FragmentNavigator navigator) {
        super(navigator, sSubscriptionCheckHandlerName);
    }
}
