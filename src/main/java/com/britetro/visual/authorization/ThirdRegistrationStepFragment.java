/*
 * Third-step fragment for registration: it shows the registration hint text and takes its
 * operation from Authorization.beginRegistration().
 */
package com.britetro.visual.authorization;

import android.support.annotation.NonNull;

import com.britetro.R;
import com.britetro.authorization.Authorization;
import com.britetro.authorization.authoperation.AuthOperation;
import com.britetro.authorization.authoperation.FirstAuthStep;
import com.britetro.authorization.authoperation.SecondAuthStep;
import com.britetro.authorization.authoperation.ThirdAuthStep;

import rx.Observable;

public class ThirdRegistrationStepFragment extends ThirdStepFragment<ThirdAuthStep> {
    @Override
    protected void initStepView() {
        // The hint label is looked up in the superclass initStepView, so the text can only be set
        // after that call.
        super.initStepView();
        getStepHintLabel().setText(R.string.registration_third_step_hint);
    }

    @NonNull
    @Override
    protected Observable<AuthOperation<FirstAuthStep, SecondAuthStep, ThirdAuthStep>> getOperationObs() {
        return Authorization.getInstance().beginRegistration();
    }
}
