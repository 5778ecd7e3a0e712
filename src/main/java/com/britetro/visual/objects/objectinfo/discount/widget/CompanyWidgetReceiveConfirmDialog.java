/*
 * Confirmation dialog shown before a company object widget is received, reporting the user's
 * choice to whichever host implements Listener. createInstance packs the widget, title, optional
 * message and positive-button label into the fragment arguments, and onCreate reads them back into
 * fields, so they survive the fragment being recreated. onAttach resolves the listener once so a
 * missing implementation fails at attach time, and each button press resolves it again, with the
 * parent fragment taking priority over the activity. The positive button hands the stored widget
 * to onReceiveConfirm, and the cancel button calls onReceiveCancel.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.britetro.R;
import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;

public class CompanyWidgetReceiveConfirmDialog extends DialogFragment {
    private static final String sKeyTitle = "key_title";
    private static final String sKeyMessage = "key_message";
    private static final String sKeyPositiveTitle = "key_positive_title";
    private static final String sKeyWidget = "key_widget";

    private String mTitle;
    private String mMessage;
    private String mPositiveTitle;
    private Discount.CompanyObjectWidget<CompanyObject> mWidget;

    /**
     * Shorthand that passes a null message, so the dialog has only a title and buttons. The widget
     * type here is fixed to CompanyObject, while the full overload accepts any subtype.
     */
    public static CompanyWidgetReceiveConfirmDialog createInstance(Discount.CompanyObjectWidget<CompanyObject> widget,
                                                                   String title, String positiveTitle) {
        return createInstance(widget, title, null, positiveTitle);
    }

    public static CompanyWidgetReceiveConfirmDialog createInstance(Discount.CompanyObjectWidget<? extends CompanyObject> widget,
                                                                   String title, String message, String positiveTitle) {
        CompanyWidgetReceiveConfirmDialog fragment = new CompanyWidgetReceiveConfirmDialog();
        Bundle args = new Bundle();
        args.putString(sKeyMessage, message);
        args.putString(sKeyTitle, title);
        args.putString(sKeyPositiveTitle, positiveTitle);
        // The widget travels as a Parcelable in the arguments, and onCreate takes it back out with
        // getParcelable under the same key.
        args.putParcelable(sKeyWidget, widget);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only for instances built by createInstance; a bare constructor
        // call would fail here.
        mTitle = getArguments().getString(sKeyTitle);
        mMessage = getArguments().getString(sKeyMessage);
        mPositiveTitle = getArguments().getString(sKeyPositiveTitle);
        mWidget = getArguments().getParcelable(sKeyWidget);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // force exception if listener not implemented
        getListener();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons share one listener, which tells them apart by the which code the dialog
        // passes in.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        ButtonClickListener clickListener = new ButtonClickListener();
        builder.setTitle(mTitle)
                .setMessage(mMessage)
                .setNegativeButton(R.string.cancel, clickListener)
                .setPositiveButton(mPositiveTitle, clickListener);

        return builder.create();
    }

    /**
     * The parent fragment is checked first, so a dialog shown from a child fragment manager
     * reports to that fragment even if the activity also implements Listener. With neither host
     * implementing it, an IllegalArgumentException naming the interface is thrown.
     */
    private Listener getListener() {
        Listener listener;
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof Listener) {
            listener = (Listener) parent;
        } else {
            Activity activity = getActivity();
            if (activity != null && activity instanceof Listener) {
                listener = (Listener) activity;
            } else {
                throw new IllegalArgumentException("Activity or parent fragmentClass must implement " + Listener.class);
            }
        }
        return listener;
    }

    public interface Listener {
        void onReceiveConfirm(Discount.CompanyObjectWidget<CompanyObject> widget);
        void onReceiveCancel();
    }

    private class ButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The listener is resolved on each press rather than cached, so the callback reaches
            // the host attached at that moment.
            Listener listener = getListener();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                listener.onReceiveConfirm(mWidget);
            } else {
                listener.onReceiveCancel();
            }
        }
    }
}
