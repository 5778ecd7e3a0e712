/*
 * Shows the phone-and-password login screen and runs a login through the injected Authorization,
 * reporting progress and errors on the form itself. The constructor has the application's auth
 * component fill mAuthorization, so that component must be ready whenever the fragment is built.
 * onCreateView finds the views and attaches the listeners. The login button and the Done key on
 * the password field both lead to loginClick. loginClick checks the input, joins the trimmed
 * country code with the number, and subscribes a LogInSubscriber whose callbacks switch the
 * waiting state on and off. onDestroyView unsubscribes, so no callback reaches a destroyed view.
 */
package com.britetro.visual.authorization;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.authorization.Authorization;
import com.britetro.authorization.authoperation.FirstAuthStep;
import com.britetro.simpleobject.User;
import com.britetro.utility.utility.Utility;
import com.britetro.visual.authorization.registration.RegistrationActivity;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;

public class UserLoginForm extends Fragment implements View.OnClickListener
{
    @Inject Authorization mAuthorization;
    View mPbLoginWait;
    EditText mEtLogin;
    EditText mEtPassword;
    TextView mBForgotPassword;
    Button mBLogin;
    Button mBRegistration;
    TextInputLayout mTilPhoneNumber;
    private AutoCompleteTextView mEtPhoneCode;

    /**
     * Holds the running login call; loginClick starts a new one only when this is null or already
     * unsubscribed, so repeated taps cannot launch parallel logins.
     */
    private Subscription mLogInSub;

    public static UserLoginForm createInstance()
    {
        return new UserLoginForm();
    }

    public UserLoginForm()
    {
        // Injection happens in the constructor rather than in onAttach, so mAuthorization is set
        // as soon as the object exists, including when the system recreates the fragment through
        // this no-argument constructor.
        BritetroApplication.getInstance().authComponent().inject(this);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.login_layout, container, false);
        mEtPhoneCode = (AutoCompleteTextView) view.findViewById(R.id.etPhoneCode);
        // Fills the country code field with the default country from FirstAuthStep and attaches
        // its drop-down listeners.
        initPhoneCode();
        mEtLogin = (EditText) view.findViewById(R.id.etPhoneNumber);
        mTilPhoneNumber = (TextInputLayout) view.findViewById(R.id.tilPhoneNumber);
        mEtPassword = (EditText) view.findViewById(R.id.etPassword);
        mEtPassword.setOnEditorActionListener(_editorActionListener);
        // Tints the underline of both text fields white by filtering their background drawables.
        mEtLogin.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        mEtPassword.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        mBForgotPassword = (TextView) view.findViewById(R.id.bForgotPassword);
        SpannableString forgotSp = new SpannableString(getString(R.string.login_forgot_password));
        // Underlines the whole forgot-password label, from 0 to the string length, so the plain
        // TextView reads as a link.
        forgotSp.setSpan(new UnderlineSpan(), 0, forgotSp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBForgotPassword.setText(forgotSp);
        mBForgotPassword.setOnClickListener(this);
        mBLogin = (Button) view.findViewById(R.id.bLogin);
        mBLogin.setOnClickListener(this);
        mBRegistration = (Button) view.findViewById(R.id.bRegistration);
        mBRegistration.setOnClickListener(this);
        // Taps on empty space in the root layout reach onClick, which dismisses the keyboard.
        view.findViewById(R.id.login_layout_root).setOnClickListener(this);

        mPbLoginWait = view.findViewById(R.id.pbLoginWait);
        // The spinner starts hidden; setLoginWaiting shows it while a login runs.
        mPbLoginWait.setVisibility(View.INVISIBLE);
        return view;
    }

