package com.britetro.visual.objects.loyaltyprogram;

/**
 * Receives the user's choice of how to supply a check, with isTakePhoto marking the photo option.
 */
public interface OnCheckUploadEventListener {
	void onUploadCheckChoose(boolean isTakePhoto);
}
