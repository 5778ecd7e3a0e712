/*
 * Runs the SMS-code step of an auth operation, with subclasses supplying the operation through
 * getOperationObs(). In onActivityCreated the fragment subscribes InitSub, whose onNext stores the
 * operation and attaches mOperationListener, and whose onCompleted swaps the progress layout for
 * the step view and calls initStepView. initStepView registers mSMSReceiver only if the second
 * step holds no code yet; the receiver feeds incoming PDUs to the step and copies the first code
 * found into the field. verifyStep writes the typed code into the step and subscribes VerifySub to
 * step.verify(), which moves on to the third step when a result arrives. getOperation() is null
 * until InitSub.onNext runs, so the receiver checks for null and initStepView must run after
 * onNext.
 */
package com.britetro.visual.authorization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.britetro.R;
import com.britetro.authorization.authoperation.AuthOperation;
import com.britetro.authorization.authoperation.AuthOperationListener;
import com.britetro.authorization.authoperation.FirstAuthStep;
import com.britetro.authorization.authoperation.SecondAuthStep;
import com.britetro.authorization.authoperation.ThirdAuthStep;
import com.britetro.network.PrettyException;
import com.britetro.utility.utility.Utility;
import com.britetro.utility.widget.StateLayout;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Base fragment for SMS verification step during auth operation.
 */
public abstract class SecondStepFragment<S2 extends SecondAuthStep> extends Fragment implements AuthOpFragment {
    /**
     * Matched by the IntentFilter that initStepView registers mSMSReceiver with.
     */
    public static String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Assigned only in initStepView, so it stays null until the init subscription completes;
     * clearStepInputs checks for that.
     */
    EditText mEtSMSCode;
    private View mStepView;
    private StateLayout mStateLayout;
    /**
     * Set by InitSub.onNext and read through getOperation().
     */
    private AuthOperation<FirstAuthStep, S2, ThirdAuthStep> mOperation;
    /**
     * Both subscriptions are kept so onDestroyView can cancel them before the views they touch are
     * released.
     */
    private Subscription mInitSub;
    private Subscription mVerifySub;

