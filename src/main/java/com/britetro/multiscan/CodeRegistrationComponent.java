/*
 * Dagger subcomponent in user scope, built from CodeRegistrationModule. It provides the
 * registration manager and the barcode overlay, and injects the capture activity.
 */
package com.britetro.multiscan;

import com.britetro.app.UserScope;
import com.britetro.multiscan.visual.BarCodeCaptureActivity;
import com.britetro.multiscan.visual.BarcodeGraphicOverlay;

import dagger.Subcomponent;

@UserScope
@Subcomponent(modules = {CodeRegistrationModule.class})
public interface CodeRegistrationComponent {
    CodeRegistrationManager manager();
    void inject(BarCodeCaptureActivity activity);
    BarcodeGraphicOverlay barcodeOverlay();
}
