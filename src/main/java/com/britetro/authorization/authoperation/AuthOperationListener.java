/*
 * Receives a callback for each of the three authorization steps, passing that step's object.
 */
package com.britetro.authorization.authoperation;

public interface AuthOperationListener<
        S1 extends AuthStep,
        S2 extends AuthStep,
        S3 extends AuthStep> {

    void onFirstStepReset(S1 stepInfo);

    void onSecondStepReset(S2 stepInfo);

    void onThirdStepReset(S3 stepInfo);
}
