/*
 * First step of the registration flow. The shared logic in FirstStepFragment runs on the operation
 * stream from Authorization.beginRegistration.
 */
package com.britetro.visual.authorization;

import android.support.annotation.NonNull;

import com.britetro.authorization.Authorization;
import com.britetro.authorization.authoperation.AuthOperation;
import com.britetro.authorization.authoperation.FirstAuthStep;
import com.britetro.authorization.authoperation.SecondAuthStep;
import com.britetro.authorization.authoperation.ThirdAuthStep;

import rx.Observable;

public class FirstRegistrationStepFragment
            extends FirstStepFragment<FirstAuthStep, SecondAuthStep> {

    @Override
    protected @NonNull Observable<AuthOperation<FirstAuthStep, SecondAuthStep, ThirdAuthStep>>  getOperationObs() {
        // AuthOperationActivity.endSession calls endRegistration, which closes the operation
        // started here.
        return Authorization.getInstance().beginRegistration();
    }
}
