/*
 * Lets a caller give a DialogFragment a ready-made Dialog. Once setDialog has stored it,
 * onCreateDialog returns it instead of building a default one, and getDialog reports that same
 * stored instance.
 */
package com.britetro.utility.visual;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class CustomDialogFragment extends DialogFragment {

    private Dialog _dialog = null;

    public void setDialog(Dialog dialog) {
        _dialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (_dialog != null) {
            return _dialog;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public Dialog getDialog() {
        // Returns only the instance set through setDialog, so this is null if setDialog was never
        // called.
        return _dialog;
    }
}
