/*
 * Callback a host activity implements to receive a dialog's outcome and text.
 */
package com.britetro.utility.visual;

@Deprecated
public interface OnDialogDoneListener {
    public void onDialogDone(String tag, boolean isCancelled, CharSequence message);
}
