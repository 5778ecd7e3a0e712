/*
 * Confirmation dialog for debiting a certificate, built on ConfirmationDialogFragment. newInstance
 * copies the prepared dialog arguments and adds the certificate as a Parcelable, and onCreate
 * reads it back. The button callbacks forward the entered number and comment, or a cancel, to the
 * parent fragment as CertificateDebitDialogListener.
 */
package com.britetro.visual.objects.cashier.certificate.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.ConfirmationDialogFragment;
import com.britetro.visual.objects.cashier.certificate.UserCertificateDebitSmallDecorator;

public class CertificateDebitDialogFragment extends ConfirmationDialogFragment {
    private static final String sKeyObject = "key_user_certificate";

    private UserCertificate mCertificate;

    public static CertificateDebitDialogFragment newInstance(UserCertificate userCertificate, Bundle fromCreateArgs) {
        CertificateDebitDialogFragment fragment = new CertificateDebitDialogFragment();
        Bundle args = new Bundle();
        // Copying into a new bundle leaves the caller's bundle unchanged and puts the certificate
        // beside the base dialog's own keys.
        args.putAll(fromCreateArgs);
        args.putParcelable(sKeyObject, userCertificate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the arguments rather than from saved state; the framework keeps fragment
        // arguments across recreation, so the certificate is there again after a restore.
        mCertificate = getArguments().getParcelable(sKeyObject);
    }

    private UserCertificateDebitSmallDecorator.CertificateDebitDialogListener getListener() {
        // The cast throws if the parent does not implement the listener; isValidListener checks
        // the same condition.
        return (UserCertificateDebitSmallDecorator.CertificateDebitDialogListener) getParentFragment();
    }

    @Override
    public boolean isValidListener(Activity activity) {
        Fragment parentFragment = getParentFragment();
        // The activity argument is not used, because only the parent fragment can act as the
        // listener.
        return parentFragment != null && parentFragment instanceof UserCertificateDebitSmallDecorator.CertificateDebitDialogListener;
    }

    @Override
    public void onPositiveButtonClick(float numberFieldValue, String commentText) {
        getListener().onCertificateDebitConfirm(mCertificate, numberFieldValue, commentText);
    }

    @Override
    public void onNonPositiveButtonClick() {
        getListener().onCertificateDebitCancel();
    }
}
