/*
 * Shows a dialog with no window title, made of a title text, an input field and two buttons, and
 * reports the outcome to the hosting activity. createInstance puts the title into the arguments
 * bundle. onCreate sets the no-title style, and onCreateView inflates the layout, fills in that
 * title and keeps the input field for onClick. A click passes this fragment's tag, a cancelled
 * flag and the typed text to the activity, then dismisses the dialog.
 */
package com.britetro.utility.visual;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.utility.R;

public class InputDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "input_dialog";

    private EditText _etDomain;

    /**
     * onCreateView reads the title back from the arguments under the key "title", so instances are
     * built through this method.
     */
    public static InputDialog createInstance(String title) {
        final InputDialog dialog = new InputDialog();

        Bundle args = new Bundle();
        args.putString("title", title);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.input_dialog_layout, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getArguments().getString("title"));
        view.findViewById(R.id.bAddDomain).setOnClickListener(this);
        view.findViewById(R.id.bCancelDomain).setOnClickListener(this);

        _etDomain = (EditText) view.findViewById(R.id.etNewDomain);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onClick(View view) {
        OnDialogDoneListener activity;

        try {
            // If the activity does not implement the listener, the cast throws and the exception
            // is caught here. The click is then only logged, and the dialog stays open.
            activity = (OnDialogDoneListener) getActivity();
        } catch (Exception e) {
            Log.d(TAG, "activity must implement OnDialogDoneListener interface!");
            return;
        }

        // The add button sends the field's current text with isCancelled false, and the cancel
        // button sends null with true. Clicks on any other view do nothing.
        int viewId = view.getId();
        if (viewId == R.id.bAddDomain) {
            activity.onDialogDone(getTag(), false, _etDomain.getText());
            dismiss();
        } else if (viewId == R.id.bCancelDomain) {
            activity.onDialogDone(getTag(), true, null);
            dismiss();
        }
    }
}
