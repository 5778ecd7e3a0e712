/*
 * Shows a captcha dialog with an image, an answer field and Cancel and Ready buttons. It reports
 * user actions to a Listener, which is the parent fragment if there is one and otherwise the host
 * activity. The host drives the image through setCaptchaLoading, setCaptchaLoaded and
 * setCaptchaError. These enable or disable the input and the Ready button together and set a
 * loading flag that blocks tap-to-refresh. The Ready handler is attached in onStart: an empty
 * answer shows an error and keeps the dialog open, while a non-empty answer goes to onAnswerDone
 * and dismisses it. An optional error message given at creation appears on the input layout.
 */
package com.britetro.visual.authorization;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetro.R;

public class CaptchaDialogFragment extends DialogFragment
        implements View.OnClickListener {

    /**
     * Argument key for the initial error message.
     */
    private static final String sKeyErrorMessage = "key_error_message";

    private TextInputLayout mCaptchaInputLayout;
    private EditText mEtCaptchaInput;
    private ProgressBar mCaptchaProgress;
    private TextView mCaptchaError;
    private ImageView mCaptchaImage;
    private View mRootView;
    /**
     * Read from the arguments in onCreate. A null or empty value means no initial error is shown.
     */
    private @Nullable String mErrorMessage;
    /**
     * Created in onCreate and posted to the input's queue on every onStart.
     */
    private Runnable mShowKeyboardRunnable;
    /**
     * True between setCaptchaLoading and the following setCaptchaLoaded or setCaptchaError. While
     * it is set, image taps do not request a refresh.
     */
    private boolean mCaptchaLoading = false;


    /**
     * Implemented by the parent fragment or, when there is no parent, by the activity;
     * checkListener enforces this in onCreate.
     */
    public interface Listener {

        void onDialogReady();

        void onAnswerDone( String answerText );

        void onAnswerCancel();

        void onForceCaptchaRefresh();
    }

    public static CaptchaDialogFragment newErrorInstance( @Nullable String errorMessage) {
        return newInstanceInt( errorMessage );
    }

    public static CaptchaDialogFragment newInstance() {
        return newInstanceInt( null );
    }

    private static CaptchaDialogFragment newInstanceInt( @Nullable String errorMessage) {
        CaptchaDialogFragment fragment = new CaptchaDialogFragment();
        Bundle args = new Bundle();
        // newInstance stores null here, and initView sets an error only for a non-empty message.
        args.putString( sKeyErrorMessage, errorMessage );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setStyle( STYLE_NORMAL, R.style.CaptchaTheme );
        // Checked in onCreate so that a missing Listener fails early with IllegalStateException
        // instead of failing at the first callback.
        checkListener();
        initArguments();
        mShowKeyboardRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable runs later from the view's queue, by which time the fragment may
                // have been detached, so it checks for an activity first.
                if ( getActivity() != null ) {
                    mEtCaptchaInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
                    lManager.showSoftInput( mEtCaptchaInput, 0 );
                }
            }
        };
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
        // The view is inflated before the builder is configured so that initView can wire the
        // fields. The dialog supplies the parent.
        mRootView = LayoutInflater.from( getContext() ).inflate( R.layout.captcha_layout, null, false);
        initView(mRootView);
        builder.setView( mRootView ).
                setCancelable( false ).
                setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getListener().onAnswerCancel();
                    }
                }).
                setPositiveButton( R.string.dialog_positive_ready_title, null);
        builder.setTitle( R.string.authorization_captcha_input_dialog_title );
        // The fragment's own flag decides whether back closes the dialog.
        setCancelable( false );
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // super.onStart shows the dialog, and AlertDialog creates its buttons only then, so the
        // handler is attached after that call.
        getPositiveButton().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performReadyClick();
            }
        });

        // This runs on every onStart, so the listener can be told more than once, for example
        // after the app returns from the background.
        getListener().onDialogReady();
        mEtCaptchaInput.post( mShowKeyboardRunnable );
        mEtCaptchaInput.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An editor action submits only while Ready is enabled, that is, not during
                // loading or after an error. Returning true always consumes the action.
                if ( getPositiveButton().isEnabled() && v == mEtCaptchaInput ) {
                    performReadyClick();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if ( !mCaptchaLoading && v.getId() == R.id.ivCaptchaImage) {
            getListener().onForceCaptchaRefresh();
        }
    }

    /**
     * Requires the dialog to exist, because enableInputs reads its positive button.
     */
    public void setCaptchaLoading() {
        mCaptchaLoading = true;
        enableInputs(false);
        mCaptchaError.setVisibility( View.INVISIBLE );
        mCaptchaImage.setImageBitmap( null );
        mCaptchaProgress.setVisibility( View.VISIBLE );
    }

    /**
     * Enables the input and Ready button only once a captcha image is on screen.
     */
    public void setCaptchaLoaded(Bitmap bitmap) {
        mCaptchaLoading = false;
        enableInputs( true );
        mCaptchaImage.setImageBitmap(bitmap);
        mCaptchaError.setVisibility( View.INVISIBLE );
        mCaptchaProgress.setVisibility( View.INVISIBLE );
    }

    /**
     * Disables the input and Ready button, leaving Cancel and a tap on the blank image, which is
     * allowed because loading is now false, to request a refresh.
     */
    public void setCaptchaError( String message) {
        mCaptchaLoading = false;
        enableInputs( false );
        mCaptchaImage.setImageBitmap( null );
        mCaptchaProgress.setVisibility( View.INVISIBLE );
        mCaptchaError.setVisibility( View.VISIBLE );
        mCaptchaError.setText( message );
    }

    private void initArguments() {
        // Relies on the arguments that newInstanceInt sets, so the fragment is expected to be
        // built through the factories.
        mErrorMessage = getArguments().getString( sKeyErrorMessage);
    }

    private void enableInputs(boolean enabled) {
        mEtCaptchaInput.setEnabled( enabled );
        getPositiveButton().setEnabled( enabled );
    }

    private Button getPositiveButton() {
        return ((AlertDialog)getDialog()).getButton( AlertDialog.BUTTON_POSITIVE );

    }

    private void performReadyClick() {
        final String answer = readCaptchaAnswer();
        // Example: a blank field gives "", which shows the empty-answer error on the input layout
        // and leaves the dialog open.
        if ( TextUtils.isEmpty( answer ) ) {
            mCaptchaInputLayout.setError( getString( R.string.registration_captcha_empty_error) );
        } else {
            getListener().onAnswerDone( answer );
            dismiss();
        }
    }

    private String readCaptchaAnswer() {
        CharSequence answer = mEtCaptchaInput.getText();
        // Empty or null text becomes "", so performReadyClick needs only one emptiness check.
        return TextUtils.isEmpty( answer ) ? "" : answer.toString();
    }

    private @NonNull Listener getListener() {
        Fragment parent = getParentFragment();
        // Mirrors checkListener: the parent fragment is used if it implements Listener, otherwise
        // the activity, which checkListener has already verified.
        return parent instanceof Listener ? (Listener)parent : (Listener)getActivity();
    }

    private void checkListener() {
        final Fragment parent = getParentFragment();
        if( parent != null) {
            if( !(parent instanceof Listener) ) {
                throw new IllegalStateException( "Parent fragmentClass must implement " + Listener.class.getName() );
            }
        } else if( !(getActivity() instanceof Listener) ) {
            throw new IllegalStateException( "Fragment Activity must implement " + Listener.class.getName() );
        }
    }

    /**
     * Runs from onCreateDialog after initArguments, so mErrorMessage is already set when the error
     * is applied.
     */
    private void initView( View rootView) {
        mEtCaptchaInput = (EditText)rootView.findViewById( R.id.tietCaptcha);
        mEtCaptchaInput.setHint( R.string.authorization_captcha_input_dialog_hint );
        mCaptchaInputLayout = (TextInputLayout)rootView.findViewById( R.id.tilCaptcha);
        if ( !TextUtils.isEmpty( mErrorMessage ) ) {
            mCaptchaInputLayout.setError( mErrorMessage );
        }
        mCaptchaProgress = (ProgressBar)rootView.findViewById( R.id.pbCaptchaProgress);
        mCaptchaError = (TextView)rootView.findViewById( R.id.tvCaptchaError);
        mCaptchaImage = (ImageView)rootView.findViewById( R.id.ivCaptchaImage);
        mCaptchaImage.setOnClickListener( this );
    }
}
