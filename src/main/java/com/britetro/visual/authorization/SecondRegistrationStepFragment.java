/*
 * Second step of registration: gives the shared second-step fragment the operation observable from
 * the Authorization singleton's beginRegistration, with the plain SecondAuthStep as its step type.
 */
package com.britetro.visual.authorization;

import android.support.annotation.NonNull;

import com.britetro.authorization.Authorization;
import com.britetro.authorization.authoperation.AuthOperation;
import com.britetro.authorization.authoperation.FirstAuthStep;
import com.britetro.authorization.authoperation.SecondAuthStep;
import com.britetro.authorization.authoperation.ThirdAuthStep;

import rx.Observable;

public class SecondRegistrationStepFragment extends SecondStepFragment<SecondAuthStep> {
    @NonNull
    @Override
    protected Observable<AuthOperation<FirstAuthStep, SecondAuthStep,ThirdAuthStep>> getOperationObs() {
        return Authorization.getInstance().beginRegistration();
    }
}
