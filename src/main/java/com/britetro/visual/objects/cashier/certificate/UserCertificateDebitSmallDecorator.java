/*
 * Draws a certificate row for the cashier and wires its use button to a debit dialog. decorateView
 * shows the button with a click listener only while the certificate has money left, and stores the
 * certificate in the button's tag. A click builds the dialog from that tag and shows it in the
 * host fragment's child fragment manager, so the host becomes the dialog's parent and must
 * implement CertificateDebitDialogListener to get the result. The class is Parcelable but carries
 * no state.
 */
package com.britetro.visual.objects.cashier.certificate;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.britetro.R;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.ConfirmationDialogFragment;
import com.britetro.visual.objects.cashier.certificate.dialog.CertificateDebitDialogFragment;
import com.britetro.visual.objects.objectinfo.certificate.UserCertificateSmallDecorator;
import com.britetro.visual.utils.BritetroObjectViewHolder;

public class UserCertificateDebitSmallDecorator extends UserCertificateSmallDecorator implements Parcelable {
    /**
     * Tag under which the dialog is added to the child fragment manager.
     */
    private static final String sTagDebitConfirm = "tag_certificate_debit_confirm";

    private final View.OnClickListener mDebitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a host fragment there is nowhere to show the dialog, so the click is
            // ignored.
            if (getFragment() != null) {
                DialogFragment debitDialogFragment = newDebitDialog((UserCertificate) v.getTag(), v.getContext());
                debitDialogFragment.show(getFragment().getChildFragmentManager(), sTagDebitConfirm);
            }
        }
    };

    public UserCertificateDebitSmallDecorator() {
    }

    @Override
    public void decorateView(View v, UserCertificate o) {
        super.decorateView(v, o);
        BritetroObjectViewHolder holder = getViewHolder();
        holder.userObjectActionCancel.setVisibility(View.GONE);
        final Button actionUseBtn = holder.userObjectActionUse;
        int moneyRest = o.getMoneyRestKopek();
        // The rest is in kopeks. Zero or a negative value hides the action layout and makes the
        // button invisible, which keeps its space. Its tag and listener are cleared so that a
        // click does nothing.
        if (moneyRest <= 0) {
            actionUseBtn.setTag(null);
            holder.userObjectLayout.setVisibility(View.GONE);
            actionUseBtn.setOnClickListener(null);
            actionUseBtn.setVisibility(View.INVISIBLE);
        } else {
            // The tag carries the certificate to mDebitClickListener, which reads it back with a
            // cast.
            actionUseBtn.setTag(o);
            actionUseBtn.setOnClickListener(mDebitClickListener);
            holder.userObjectLayout.setVisibility(View.VISIBLE);
            actionUseBtn.setVisibility(View.VISIBLE);
            actionUseBtn.setText(R.string.cashier_card_user_object_use_certificate_action);
        }
    }

    public static DialogFragment newDebitDialog(UserCertificate certificate, Context c) {
        // The message is empty and the second text is null, followed by the positive and cancel
        // labels. The two trailing flags are passed as true, false, the reverse of the coupon
        // dialog.
        Bundle args = ConfirmationDialogFragment.createArguments("", null,
                c.getString(R.string.cashier_accrual_certificate_positive_title),
                c.getString(R.string.cancel), true, false);
        return CertificateDebitDialogFragment.newInstance(certificate, args);
    }

    public static final Parcelable.Creator<UserCertificateDebitSmallDecorator> CREATOR = new Parcelable.Creator<UserCertificateDebitSmallDecorator>() {
        @Override
        public UserCertificateDebitSmallDecorator createFromParcel(Parcel source) {
            return new UserCertificateDebitSmallDecorator(source);
        }

        @Override
        public UserCertificateDebitSmallDecorator[] newArray(int size) {
            return new UserCertificateDebitSmallDecorator[size];
        }
    };

    /**
     * Nothing is read, matching writeToParcel, which writes nothing; a restored decorator is a
     * fresh instance.
     */
    protected UserCertificateDebitSmallDecorator(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Implemented by the fragment that hosts the dialog; confirm receives the certificate, the
     * entered amount and the comment.
     */
    public interface CertificateDebitDialogListener {
        void onCertificateDebitConfirm(UserCertificate certificate, float sum, String comment);

        void onCertificateDebitCancel();
    }
}
