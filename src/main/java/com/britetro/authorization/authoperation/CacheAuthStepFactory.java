/*
 * Lazily creates each of the three steps through the abstract create methods and keeps the result,
 * so each obtain call returns the same instance until that step's cache is cleared. Clearing one
 * step makes its next obtain call create a fresh one, while the other two stay cached.
 */
package com.britetro.authorization.authoperation;

public abstract class CacheAuthStepFactory<
        S1 extends AuthStep,
        S2 extends AuthStep,
        S3 extends AuthStep> implements AuthStepFactory<S1, S2, S3> {

    private S1 mFirstStep;
    private S2 mSecondStep;
    private S3 mThirdStep;

    @Override
    public S1 obtainFirstStep() {
        // A create method returning null is not cached, so it runs again on the next call.
        if (mFirstStep == null) {
            mFirstStep = createFirstStep();
        }
        return mFirstStep;
    }

    @Override
    public S2 obtainSecondStep() {
        if (mSecondStep == null) {
            mSecondStep = createSecondStep();
        }
        return mSecondStep;
    }

    @Override
    public S3 obtainThirdStep() {
        if (mThirdStep == null) {
            mThirdStep = createThirdStep();
        }
        return mThirdStep;
    }

    public void clearFirstStepCache() {
        mFirstStep = null;
    }

    public void clearSecondStepCache() {
        mSecondStep = null;
    }

    public void clearThirdStepCache() {
        mThirdStep = null;
    }

    protected abstract S1 createFirstStep();

    protected abstract S2 createSecondStep();

    protected abstract S3 createThirdStep();

}
