/*
 * A first step for recovery that adds nothing to FirstAuthStep's behaviour.
 */
package com.britetro.authorization.authoperation;

public abstract class FirstRecoveryStep extends FirstAuthStep {

    public FirstRecoveryStep() {
        super();
    }

}
