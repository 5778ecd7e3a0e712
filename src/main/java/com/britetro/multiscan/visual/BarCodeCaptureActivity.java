/*
 * Runs a camera QR scanner. It asks for camera permission, builds the preview, overlay and control
 * panel, and feeds each preview frame to a ZBar ImageScanner that accepts QR codes only. A new
 * code stops the preview and goes to the CodeRegistrationManager, and its corner points drive an
 * overlay animation; when that animation ends in multi-scan mode, scanning restarts. Registration
 * results come back through the manager's listener callbacks. In single mode the result is
 * forwarded to MainActivity and the session ends; in multi mode the counters and alerts update in
 * place. The camera is opened in onResume and released in onPause, which also drops the listener
 * and the delayed-codes subscription.
 */
package com.britetro.multiscan.visual;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationManager;
import com.britetro.multiscan.ScanSession;
import com.britetro.multiscan.scanner.CameraPreview;
import com.britetro.qrolikobject.utility.ObjectUtility;
import com.britetro.visual.main.MainActivity;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Acts as the receiver for camera frames, preview sizing, overlay animation, panel clicks and
 * registration events, so every callback here runs against the same camera, session and view
 * fields.
 */
public class BarCodeCaptureActivity extends AppCompatActivity implements Camera.PreviewCallback, CameraPreview.PreviewSizeCallback,
        BarcodeGraphicOverlay.AnimationListener, View.OnClickListener, CodeRegistrationManager.EventListener {
    private static final String TAG = "ZBarScannerActivity";

    static {
        System.loadLibrary("iconv");
    }

    private CheckBox mCbVibrate;
    private CheckBox mCbFlashLight;
    private View mVScanPanel;
    private ImageScanner mScanner;
    private Subscription mCodesSubscription;
    /**
     * Dagger fills this with a DoubleCheck-backed Lazy, so the first get() creates the overlay and
     * every later get() returns that same view.
     */
    @Inject
    Lazy<BarcodeGraphicOverlay> mGraphicalOverlay;
    /**
     * This field is not injected; onCreate takes it from the singleton.
     */
    CodeRegistrationManager mCodeRegistrationManager;
    private MultiscanAlertTextView mAlertTextView;
    private ScanSession mScanSession;
    private View mFlashLightTopView;
    private View mBError;
    private View mBSuccess;

    /**
     * Request codes told apart in onActivityResult and onRequestPermissionsResult.
     */
    private static final int sRequestEnterCode = 13;
    private static final int sRequestNotSupportedCode = 14;
    private static final int sRequestCodeGrandPermission = 2;

    /**
     * Gates camera opening in onResume, so nothing touches the camera until the permission is held
     * and initScanner has built mPreview.
     */
    private boolean mPermissionsGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before anything calls mGraphicalOverlay.get().
        BritetroApplication.getInstance().codeRegComponent().inject(this);
        mCodeRegistrationManager = CodeRegistrationManager.getInstance();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only multi-scan keeps the screen awake, since the user may scan many codes without
        // touching the device.
        if (isMultiScanMode()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        mPermissionsGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        // Without the permission, setup waits for onRequestPermissionsResult, which calls
        // initScanner once access is granted.
        if (!mPermissionsGranted) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, sRequestCodeGrandPermission);

        } else {
            initScanner();
        }
    }

    private boolean isMultiScanMode() {
        return mCodeRegistrationManager.getPreference().isMultiScanMode();
    }

    /**
     * Builds the layers bottom to top: the layout from setContentView, the black camera preview,
     * then the scan panel. The overlay is added later, in onSetPreviewSize, once the preview size
     * is known. The scanner must exist before any frame arrives, so setupScanner runs first.
     */
    private void initScanner() {
        if (!isCameraAvailable()) {
            cancelRequest(getString(R.string.camera_unavailable_error));
        } else {
            // The Handler is created here on the UI thread, so the autofocus loop below is posted
            // to the main looper.
            mAutoFocusHandler = new Handler();
            setupScanner();
            setContentView(R.layout.bar_code_reader_layout);
            mPreview = new CameraPreview(this, this, autoFocusCB);
            mPreview.setBackgroundResource(android.R.color.black);
            addContentView(mPreview, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mVScanPanel = LayoutInflater.from(this).inflate(R.layout.scan_panel_layout, null, false);
            addContentView(mVScanPanel, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAlertTextView = (MultiscanAlertTextView) findViewById(R.id.mavScanAlert);

            // Each opening of the scanner starts a new scan session; it is ended in onBackPressed
            // and closeScannerSession.
            mScanSession = mCodeRegistrationManager.startScanSession();

            MultiscanToolbar toolbar = (MultiscanToolbar) findViewById(R.id.mtToolbar);
            toolbar.setTitleText(isMultiScanMode() ? R.string.multiscan_multi_title : R.string.multiscan_single_title);
            toolbar.setNavButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeScannerSession();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        mCodeRegistrationManager.endScanSession();
        super.onBackPressed();
    }

    /**
     * Ends the session before finishing, so every exit path closes it.
     */
    private void closeScannerSession() {
        mCodeRegistrationManager.endScanSession();
        supportFinishAfterTransition();
    }

    /**
     * ZBar config with symbol type 0 applies to all symbologies. A density of 3 scans every third
     * row and column. Every type is disabled first, then QR alone is re-enabled.
     */
    public void setupScanner() {
        mScanner = new ImageScanner();
        mScanner.setConfig(0, Config.X_DENSITY, 3);
        mScanner.setConfig(0, Config.Y_DENSITY, 3);
        mScanner.setConfig(0, Config.ENABLE, 0);
        mScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == sRequestCodeGrandPermission) {
            // The permission is accepted only when the single requested result is a grant. An
            // empty result array, as when the dialog is interrupted, also cancels.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermissionsGranted = true;
                initScanner();
            } else {
                cancelRequest(getString(R.string.camera_permission_not_granted));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mPermissionsGranted) {
            try {
                // Both a null camera and any exception thrown while opening or attaching it fall
                // through to the same cancel path.
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                if (mCamera == null) {
                    throw new Exception();
                }
                mPreview.setPreviewSizeCallback(this);
                mPreview.setCamera(mCamera);
                mPreview.showSurfaceView();
                mPreviewing = true;

                // Panel setup is posted so it runs after the current UI work. The camera is
                // checked again because onPause may have released it before the runnable ran, and
                // configureTopPanel reads its parameters.
                mVScanPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null) {
                            configureBottomPanel();
                            configureTopPanel();
                        }
                    }
                });
            } catch (Exception e) {
                cancelRequest(getString(R.string.camera_unavailable_error));
            }
        }
    }

    @Override
    protected void onPause() {
        // Listeners and the subscription are detached first, so no registration callback updates
        // the views of a paused activity.
        unsubscribe();
        mCodeRegistrationManager.removeEventListener(this);
        // Clearing this stops doAutoFocus from re-arming the one-second autofocus loop.
        mPreviewing = false;

        super.onPause();

        // Teardown order: detach the preview, cancel autofocus, drop the frame callback, then stop
        // and release. Nulling mCamera makes the flash toggle, doAutoFocus and the posted panel
        // setup skip the released camera.
        if (mCamera != null) {
            mPreview.setPreviewSizeCallback(null);
            mPreview.setCamera(null);
            mCamera.cancelAutoFocus();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mPreview.hideSurfaceView();
            mCamera = null;
        }
        // The overlay animation is stopped, and its listener cleared, so onAnimationEnd cannot
        // restart a camera that is gone.
        BarcodeGraphicOverlay overlay = mGraphicalOverlay.get();
        overlay.setAnimationListener(null);
        overlay.stopAnimating();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A code typed in EnterQRCodeActivity goes to the manager the same way a scanned one does.
        // Results for the not-supported request are ignored.
        if (requestCode == sRequestEnterCode) {
            if (resultCode == AppCompatActivity.RESULT_OK && data != null) {
                String enteredCode = data.getStringExtra(EnterQRCodeActivity.KEY_ENTERED_CODE);
                sendCode(enteredCode);
            }
        } else if (requestCode != sRequestNotSupportedCode) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void unsubscribe() {
        if (mCodesSubscription != null) {
            mCodesSubscription.unsubscribe();
        }
    }

    public boolean isCameraAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Sends MainActivity a canceled result carrying the error text, then ends the session and
     * finishes this activity.
     */
    public void cancelRequest(String errorText) {
        Intent dataIntent = createCanceledResultIntent(errorText);
        startActivity(dataIntent);
        closeScannerSession();
    }

    /**
     * Success result for MainActivity: RESULT_OK plus the CodeRegistration under the manager's
     * data key.
     */
    private Intent createCodeRegResultIntent(CodeRegistration codeRegistration) {
        Intent intent = createBaseIntent();
        intent.putExtra("com.britetro.coderegistrationmanager.KEY_RESULT_CODE", RESULT_OK);
        intent.putExtra("com.britetro.coderegistrationmanager.KEY_CODE_REG_DATA", codeRegistration);
        return intent;
    }

    private Intent createCanceledResultIntent(String errorText) {
        Intent intent = createBaseIntent();
        intent.putExtra("com.britetro.coderegistrationmanager.KEY_ERROR_TEXT", errorText);
        intent.putExtra("com.britetro.coderegistrationmanager.KEY_RESULT_CODE", RESULT_CANCELED);
        return intent;
    }

    /**
     * Every result intent targets MainActivity with the shared code-event action, so MainActivity
     * can read the result-code extra.
     */
    private Intent createBaseIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("com.britetro.coderegistrationmanager.ACTION_CODE_EVENT");
        return intent;
    }

    /**
     * The camera is non-null only between a successful onResume and onPause.
     */
    private Camera mCamera;
    private Handler mAutoFocusHandler;
    private boolean mPreviewing = true;

    private CameraPreview mPreview;
    /**
     * Autofocus loop. Each call asks for focus, and autoFocusCB schedules the next call one second
     * later. The loop stops once the camera is released or previewing is cleared. A thrown
     * exception is only logged, and no next call is scheduled from here.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (mCamera != null && mPreviewing) {
                try {
                    mCamera.autoFocus(autoFocusCB);
                } catch (Exception e) {
                    Log.d("Britetro_", "auto focus failed : " + e.getMessage());
                }
            }
        }
    };

    /**
     * Handed to CameraPreview as well. It reposts whether or not focusing succeeded, so focus
     * keeps cycling at about one-second intervals.
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    /**
     * The overlay is sized to the camera preview and centered over it. The parent check adds it
     * only once, even though this callback can fire again after each resume. Recognizing restarts
     * on every call.
     */
    @Override
    public void onSetPreviewSize(int w, int h) {
        BarcodeGraphicOverlay overlay = mGraphicalOverlay.get();
        if (overlay.getParent() == null) {
            overlay.setPreviewSize(w, h);
            FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(w, h);
            fllp.gravity = Gravity.CENTER;
            addContentView(overlay, fllp);
        }
        overlay.startRecognizing();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Y800 is 8-bit grayscale. ZBar reads the first width*height bytes of the frame, which in
        // the default NV21 preview format are the luminance plane.
        Parameters parameters = camera.getParameters();
        Size size = parameters.getPreviewSize();
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        // scanImage returns the number of symbols found; zero means nothing was decoded from this
        // frame.
        int success = mScanner.scanImage(barcode);
        if (success != 0) {
            SymbolSet syms = mScanner.getResults();
            for (Symbol sym : syms) {
                String symData = sym.getData();
                if (!TextUtils.isEmpty(symData)) {
                    // A true result means a repeated code. The red alert is shown unless one is
                    // already visible, and the frame is dropped with the preview still running.
                    if (mScanSession.addScannedCode(symData)) {
                        if (!mAlertTextView.isTextShowing()) {
                            showAlertView(R.color.appRed, 1000, getString(R.string.code_already_scanned));
                        }
                        return;
                    }
                    // Frames stop here, so no second code is handled while this one is animated
                    // and registered. onAnimationEnd restarts them in multi-scan mode.
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();

                    int angle = sym.getOrientation();
                    int width = size.width;
                    int height = size.height;
                    sendCode(symData);
                    // start corner index, shifted by the symbol orientation
                    angle = (angle + 3) % 4;
                    int[] lp1 = sym.getLocationPoint(angle);
                    int[] lp2 = sym.getLocationPoint((angle + 1) % 4);
                    int[] lp3 = sym.getLocationPoint((angle + 2) % 4);
                    int[] lp4 = sym.getLocationPoint((angle + 3) % 4);
                    // The corners are taken in reverse order, and each one is reflected through
                    // the frame (width - x, height - y). With a 640x480 frame, a corner at
                    // (100,50) maps to (540,430).
                    int[] x1y1 = new int[]{width - lp4[0], height - lp4[1]};
                    int[] x2y2 = new int[]{width - lp3[0], height - lp3[1]};
                    int[] x3y3 = new int[]{width - lp2[0], height - lp2[1]};
                    int[] x4y4 = new int[]{width - lp1[0], height - lp1[1]};

                    BarcodeGraphicOverlay overlay = mGraphicalOverlay.get();
                    // Set so onAnimationEnd runs after this move, which clears it again.
                    overlay.setAnimationListener(this);
                    overlay.startMoving(x1y1, x2y2, x3y3, x4y4);
                    if (mCbVibrate.isChecked()) {
                        vibrate();
                    }
                    // Only the first new code in a frame is handled.
                    break;
                }
            }
        }
    }

    private void vibrate() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(200);
    }

    /**
     * In multi-scan mode, frame delivery and recognition restart for the next code. In single mode
     * the overlay stops, and the activity waits for onCodeRegistrationUpdate to close it.
     */
    @Override
    public void onAnimationEnd() {
        BarcodeGraphicOverlay overlay = mGraphicalOverlay.get();
        overlay.setAnimationListener(null);
        if (mCodeRegistrationManager.getPreference().isMultiScanMode()) {
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            overlay.startRecognizing();
        } else {
            overlay.stopAnimating();
        }
    }

    /**
     * The success and waiting buttons reach this handler only while setCodeStatusesCount has them
     * enabled with a positive count.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.bEnterQrCode) {
            Intent enterCodeIntent = new Intent(this, EnterQRCodeActivity.class);
            enterCodeIntent.putExtra(EnterQRCodeActivity.KEY_ACTION, EnterQRCodeActivity.ACTION_ENTER_QR_CODE);
            startActivityForResult(enterCodeIntent, sRequestEnterCode);
        } else if (vId == R.id.bSuccessCodes) {
            Intent successIntent = new Intent(this, SuccessCodeListActivity.class);
            // The success codes are put in an ArrayList to pass them as an intent extra.
            successIntent.putExtra(SuccessCodeListActivity.KEY_SUCCESS_CODES, new ArrayList<>(mScanSession.getSuccessCodes()));
            startActivity(successIntent);
        } else if (vId == R.id.bErrorCodes) {
            Intent codeIntent = new Intent(this, CodeListActivity.class);
            startActivity(codeIntent);
        }
    }

    private void sendCode(String code) {
        mCodeRegistrationManager.sendCode(code);
    }

    /**
     * WAITING updates are skipped. In single mode any other status is sent to MainActivity and the
     * scanner closes. In multi mode NOT_SUPPORTED opens the support screen and SUCCESS updates the
     * counter; other statuses change nothing here.
     */
    @Override
    public void onCodeRegistrationUpdate(CodeRegistration updated) {
        CodeRegistration.Status status = updated.getStatus();
        if (status == CodeRegistration.Status.WAITING) {
            return;
        }

        boolean isMultiScan = mCodeRegistrationManager.getPreference().isMultiScanMode();
        if (!isMultiScan) {
            Intent intent = createCodeRegResultIntent(updated);
            startActivity(intent);
            closeScannerSession();
        } else {
            if (status == CodeRegistration.Status.NOT_SUPPORTED) {
                Intent notSupportedIntent = new Intent(this, EnterQRCodeActivity.class);
                notSupportedIntent.putExtra("code_registration_key", updated);
                notSupportedIntent.putExtra(EnterQRCodeActivity.KEY_ACTION, EnterQRCodeActivity.ACTION_SUPPORT_QR_CODE);
                startActivityForResult(notSupportedIntent, sRequestNotSupportedCode);
            } else if (status == CodeRegistration.Status.SUCCESS) {
                // The counter reads from the session, so it counts all successful codes of this
                // session, not just this update.
                setCodeStatusesCount(mBSuccess, mScanSession.getSuccessCodes().size(), R.drawable.tick, R.drawable.tick_disabled);
                CodeRegistration.Data data = updated.getData();
                // The green alert appears only when the registration data carries no error. The
                // message includes the object's name when it has one and omits it otherwise.
                if (data.getError() == null) {
                    String successMessage;
                    String objectTypeName = ObjectUtility.singleObjectName(this, null, data.getObjectType());
                    if (!TextUtils.isEmpty(data.getObjectName())) {
                        successMessage = String.format(getString(R.string.multiscan_object_reg_success),
                                objectTypeName,
                                data.getObjectName());
                    } else {
                        successMessage = String.format(getString(R.string.multiscan_empty_object_name_reg_success),
                                objectTypeName);
                    }
                    showAlertView(R.color.appGreen, 2000, successMessage);
                }
            }
        }
    }

    private void showAlertView(@ColorRes int colorRes, long durationMs, String text) {
        mAlertTextView.setBackgroundColor(getResources().getColor(colorRes));
        mAlertTextView.setText(text);
        mAlertTextView.setShowingDurationMs(durationMs);
        mAlertTextView.showText();
    }

    /**
     * Live updates of the waiting count; the same badge is first filled from the database query in
     * configureBottomPanel.
     */
    @Override
    public void onDelayedCodesUpdate(List<CodeRegistration> delayedCodes) {
        setCodeStatusesCount(mBError, delayedCodes.size(), R.drawable.clock, R.drawable.clock_disabled);
    }

    /**
     * Lets a tap anywhere on a toggle row flip the CheckBox inside that row.
     */
    private final OnClickListener mWideTouchClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox cbToggle = (CheckBox) v.findViewById(R.id.cbToggle);
            cbToggle.toggle();
        }
    };

    private final OnCheckedChangeListener mVibrateCheckChange = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mCbVibrate.setChecked(isChecked);
        }
    };
    /**
     * Switches the torch on or off through the camera parameters. Toggles made after the camera is
     * released are ignored.
     */
    private final OnCheckedChangeListener mFlashLightCheckChange = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mCamera != null) {
                Parameters parameters = mCamera.getParameters();
                parameters.setFlashMode(isChecked ? Parameters.FLASH_MODE_TORCH : Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            }
        }
    };

    /**
     * Needs a non-null mCamera, which the posted caller checks. The flash row is hidden when the
     * camera reports a null or empty flash mode.
     */
    private void configureTopPanel() {
        View topView = mVScanPanel.findViewById(R.id.flVibrateMode);
        topView.findViewById(R.id.rflToggleLayout).setOnClickListener(mWideTouchClickListener);
        mCbVibrate = (CheckBox) topView.findViewById(R.id.cbToggle);
        mCbVibrate.setOnCheckedChangeListener(mVibrateCheckChange);

        mFlashLightTopView = mVScanPanel.findViewById(R.id.flFlashLightMode);
        Parameters parameters = mCamera.getParameters();
        String flashMode = parameters == null ? null : parameters.getFlashMode();
        if (TextUtils.isEmpty(flashMode)) {
            mFlashLightTopView.setVisibility(View.GONE);
        } else {
            mFlashLightTopView.setVisibility(View.VISIBLE);
            mFlashLightTopView.findViewById(R.id.rflToggleLayout).setOnClickListener(mWideTouchClickListener);
            mCbFlashLight = (CheckBox) mFlashLightTopView.findViewById(R.id.cbToggle);
            mCbFlashLight.setOnCheckedChangeListener(mFlashLightCheckChange);
        }
    }

    /**
     * The waiting button starts at zero until the database query reports. The success button
     * exists only in multi-scan mode. The enter-code button has no badge and stays clickable.
     */
    private void configureBottomPanel() {
        mBError = mVScanPanel.findViewById(R.id.bErrorCodes);
        mBError.setVisibility(View.VISIBLE);
        mBError.setOnClickListener(this);
        ((TextView) mBError.findViewById(R.id.tvActionTitle)).setText(R.string.code_waiting_title);
        setCodeStatusesCount(mBError, 0, R.drawable.clock, R.drawable.clock_disabled);
        mBSuccess = mVScanPanel.findViewById(R.id.bSuccessCodes);
        if (isMultiScanMode()) {
            mBSuccess.setVisibility(View.VISIBLE);
            mBSuccess.setOnClickListener(this);
            ((TextView) mBSuccess.findViewById(R.id.tvActionTitle)).setText(R.string.code_success_title);
            setCodeStatusesCount(mBSuccess, mScanSession.getSuccessCodes().size(), R.drawable.tick, R.drawable.tick_disabled);
        } else {
            mBSuccess.setVisibility(View.GONE);
        }
        View bEnterCode = mVScanPanel.findViewById(R.id.bEnterQrCode);
        bEnterCode.setOnClickListener(this);
        bEnterCode.findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
        ((ImageView) bEnterCode.findViewById(R.id.ivActionIcon)).setImageResource(R.drawable.keypad);
        TextView tvTitle = (TextView) bEnterCode.findViewById(R.id.tvActionTitle);
        tvTitle.setText(R.string.code_enter_title);
        tvTitle.setTextColor(Color.BLACK);

        // This runs on every resume, so any earlier subscription is dropped first.
        unsubscribe();
        mCodesSubscription = Observable.create(new CodeDataObservable())
                .subscribeOn(Schedulers.computation())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        mCodeRegistrationManager.registerEventListener(BarCodeCaptureActivity.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DelayedCodesSubscriber());
    }

    /**
     * Example: a count of 0 greys the title, hides the badge, shows the disabled icon and removes
     * the click listener; a count of 3 shows "3" with the active icon and makes the button
     * clickable.
     */
    private void setCodeStatusesCount(View statusView, int count, @DrawableRes int activeIconRes, @DrawableRes int disabledIconRes) {
        ImageView ivAction = (ImageView) statusView.findViewById(R.id.ivActionIcon);
        TextView tvNotification = (TextView) statusView.findViewById(R.id.tvNotification);
        TextView tvTitle = (TextView) statusView.findViewById(R.id.tvActionTitle);
        if (count <= 0) {
            tvTitle.setTextColor(this.getResources().getColor(R.color.zero_code_count));
            tvNotification.setVisibility(View.INVISIBLE);
            ivAction.setImageResource(disabledIconRes);
            statusView.setOnClickListener(null);
            statusView.findViewById(R.id.flBottomItem).setBackgroundColor(Color.TRANSPARENT);
        } else {
            tvTitle.setTextColor(Color.BLACK);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText(String.valueOf(count));
            ivAction.setImageResource(activeIconRes);
            statusView.setOnClickListener(this);
            statusView.findViewById(R.id.flBottomItem).setBackgroundResource(R.drawable.bottom_item_background);
        }
    }

    /**
     * Reads the delayed codes once, emits that one list and completes. Nothing is emitted if the
     * subscriber has already unsubscribed.
     */
    private class CodeDataObservable implements Observable.OnSubscribe<List<CodeRegistration>> {
        @Override
        public void call(Subscriber<? super List<CodeRegistration>> subscriber) {
            List<CodeRegistration> codes = mCodeRegistrationManager.getCodeDatabase().getDelayedCodes();
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(codes);
                subscriber.onCompleted();
            }
        }
    }

    private class DelayedCodesSubscriber extends Subscriber<List<CodeRegistration>> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(List<CodeRegistration> codeRegistrations) {
            setCodeStatusesCount(mBError, codeRegistrations.size(), R.drawable.clock, R.drawable.clock_disabled);
        }
    }
}
