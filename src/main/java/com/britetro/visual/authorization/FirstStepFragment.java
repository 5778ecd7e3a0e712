/*
 * Drives the first step of a phone-based authorization flow. It gets the operation from the
 * subclass's observable, builds the phone form once that completes, and sends the entered number
 * for verification. InitSub stores the operation in onNext and only in onCompleted reveals and
 * wires the form, so getOperation() is null before then. Verification errors go by field: a phone
 * error is shown on the phone field, a captcha demand opens a child CaptchaDialogFragment whose
 * callbacks reload the image or resubmit with the answer, and anything else becomes a toast. Each
 * of the three requests keeps its own subscription, so a new request replaces the older one.
 */
package com.britetro.visual.authorization;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britetro.R;
import com.britetro.authorization.Authorization;
import com.britetro.authorization.authoperation.AuthOperation;
import com.britetro.authorization.authoperation.FirstAuthStep;
import com.britetro.authorization.authoperation.SecondAuthStep;
import com.britetro.authorization.authoperation.ThirdAuthStep;
import com.britetro.network.Error;
import com.britetro.network.PrettyException;
import com.britetro.simpleobject.place.Country;
import com.britetro.utility.utility.Utility;
import com.britetro.utility.widget.StateLayout;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * S1 and S2 let subclasses fix the concrete first and second step types of the operation.
 * Subclasses must supply getOperationObs, and may override showPolicy and onStepVerifySuccess.
 */
public abstract class FirstStepFragment<S1 extends FirstAuthStep, S2 extends SecondAuthStep> extends Fragment implements CaptchaDialogFragment.Listener, AuthOpFragment {
    EditText mEtPhoneNumber;
    AutoCompleteTextView mEtPhoneCode;
    StateLayout mStateLayout;
    View mStepView;

    /**
     * Set only by InitSub.onNext and null until then; getStep, verifyStep and the error handling
     * all dereference it.
     */
    private AuthOperation<S1, S2, ThirdAuthStep> mOperation;

    /**
     * Marker stored in mPrevError after a cancelled captcha or a passed step; the captcha branch
     * only checks that mPrevError is non-null, not what it holds.
     */
    private static final String sDummyCaptchaError = "dummy_error";
    /**
     * Holds the outcome of the last verification: a phone error text, a toast text, the dummy
     * marker, or null right after a captcha dialog is shown. When it is null, the next captcha
     * dialog carries mCaptchaError; otherwise a plain dialog opens.
     */
    private String mPrevError;

    /**
     * Tag used to add the captcha dialog to the child fragment manager; findCaptchaDialog looks
     * the dialog up by the same tag.
     */
    private static final String sCaptchaDialogTag = "captcha_dialog";

    /**
     * Field names looked up in a verification Error; CaptchaSub repeats the captcha key as a
     * literal.
     */
    private static final String sKeyPhoneError = "phone";
    private static final String sKeyCaptchaError = "captcha";
    private String mCaptchaError;

    /**
     * Path passed to the network's makePageLink to build the terms page address opened from the
     * policy text.
     */
    private static final String sPolicy = "/terms";

    /**
     * Handles for in-flight requests; each is unsubscribed before it is replaced, and all three in
     * onDestroyView, so late callbacks do not touch a destroyed view.
     */
    private Subscription mInitSub;
    private Subscription mStepVerifySub;
    private Subscription mCaptchaSub;

