/*
 * First step of the recovery flow. The shared logic in FirstStepFragment runs on the operation
 * stream from Authorization.beginRecovery, and the policy is hidden.
 */
package com.britetro.visual.authorization;

import android.support.annotation.NonNull;

import com.britetro.authorization.Authorization;
import com.britetro.authorization.authoperation.AuthOperation;
import com.britetro.authorization.authoperation.FirstAuthStep;
import com.britetro.authorization.authoperation.SecondAuthStep;
import com.britetro.authorization.authoperation.ThirdAuthStep;

import rx.Observable;

public class FirstRecoveryStepFragment
            extends FirstStepFragment<FirstAuthStep, SecondAuthStep> {

    @Override
    protected @NonNull Observable<AuthOperation<FirstAuthStep, SecondAuthStep, ThirdAuthStep>>  getOperationObs() {
        return Authorization.getInstance().beginRecovery();
    }

    @Override
    public boolean showPolicy() {
        // Returns false for the recovery flow; the registration variant does not override this
        // method.
        return false;
    }
}
