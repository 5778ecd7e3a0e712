/*
 * Implements an authorization operation by passing every step lookup to the AuthStepFactory given
 * at construction, so whether repeated calls return the same step object depends on that factory.
 * It only stores the listener; nothing in this class calls it.
 */
package com.britetro.authorization.authoperation;

public class BaseAuthOperation<
        S1 extends AuthStep,
        S2 extends AuthStep,
        S3 extends AuthStep> implements AuthOperation<S1, S2, S3> {

    private AuthOperationListener<S1, S2, S3> mOperationListener;

    private AuthStepFactory<S1, S2, S3> mStepFactory;

    public BaseAuthOperation(AuthStepFactory<S1, S2, S3> stepFactory) {
        // A null factory is rejected up front, so the step getters never need a null check.
        if (stepFactory == null) {
            throw new IllegalArgumentException("step factory can't be null");
        }
        mStepFactory = stepFactory;
    }

    @Override
    public S1 getFirstStep() {
        return mStepFactory.obtainFirstStep();
    }

    @Override
    public S2 getSecondStep() {
        return mStepFactory.obtainSecondStep();
    }

    @Override
    public S3 getThirdStep() {
        return mStepFactory.obtainThirdStep();
    }

    @Override
    public void setOperationListener(AuthOperationListener<S1, S2, S3> listener) {
        mOperationListener = listener;
    }

    @Override
    public AuthOperationListener<S1, S2, S3> getOperationListener() {
        return mOperationListener;
    }
}
