package com.britetro.utility.visual;

import android.app.Dialog;
import android.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {

    private Dialog _dialog = null;

    public void setDialog(Dialog dialog) {
        _dialog = dialog;
    }

    /**
     * Returns only the dialog passed to setDialog, which is null until it is called.
     */
    @Override
    public Dialog getDialog() {
        return _dialog;
    }
}