    /**
     * Registered by initStepView and unregistered either by itself once a code is found or in
     * onDestroy.
     */
    private BroadcastReceiver mSMSReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AuthOperation<FirstAuthStep, S2, ThirdAuthStep> operation = getOperation();
            if (operation != null) {
                S2 step = operation.getSecondStep();
                // The "pdus" extra carries one raw byte array per message part, so a multipart SMS
                // yields several entries.
                Object[] pduArray = (Object[]) intent.getExtras().get("pdus");
                for (int i = 0; i < pduArray.length; i++) {
                    // The step parses each PDU itself; the loop stops at the first PDU after which
                    // getSMSCode() is non-empty, so later parts are not offered.
                    step.setSMSCode(SmsMessage.createFromPdu((byte[]) pduArray[i]));
                    String SMS = step.getSMSCode();
                    if (!TextUtils.isEmpty(SMS)) {
                        // Unregistering here stops later messages from overwriting the code; the
                        // second unregister in onDestroy then throws IllegalArgumentException,
                        // which is caught.
                        getActivity().unregisterReceiver(this);
                        // When the fragment is not resumed, the code is kept only in the step
                        // object and the field is left unchanged.
                        if (isResumed()) {
                            mEtSMSCode.setText(SMS);
                        }
                        return;
                    }
                }
            }
        }
    };
    /**
     * Attached to the operation in InitSub.onNext; only a second-step reset has an effect.
     */
    private final AuthOperationListener<FirstAuthStep, S2, ThirdAuthStep> mOperationListener
            = new AuthOperationListener<FirstAuthStep, S2, ThirdAuthStep>() {
        @Override
        public void onFirstStepReset(FirstAuthStep firstStep) {
            // in current implementation it has no meaning
        }

        @Override
        public void onSecondStepReset(S2 secondStep) {
            // a reset second step sends the user back to the first step
            ((AuthOperationActivity) getActivity()).goToFirstStep();
        }

        @Override
        public void onThirdStepReset(ThirdAuthStep thirdStep) {
            // in current implementation it has no meaning
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.second_reg_step_layout, container, false);

        mStepView = view.findViewById(R.id.svRootContent);
        mStateLayout = (StateLayout) view.findViewById(R.id.plProgress);
        // The step content is shown only after InitSub.onCompleted, so the state layout covers the
        // screen while the operation loads.
        mStateLayout.setState(StateLayout.State.WAITING);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Subscribing here rather than in onCreateView means the InitSub callbacks, which cast
        // getActivity() to AuthOperationActivity, run with the activity already created.
        mInitSub = getOperationObs().subscribe(new InitSub());
    }

    @Override
    public void onDestroyView() {
        if (mInitSub != null) mInitSub.unsubscribe();
        if (mVerifySub != null) mVerifySub.unsubscribe();

        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        // Clears the typed code before leaving, so returning to this step starts with an empty
        // field.
        clearStepInputs();
        ((AuthOperationActivity) getActivity()).goToPrevStep();
    }

    private void clearStepInputs() {
        if (mEtSMSCode != null) mEtSMSCode.setText("");
    }

    private void initStepView() {
        mEtSMSCode = (EditText) mStepView.findViewById(R.id.etSMSCode);

        // If the step already holds a code, no receiver is registered; for example, after
        // returning to this step with a code already received, the field is not refilled by a new
        // SMS.
        String SMSCode = getOperation().getSecondStep().getSMSCode();
        if (TextUtils.isEmpty(SMSCode)) {
            getActivity().registerReceiver(mSMSReceiver, new IntentFilter(ACTION_SMS_RECEIVED));
        }

        mEtSMSCode.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open for the focused code field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item clears the code field; returning false leaves the item unconsumed for
        // other handlers.
        onStepSelected();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering throws IllegalArgumentException when the receiver was never registered
        // (the code was already present) or already removed itself in onReceive.
        try {
            getActivity().unregisterReceiver(mSMSReceiver);
        } catch (IllegalArgumentException e) {
            // this case is ok, nothing to do
        }
    }

    public void onStepVerifySuccess() {
        // this method stands for subclasses
    }

    public void onStepVerifyError() {
        // this method stands for subclasses
    }

    /**
     * An empty field only shows an inline error and makes no request; otherwise the typed code
     * replaces any code taken from an SMS before verify() is called.
     */
    @Override
    public void verifyStep() {
        String smsCode = mEtSMSCode.getText().toString();

        if (TextUtils.isEmpty(smsCode)) {
            mEtSMSCode.setError(getString(R.string.registration_sms_code_empty_error));
        } else {
            S2 step = getOperation().getSecondStep();
            step.setSMSCode(smsCode);

            Utility.hideSoftKeyboard(getActivity(), mEtSMSCode);
            mVerifySub = step.verify().subscribe(new VerifySub());
        }
    }


    public void onStepSelected() {
        mEtSMSCode.setText("");
    }

    public AuthOperation<FirstAuthStep, S2, ThirdAuthStep> getOperation() {
        return mOperation;
    }

    /**
     * Subscribed once per onActivityCreated; the emitted operation becomes mOperation.
     */
    @NonNull
    protected abstract Observable<AuthOperation<FirstAuthStep, S2, ThirdAuthStep>> getOperationObs();

    private AuthOperationActivity authActivity() {
        return (AuthOperationActivity) getActivity();
    }

    /**
     * onStart shows WAITING and disables step 2, and only onCompleted reveals the step view; on
     * error the view stays hidden and the message is shown in the state layout.
     */
    private class InitSub extends Subscriber<AuthOperation<FirstAuthStep, S2, ThirdAuthStep>> {
        @Override
        public void onStart() {
            mStateLayout.setState(StateLayout.State.WAITING);
            authActivity().onStepDisable(2);
        }

        @Override
        public void onCompleted() {
            mStateLayout.setState(StateLayout.State.NONE);
            mStateLayout.setVisibility(View.GONE);
            mStepView.setVisibility(View.VISIBLE);

            // Must follow onNext, because initStepView reads getOperation().getSecondStep().
            initStepView();

            authActivity().onStepEnable(2);
        }

        @Override
        public void onError(Throwable e) {
            mStateLayout.setState(StateLayout.State.ERROR);
            mStateLayout.getErrorLabel().setText(e.getLocalizedMessage());
            authActivity().onStepEnable(2);
        }

        @Override
        public void onNext(AuthOperation<FirstAuthStep, S2, ThirdAuthStep> operation) {
            mOperation = operation;
            mOperation.setOperationListener(mOperationListener);
        }
    }

    private class VerifySub extends Subscriber<Boolean> {
        @Override
        public void onStart() {
            authActivity().onStepDisable(2);
        }

        @Override
        public void onCompleted() {
            authActivity().onStepEnable(2);
        }

        @Override
        public void onError(Throwable e) {
            // Casts the error to PrettyException so its error value reaches the step before the
            // subclass hook and the toast.
            PrettyException pex = (PrettyException) e;
            getOperation().getSecondStep().processVerifyError(pex.getError());
            onStepVerifyError();

            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            authActivity().onStepEnable(2);
        }

        @Override
        public void onNext(Boolean result) {
            // Any emitted value, true or false, is treated as success and moves to the third step;
            // onCompleted then re-enables step 2.
            onStepVerifySuccess();
            ((AuthOperationActivity) getActivity()).goToThirdStep();
        }
    }
}
