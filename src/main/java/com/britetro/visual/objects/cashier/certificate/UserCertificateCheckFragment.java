/*
 * Cashier screen for one user certificate that adds a debit action to the inherited certificate
 * info view. The cashier component is built on attach and supplies the debit presenter. Once the
 * base presenter is configured, a DebitDecorator over the root view and progress bar is attached
 * to that presenter, and it is detached again when the view is destroyed. The debit dialog calls
 * back into this fragment as its parent, and a confirmed amount and comment go to the presenter,
 * which runs the request and reports the outcome through the decorator.
 */
package com.britetro.visual.objects.cashier.certificate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import com.britetro.R;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.utility.VisualUtility;
import com.britetro.visual.objects.cashier.CashierComponent;
import com.britetro.visual.objects.cashier.CashierFragmentUtil;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.cashier.ObjectFragmentCheckActionDecorator;
import com.britetro.visual.objects.objectinfo.certificate.UserCertificateFragment;

public class UserCertificateCheckFragment extends UserCertificateFragment implements UserCertificateDebitSmallDecorator.CertificateDebitDialogListener {
    private CashierComponent mCashierComponent;

    private ProgressBar mProgressBar;
    private CheckActionDecorator<UserCertificate, UserCertificate.ActivateValue> mActionDecorator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here, with this fragment passed in, so that getActionPresenter can be used in
        // every later callback.
        mCashierComponent = CashierFragmentUtil.createCashierComponent(getAppComponent(), this);
    }

    public UserCertificateDebitPresenter getActionPresenter() {
        return mCashierComponent.certificateDebitPresenter();
    }

    @Override
    protected View initView() {
        final View v = super.initView();
        // The progress bar is kept for DebitDecorator, which is created later in
        // onPresenterConfigured.
        mProgressBar = (ProgressBar) v.findViewById(R.id.pbObjectProgress);
        return v;
    }

    @Override
    protected void onPresenterConfigured() {
        mActionDecorator = new DebitDecorator(getRootView(), mProgressBar);
        // Attached before calling super, so the action presenter already has a decorator when the
        // base handling runs.
        getActionPresenter().attachDecorator(mActionDecorator);
        super.onPresenterConfigured();
    }

    @Override
    public void onCertificateDebitConfirm(UserCertificate certificate, float sum, String comment) {
        // Sets the certificate's check code, the amount and the comment on the shared presenter,
        // then starts the request; the result arrives at DebitDecorator.
        getActionPresenter().actionObject(certificate).sum(sum).comment(comment).doAction();
    }

    @Override
    public void onCertificateDebitCancel() {
    }

    @Override
    public void onDestroyView() {
        // Detached before the view is torn down, so the presenter no longer refers to this
        // fragment's root view and progress bar.
        getActionPresenter().detachDecorator();
        super.onDestroyView();
    }

    private class DebitDecorator extends ObjectFragmentCheckActionDecorator<UserCertificate, UserCertificate.ActivateValue> {
        public DebitDecorator(@NonNull View rootView, @NonNull ProgressBar progressBar) {
            super(UserCertificateCheckFragment.this, rootView, progressBar);
        }

        @Override
        public void showActionSuccess(UserCertificate o, UserCertificate.ActivateValue result) {
            super.showActionSuccess(o, result);
            // The remaining balance from the response is stored on the object held by the
            // fragment's presenter before the small view for o is redrawn.
            UserCertificateCheckFragment.this.getPresenter().getObject().setMoneyRestKopek(result.getKopekRest());
            UserCertificateCheckFragment.this.getSmallDecorator().decorateView(UserCertificateCheckFragment.this.getSmallObjectInfoView(), o);
            // The resource string is a format pattern, filled with the amount the response reports
            // as used.
            VisualUtility.snackbarWithDismissOnClick(getRootView(), String.format(UserCertificateCheckFragment.this.getContext().getString(R.string.cashier_certificate_used), result.getMoneyUsed())).show();
        }
    }
}
