/*
 * Joins the choice of check upload source and the upload progress callbacks in one listener type.
 */
package com.britetro.visual.objects.loyaltyprogram;

public interface OnCheckEventListener extends OnCheckUploadEventListener, OnCheckUploadingEventListener {
}
