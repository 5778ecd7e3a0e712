package com.britetro.visual.authorization;

import android.support.annotation.NonNull;

import com.britetro.R;
import com.britetro.authorization.Authorization;
import com.britetro.authorization.authoperation.AuthOperation;
import com.britetro.authorization.authoperation.FirstAuthStep;
import com.britetro.authorization.authoperation.SecondAuthStep;
import com.britetro.authorization.authoperation.ThirdAuthStep;

import rx.Observable;

/**
 * Recovery variant. Only the password field is shown, and the operation comes from beginRecovery.
 */
public class ThirdRecoveryStepFragment extends ThirdStepFragment<ThirdAuthStep> {
    @Override
    protected void initStepView() {
        super.initStepView();
        getStepHintLabel().setText(R.string.recovery_third_step_hint);
    }

    @NonNull
    @Override
    protected Observable<AuthOperation<FirstAuthStep, SecondAuthStep, ThirdAuthStep>> getOperationObs() {
        return Authorization.getInstance().beginRecovery();
    }

    @Override
    public boolean onlySMSAndPasswordCodeField() {
        // don't need to read user name in recovery case
        return true;
    }

    /**
     * Overriding the base version means no user name is written to the step.
     */
    @Override
    public void additionalCheck() {
        // nothing to do, we did all necessary by disabling user name field in recovery case
    }
}