    private void initPhoneCode()
    {
        CountryTextViewAdapter.reinitAutoComplete(
                mEtPhoneCode,
                FirstAuthStep.defaultCountryPosistion(),
                FirstAuthStep.AVAILABLE_COUNTRY);

        // Tapping the field closes the keyboard and opens the country list instead of starting
        // text entry.
        mEtPhoneCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utility.hideSoftKeyboard(getContext(), mEtLogin);
                mEtPhoneCode.showDropDown();
            }
        });
        mEtPhoneCode.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Passes the picked list position to reinitAutoComplete, the same call that
                // onCreateView uses with the default position.
                CountryTextViewAdapter.reinitAutoComplete(
                        mEtPhoneCode,
                        position,
                        FirstAuthStep.AVAILABLE_COUNTRY);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        // Null until the first login attempt; unsubscribing stops LogInSubscriber from touching
        // views or showing toasts after the view is gone.
        if (mLogInSub != null)
        {
            mLogInSub.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v)
    {
        // One listener serves the login, registration and forgot-password buttons and the root
        // layout, so the handler branches on the view id.
        int viewId = v.getId();
        if (viewId == R.id.bLogin)
        {
            loginClick();
        } else if (viewId == R.id.bRegistration)
        {
            startActivity(new Intent(getActivity(), RegistrationActivity.class));
        } else if (viewId == R.id.login_layout_root)
        {
            Utility.hideSoftKeyboard(getActivity(), mEtPassword);
        } else if (viewId == R.id.bForgotPassword)
        {
            Intent i = new Intent(getActivity(), RecoveryActivity.class);
            startActivity(i);
        }
    }

    TextView.OnEditorActionListener _editorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean handled = false;
            // Only the Done action on the password field submits; any other action or view returns
            // false and is left to the default handling.
            if (v == mEtPassword && actionId == EditorInfo.IME_ACTION_DONE)
            {
                loginClick();
                handled = true;
            }
            return handled;
        }
    };

    // Login logic //////////////////////////////
    private void loginClick()
    {
        String login = mEtLogin.getText().toString();
        String password = mEtPassword.getText().toString();

        // Checks the number first, then the password, and marks only the first empty field; either
        // error stops the login.
        if (TextUtils.isEmpty(login))
        {
            mEtLogin.setError(getString(R.string.authorization_login_error_text));
        } else if (TextUtils.isEmpty(password))
        {
            mEtPassword.setError(getString(R.string.authorization_password_error_text));
        } else
        {
            Utility.hideSoftKeyboard(getActivity(), mEtPassword);
            if (mLogInSub == null || mLogInSub.isUnsubscribed())
            {
                String phoneCode = mEtPhoneCode.getText().toString();
                // The login sent is the trimmed code followed by the number as typed, e.g. " +1 "
                // and "5550100" give "+15550100".
                mLogInSub = mAuthorization
                        .logIn(phoneCode.trim().concat(login), password)
                        .subscribe(new LogInSubscriber());
            }
        }
    }

    /**
     * Receives the login result. onStart shows the waiting state as soon as the subscription
     * begins. onCompleted and onError clear it. onNext hands control to the hosting LoginActivity.
     */
    private class LogInSubscriber extends Subscriber<User>
    {
        @Override
        public void onStart()
        {
            super.onStart();
            setLoginWaiting(true);
        }

        @Override
        public void onCompleted()
        {
            setLoginWaiting(false);
        }

        @Override
        public void onError(Throwable e)
        {
            setLoginWaiting(false);
            // Shows the throwable's localized message as a long toast; the form is usable again
            // for another try.
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onNext(User user)
        {
            ((LoginActivity) getActivity()).onLoginSuccess();
        }
    }

    /**
     * Locks the form while a login runs: besides disabling the login button it also removes the
     * button's click listener. Passing false restores both.
     */
    private void setLoginWaiting(boolean value)
    {
        mPbLoginWait.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        mBLogin.setEnabled(!value);
        if (value)
        {
            mBLogin.setOnClickListener(null);
        } else
        {
            mBLogin.setOnClickListener(this);
        }
        mBForgotPassword.setEnabled(!value);
        mBRegistration.setEnabled(!value);
    }
}
