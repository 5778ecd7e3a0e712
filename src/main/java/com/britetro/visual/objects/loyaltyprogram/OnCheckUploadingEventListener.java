package com.britetro.visual.objects.loyaltyprogram;

/**
 * Receives the check upload lifecycle: started, progress as a percent, then finished.
 */
public interface OnCheckUploadingEventListener {
	void setCheckUploadingStarted();
	void setCheckUploadingProgress(int progressPercent);
	void setCheckUploadingFinished();
}