    CountryNameCodeMiddleman _countryNameCodeMiddleman;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.first_reg_step_layout, container, false);
        mStateLayout = (StateLayout)v.findViewById(R.id.plProgress);

        // The progress layout stays in waiting until InitSub reports; the phone number field is
        // looked up later, in initStepView.
        mStateLayout.setState(StateLayout.State.WAITING);

        mStepView = v.findViewById(R.id.llRootContent);
        mEtPhoneCode = (AutoCompleteTextView)mStepView.findViewById(R.id.etPhoneCode);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribing here rather than in onCreateView means the activity is attached, which
        // InitSub.onStart relies on when it casts getActivity().
        mInitSub = getOperationObs().subscribe(new InitSub());
    }

    @Override
    public void onDestroyView() {
        if(mInitSub != null) mInitSub.unsubscribe();
        if(mStepVerifySub != null) mStepVerifySub.unsubscribe();
        if(mCaptchaSub != null) mCaptchaSub.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        ((AuthOperationActivity) getActivity()).endSession();
    }

    public AuthOperation<S1, S2, ThirdAuthStep> getOperation() { return mOperation; }

    @Override
    public void onAnswerDone(@NonNull String answer) {
        // Stores the typed answer on the step and sends the same verification again; the phone
        // number set earlier by verifyStep is still on the step.
        getStep().setCaptchaAnswer(answer);
        verifyStepInt();
    }

    @Override
    public void onAnswerCancel() {
        // Cancelling stops any image load and makes mPrevError non-null, so the next captcha
        // demand opens a plain dialog instead of one carrying the previous error.
        if(mCaptchaSub != null) mCaptchaSub.unsubscribe();
        setDummyError();
    }

    @Override
    public void onDialogReady() {
        // The dialog asks for an image both when it is ready and on user request; both paths go
        // through refreshCaptcha, which drops an unfinished load first.
        refreshCaptcha();
    }

    @Override
    public void onForceCaptchaRefresh() {
        refreshCaptcha();
    }

    private void setDummyError() {
        mPrevError = sDummyCaptchaError;
    }

    private S1 getStep() {
        return getOperation().getFirstStep();
    }

    private void refreshCaptcha() {
        // Only one image load runs at a time; otherwise an older load could write into the dialog
        // after a newer one.
        if(mCaptchaSub != null) mCaptchaSub.unsubscribe();
        mCaptchaSub = getStep().refreshCaptcha().subscribe(new CaptchaSub());
    }

    private void initStepView() {
        mEtPhoneNumber = (EditText)mStepView.findViewById(R.id.etPhoneNumber);

        // Fills the code field with the available countries, starting at the default position;
        // picking a country later calls the same method with the chosen position.
        CountryTextViewAdapter.reinitAutoComplete(mEtPhoneCode, FirstAuthStep.defaultCountryPosistion(), FirstAuthStep.AVAILABLE_COUNTRY);
        mEtPhoneCode.setNextFocusDownId(R.id.etPhoneNumber);

        mEtPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and opens the country list on tap, so the code field behaves
                // as a picker.
                Utility.hideSoftKeyboard(getContext(), mEtPhoneNumber);
                mEtPhoneCode.showDropDown();
            }
        });

        // Реагируем на выбор страны в спинере
        mEtPhoneCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryTextViewAdapter.reinitAutoComplete(mEtPhoneCode, position, FirstAuthStep.AVAILABLE_COUNTRY);
            }
        });

        TextView tvPolicy = (TextView)mStepView.findViewById(R.id.tvPolicy);
        if(showPolicy()) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String first = "Регистрируясь, вы принимаете условия";
            spannableStringBuilder.append(first);

            String second = " пользовательского соглашения";
            spannableStringBuilder.append(second);
            // Underlines only the second phrase: the span starts at the length of the first part
            // and ends at the builder's current length, just after the appended second part.
            spannableStringBuilder.setSpan(new UnderlineSpan(), first.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            tvPolicy.setText(spannableStringBuilder);

            tvPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the terms page built from sPolicy in an external viewer; this class
                    // does not handle any result for the request code.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(Authorization.getInstance().getNetwork().makePageLink(sPolicy))), 123);
                }
            });
        } else {
            tvPolicy.setVisibility(View.GONE);
        }

        _countryNameCodeMiddleman = new CountryNameCodeMiddleman();

        // Posted so focus and the keyboard are requested after layout; the getActivity check skips
        // this if the fragment was detached in the meantime.
        mEtPhoneNumber.post(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null) {
                    mEtPhoneNumber.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput(mEtPhoneNumber, 0);
                }
            }
        });
    }

    /**
     * Subclasses return false to hide the policy text, which is then set to GONE.
     */
    public boolean showPolicy() { return true; }

    /**
     * Hook run just before the host moves to the second step; it does nothing by default.
     */
    public void onStepVerifySuccess() {
    }

    private CaptchaDialogFragment findCaptchaDialog() {
        return (CaptchaDialogFragment) getChildFragmentManager().findFragmentByTag(sCaptchaDialogTag);
    }

    @NonNull
    protected abstract Observable<AuthOperation<S1, S2, ThirdAuthStep>> getOperationObs();

    private void updateView(FirstAuthStep step) {
        // Установить спинер на страну
        Country selectedCountry = step.getCountry();
        // Passes the index of the step's current country in AVAILABLE_COUNTRY to setSelection.
        mEtPhoneCode.setSelection(FirstAuthStep.AVAILABLE_COUNTRY.indexOf(selectedCountry));
    }

    @Override
    public void verifyStep() {
        // An empty number is caught locally with a field error and no request; otherwise the text
        // is copied onto the step before it is sent.
        if(TextUtils.isEmpty(mEtPhoneNumber.getText()))
            mEtPhoneNumber.setError(getString(R.string.registration_phone_number_empty_error));
        else {
            Utility.hideSoftKeyboard(getActivity(), mEtPhoneNumber);

            S1 step = mOperation.getFirstStep();
            step.setPhoneNumber(mEtPhoneNumber.getText().toString());

            verifyStepInt();
        }
    }

    private void verifyStepInt() {
        // Dropping the previous verification keeps a late answer from an older attempt from
        // driving errors or navigation.
        if(mStepVerifySub != null) mStepVerifySub.unsubscribe();
        mStepVerifySub = getStep().verify().subscribe(new StepVerifySub());
    }

    private AuthOperationActivity authActivity() { return (AuthOperationActivity)getActivity(); }

    /**
     * Disables step 1 in the host while the operation loads. If loading fails, the layout shows
     * its error state and step 1 is enabled again without building the form.
     */
    private class InitSub extends Subscriber<AuthOperation<S1, S2, ThirdAuthStep>> {
        @Override public void onStart() {
            mStateLayout.setState(StateLayout.State.WAITING);
            authActivity().onStepDisable(1);
        }

        @Override
        public void onCompleted() {
            mStateLayout.setState(StateLayout.State.NONE);
            // Swaps the progress layout for the form before initStepView looks up views inside
            // mStepView.
            mStateLayout.setVisibility(View.GONE);
            mStepView.setVisibility(View.VISIBLE);

            initStepView();
            updateView(getOperation().getFirstStep());

            authActivity().onStepEnable(1);
        }

        @Override
        public void onError(Throwable e) {
            mStateLayout.setState(StateLayout.State.ERROR);

            authActivity().onStepEnable(1);
        }

        @Override public void onNext(AuthOperation<S1, S2, ThirdAuthStep> authOperation) {
            mOperation = authOperation;}
    }

    /**
     * An onNext value means the step passed and the host moves on. Step 1 is disabled for the
     * request and enabled again in onCompleted or onError.
     */
    private class StepVerifySub extends Subscriber<Boolean> {
        @Override public void onStart() {
            authActivity().onStepDisable(1);
        }

        @Override
        public void onCompleted() {
            authActivity().onStepEnable(1);
        }

        @Override
        public void onError(Throwable e) {
            if(e instanceof PrettyException) {
                Error error = ((PrettyException)e).getError();
                S1 step = getOperation().getFirstStep();
                // The step processes the error first, so isNeedToShowCaptcha below reflects this
                // response.
                step.processVerifyError(error);

                String phoneError = error.getFirstFieldError(sKeyPhoneError);
                mCaptchaError = error.getFirstFieldError(sKeyCaptchaError);

                // A phone error comes first, then a captcha demand, then a generic toast. For
                // example, a response with both phone and captcha field errors only marks the
                // phone field.
                if(!TextUtils.isEmpty(phoneError)) {
                    mEtPhoneNumber.setError(phoneError);
                    mPrevError = phoneError;
                } else if(step.isNeedToShowCaptcha()) {
                        // Example: right after the user answers a captcha, mPrevError is null, so
                        // a repeated demand shows the server's captcha error text. After a cancel
                        // it holds the dummy marker, and a plain dialog opens. Either way it is
                        // cleared afterwards.
                        if(mPrevError == null) //noinspection unchecked
                            CaptchaDialogFragment
                                    .newErrorInstance(mCaptchaError)
                                    .show(getChildFragmentManager(), sCaptchaDialogTag);
                        else
                            //noinspection unchecked
                            CaptchaDialogFragment
                                    .newInstance()
                                    .show(getChildFragmentManager(), sCaptchaDialogTag);
                        mPrevError = null;
                } else {
                    // The message is recorded even when empty; the toast appears only when there
                    // is text.
                    String simpleErrorText = e.getLocalizedMessage();
                    mPrevError = simpleErrorText;
                    if(!TextUtils.isEmpty(simpleErrorText))Toast.makeText(getActivity(), simpleErrorText, Toast.LENGTH_LONG).show();
                }
            } else {
                // Failures other than PrettyException show a generic error built from the context,
                // leaving the fields and mPrevError untouched.
                Error error = Error.newInstance(getContext());
                Toast.makeText(getContext(), error.getFirstAvailableError(), Toast.LENGTH_LONG).show();
            }

            // Reached on every error path, so the form can be submitted again.
            authActivity().onStepEnable(1);
        }

        @Override
        public void onNext(Boolean aBoolean) {
            // Успешно зашли на новый шаг
            setDummyError();
            // mPrevError has just been set to the marker, so returning to this step later opens a
            // plain captcha dialog. The subclass hook runs before the host switches steps.
            onStepVerifySuccess();
            ((AuthOperationActivity)getActivity()).goToSecondStep();
        }
    }

    /**
     * Feeds one image load into the dialog found by tag: loading state on start, the bitmap in
     * onNext, error text on failure. onCompleted has nothing left to do.
     */
    private class CaptchaSub extends Subscriber<Bitmap> {
        @Override public void onStart() {
            findCaptchaDialog().setCaptchaLoading();
        }

        @Override public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Errors other than PrettyException fall back to a generic error.
            Error error = e instanceof PrettyException ? ((PrettyException) e).getError() : Error.newInstance(getContext());
            // Prefers the captcha field error and falls back to the first available error text
            // when that is empty.
            String captchaError =  error.getFirstFieldError("captcha");
            if(TextUtils.isEmpty(captchaError))
                captchaError = error.getFirstAvailableError();
            findCaptchaDialog().setCaptchaError(captchaError);
        }

        @Override public void onNext(Bitmap bitmap) {
            findCaptchaDialog().setCaptchaLoaded(bitmap);
        }
    }

    private class CountryNameCodeMiddleman {
        public CountryNameCodeMiddleman() {
        }

        public void clear() {
        }
    }
}
