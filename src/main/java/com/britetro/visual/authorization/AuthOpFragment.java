/*
 * Callbacks that the wizard activity sends to the fragment showing a step.
 */
package com.britetro.visual.authorization;

public interface AuthOpFragment {

    void verifyStep();

    void onBackPressed();
}
