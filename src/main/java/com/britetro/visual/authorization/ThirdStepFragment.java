/*
 * Runs the third auth step, where the user gives a name and password. After onActivityCreated
 * subscribes InitSub to the subclass's getOperationObs(), onNext stores the operation and
 * onCompleted reveals the form and calls initStepView to find the fields. verifyStep checks the
 * name (unless onlySMSAndPasswordCodeField() hides it) and the password, lets additionalCheck copy
 * extra data into the third step, then subscribes VerifySub to step.verify(); a result ends the
 * session. Subclasses customize the hint, the operation source and the two hooks, and must only
 * touch the fields after initStepView has run.
 */
package com.britetro.visual.authorization;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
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
 * Base fragment for third step (user's name & password cases) of auth operation.
 */
public abstract class ThirdStepFragment<S3 extends ThirdAuthStep> extends Fragment implements AuthOpFragment {
    /**
     * The edit texts are looked up in initStepView and stay null until the init subscription
     * completes.
     */
    EditText mEtUserName;
    EditText mEtPassword;
    private View mStepView;
    private StateLayout mStateLayout;
    /**
     * Exposed through getStepHintLabel so subclasses can set its text after super.initStepView().
     */
    private TextView mStepHintLabel;
    private AuthOperation<FirstAuthStep, SecondAuthStep, S3> mOperation;
    private Subscription mInitSub;
    private Subscription mVerifySub;
    /**
     * Looked up in onCreateView, unlike the edit texts, and hidden by initStepView when only the
     * password is needed.
     */
    TextInputLayout mTilUserName;

    private final AuthOperationListener<FirstAuthStep, SecondAuthStep, S3> mOperationListener
            = new AuthOperationListener<FirstAuthStep, SecondAuthStep, S3>() {
        @Override
        public void onFirstStepReset(FirstAuthStep firstStep) {
            // in current implementation it has no meaning
        }

        @Override
        public void onSecondStepReset(SecondAuthStep secondStep) {
            // in current implementation it has no meaning
        }

        @Override
        public void onThirdStepReset(S3 thirdStep) {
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
        View view = inflater.inflate(R.layout.third_reg_step_layout, container, false);

        mStepView = view.findViewById(R.id.svRootContent);
        mStateLayout = (StateLayout) view.findViewById(R.id.plProgress);
        mStateLayout.setState(StateLayout.State.WAITING);
        mTilUserName = (TextInputLayout) view.findViewById(R.id.tilUserName);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Subscribing after the activity is created lets the InitSub callbacks cast getActivity()
        // to AuthOperationActivity.
        mInitSub = getOperationObs().subscribe(new InitSub());
    }

    @Override
    public void onDestroyView() {
        if (mInitSub != null) mInitSub.unsubscribe();
        if (mVerifySub != null) mVerifySub.unsubscribe();

        super.onDestroyView();
    }

    protected void initStepView() {
        mStepHintLabel = (TextView) mStepView.findViewById(R.id.stepHintLabel);
        mEtUserName = (EditText) mStepView.findViewById(R.id.etName);
        mEtPassword = (EditText) mStepView.findViewById(R.id.etPassword);

        // Lets the keyboard action on the password field submit the form.
        configurePasswordEditText(mEtPassword);

        // Subclasses returning true (the recovery fragment does) hide the name field.
        if (onlySMSAndPasswordCodeField()) {
            mTilUserName.setVisibility(View.GONE);
        }


        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item clears both fields; returning false leaves the item unconsumed.
        onStepSelected();
        return false;
    }

    /**
     * Back from this step ends the whole session instead of returning to the SMS step.
     */
    @Override
    public void onBackPressed() {
        ((AuthOperationActivity) getActivity()).endSession();
    }

    public void onStepVerifySuccess() {
        // this method stands for subclasses
    }

    public void onStepVerifyError() {
        // this method stands for subclasses
    }

    @Override
    public void verifyStep() {
        // The name is required only while its field is shown; an empty name stops the check before
        // the password is looked at.
        if (!onlySMSAndPasswordCodeField()) {
            String name = mEtUserName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                mEtUserName.setError(getString(R.string.registration_user_name_empty_error));
                return;
            }
        }

        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mEtPassword.setError(getString(R.string.registration_password_empty_error));
        } else if (password.length() < 6) {
            mEtPassword.setError(getString(R.string.registration_password_min_length_error));
        } else {
            // Runs only after the password passes; the base version copies the typed name into the
            // step, and subclasses can replace it.
            additionalCheck();
            S3 step = getOperation().getThirdStep();
            step.setUserPassword(password);

            Utility.hideSoftKeyboard(getActivity(), mEtPassword);
            mVerifySub = step.verify().subscribe(new VerifySub());
        }
    }

    /**
     * Reads mEtUserName even when its field is hidden, so subclasses that hide the name override
     * this method.
     */
    public void additionalCheck() {
        // this method stands for subclasses
        S3 step = getOperation().getThirdStep();
        final String userName = mEtUserName.getText().toString();
        step.setUserName(userName);
    }

    /**
     * Every editor action on the field calls verifyStep, and returning true consumes it.
     */
    public void configurePasswordEditText(EditText etPassword) {
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                verifyStep();
                return true;
            }
        });
    }

    /**
     * Default keeps the name field; overriding it to return true also skips the name check in
     * verifyStep.
     */
    public boolean onlySMSAndPasswordCodeField() {
        return false;
    }

    /**
     * Clears the name too, even when its field is hidden.
     */
    public void onStepSelected() {
        mEtPassword.setText("");
        mEtUserName.setText("");
    }

    public AuthOperation<FirstAuthStep, SecondAuthStep, S3> getOperation() {
        return mOperation;
    }

    public TextView getStepHintLabel() {
        return mStepHintLabel;
    }

    @NonNull
    protected abstract Observable<AuthOperation<FirstAuthStep, SecondAuthStep, S3>> getOperationObs();

    private AuthOperationActivity authActivity() {
        return (AuthOperationActivity) getActivity();
    }

    /**
     * onStart shows WAITING and disables step 3, and only onCompleted shows the form; on error the
     * form stays hidden behind the error label.
     */
    private class InitSub extends Subscriber<AuthOperation<FirstAuthStep, SecondAuthStep, S3>> {
        @Override
        public void onStart() {
            mStateLayout.setState(StateLayout.State.WAITING);
            authActivity().onStepDisable(3);
        }

        @Override
        public void onCompleted() {
            mStateLayout.setState(StateLayout.State.NONE);
            mStateLayout.setVisibility(View.GONE);
            mStepView.setVisibility(View.VISIBLE);

            // Must follow onNext, since subclasses' initStepView and later verifyStep depend on
            // mOperation.
            initStepView();

            authActivity().onStepEnable(3);
        }

        @Override
        public void onError(Throwable e) {
            mStateLayout.setState(StateLayout.State.ERROR);
            mStateLayout.getErrorLabel().setText(e.getLocalizedMessage());
            authActivity().onStepEnable(3);
        }

        @Override
        public void onNext(AuthOperation<FirstAuthStep, SecondAuthStep, S3> operation) {
            mOperation = operation;
            // no operation listener is set on third step
        }
    }

    /**
     * Any emitted value, true or false, counts as success and ends the session; onCompleted then
     * re-enables step 3.
     */
    private class VerifySub extends Subscriber<Boolean> {
        @Override
        public void onStart() {
            authActivity().onStepDisable(3);
        }

        @Override
        public void onCompleted() {
            authActivity().onStepEnable(3);
        }

        @Override
        public void onError(Throwable e) {
            // Casts the error to PrettyException so its error value can be passed to the third
            // step before the hook and the toast.
            PrettyException pex = (PrettyException) e;
            getOperation().getThirdStep().processVerifyError(pex.getError());
            onStepVerifyError();

            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            authActivity().onStepEnable(3);
        }

        @Override
        public void onNext(Boolean result) {
            onStepVerifySuccess();
            ((AuthOperationActivity) getActivity()).endSession();
        }
    }
}
