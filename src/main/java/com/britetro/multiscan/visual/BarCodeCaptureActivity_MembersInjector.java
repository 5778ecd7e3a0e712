/*
 * Fills the @Inject field of BarCodeCaptureActivity. It wraps the overlay provider with
 * DoubleCheck.lazy, so each injected activity gets a Lazy that creates the overlay on first get()
 * and returns that instance afterwards.
 */
package com.britetro.multiscan.visual;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class BarCodeCaptureActivity_MembersInjector implements MembersInjector<BarCodeCaptureActivity> {
    private final Provider<BarcodeGraphicOverlay> mGraphicalOverlayProvider;

    public BarCodeCaptureActivity_MembersInjector(Provider<BarcodeGraphicOverlay> mGraphicalOverlayProvider) {
        // The assert is checked only when assertions are enabled.
        assert mGraphicalOverlayProvider != null;
        this.mGraphicalOverlayProvider = mGraphicalOverlayProvider;
    }

    public static MembersInjector<BarCodeCaptureActivity> create(Provider<BarcodeGraphicOverlay> mGraphicalOverlayProvider) {
        return new BarCodeCaptureActivity_MembersInjector(mGraphicalOverlayProvider);
    }

    @Override
    public void injectMembers(BarCodeCaptureActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mGraphicalOverlay = DoubleCheck.lazy(this.mGraphicalOverlayProvider);
        }
    }

    /**
     * Does the same assignment as injectMembers, but with a provider supplied by the caller and
     * without the null-activity check.
     */
    public static void injectMGraphicalOverlay(BarCodeCaptureActivity instance,
                                               Provider<BarcodeGraphicOverlay> mGraphicalOverlayProvider) {
        instance.mGraphicalOverlay = DoubleCheck.lazy(mGraphicalOverlayProvider);
    }
}
