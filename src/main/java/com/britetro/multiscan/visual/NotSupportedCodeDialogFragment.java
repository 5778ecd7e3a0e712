/*
 * Shows a non-cancellable alert for a scanned code that is not supported and lets the user either
 * go on or drop it. Both buttons first remove the code through the shared CodeRegistrationManager.
 * The confirm button then passes the code on for processing. Either choice is then reported to the
 * host activity when it implements OnDialogDone. The code arrives as a Parcelable argument set by
 * createInstance and is read back in onCreate, before the dialog is built.
 */
package com.britetro.multiscan.visual;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.britetro.R;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationManager;

public class NotSupportedCodeDialogFragment extends DialogFragment{

	public static final String CODE_REGISTRATION_KEY = "code_registration_key";

	private CodeRegistration mCodeRegistration;
	private OnDialogDone mListener;

	public NotSupportedCodeDialogFragment() {}

	/**
	 * Use this factory rather than the empty constructor, because onCreate reads the code from the
	 * arguments put here. Making it non-cancellable means back or outside taps cannot close it, so
	 * one of the two buttons always ends it.
	 */
	public static NotSupportedCodeDialogFragment createInstance(CodeRegistration codeRegistration) {
		NotSupportedCodeDialogFragment result = new NotSupportedCodeDialogFragment();
		result.setCancelable(false);

		Bundle args = new Bundle();
		args.putParcelable(CODE_REGISTRATION_KEY, codeRegistration);

		result.setArguments(args);
		return result;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A host that does not implement OnDialogDone still gets the removal, just no callback.
		if (activity instanceof OnDialogDone) {
			mListener = (OnDialogDone) activity;
		} else {
			mListener = null;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		mCodeRegistration = args.getParcelable(CODE_REGISTRATION_KEY);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog result = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.not_supported_code_dialog_title)
				.setMessage(R.string.not_supported_code_dialog_message)
				.setPositiveButton(R.string.not_supported_confirm_button_title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The code is removed before processing, so it does not stay registered
						// once the user has chosen to go on.
						mCodeRegistrationManager.removeSingleCode(mCodeRegistration);
						mCodeRegistrationManager.processCodeRegistrationData(getActivity(), mCodeRegistration);

						if (mListener != null) {
							mListener.onProceed();
						}
					}
				})
				.setNegativeButton(R.string.not_supported_remove_button_title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCodeRegistrationManager.removeSingleCode(mCodeRegistration);

						if (mListener != null) {
							mListener.onCancel();
						}
					}
				})
				.create();
		return result;
	}

	/**
	 * Taken from the singleton when the fragment is constructed, so both button handlers act on
	 * the same manager.
	 */
	CodeRegistrationManager mCodeRegistrationManager = CodeRegistrationManager.getInstance();

	public interface OnDialogDone {
		void onProceed();

		void onCancel();
	}
}
