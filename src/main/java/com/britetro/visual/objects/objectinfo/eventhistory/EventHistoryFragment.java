/*
 * Shows one event history item's loyalty-program state in a LoyaltyProgramView built in code and
 * drives uploading a check image for it. The injected presenter is attached as decorator once the
 * view exists, detached with it, and reports upload start, errors and completion through the
 * EventHistoryDecorator methods. A choice from AddCheckDialog, passed in through
 * onAddCheckDialogDone, is handled in onActivityResult: send the last check, pick from the
 * gallery, or obtain camera and storage permissions and capture into a FileProvider Uri kept
 * across recreation. ObjectLoyaltyProgramEvent routes view clicks to payout, settings, help or
 * received-object screens.
 */
package com.britetro.visual.objects.objectinfo.eventhistory;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.event.EventHistoryItem;
import com.britetro.network.Network;
import com.britetro.network.utils.UploadProgressListener;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.LoyaltyProgramData;
import com.britetro.qrolikobject.utility.ObjectUtility;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.utility.Utility;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.main.profile.settings.UserSettingsFragment;
import com.britetro.visual.objects.loyaltyprogram.LoyaltyProgramEvent;
import com.britetro.visual.objects.loyaltyprogram.LoyaltyProgramView;
import com.britetro.visual.objects.loyaltyprogram.OnCheckUploadEventListener;
import com.britetro.visual.objects.objectinfo.good.AddCheckDialog;
import com.britetro.visual.objects.objectinfo.good.CheckRequireDialog;
import com.britetro.visual.objects.pager.bonus.BonusPagerFragment;
import com.britetro.visual.objects.pager.bonus.SingleLoyaltyProgramFragmentsModule;
import com.britetro.visual.objects.pager.bonus.TypedPagerSource;
import com.britetro.visual.webview.BritetroWebViewFragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class EventHistoryFragment extends Fragment implements EventHistoryDecorator {

    /**
     * Activity-result codes. sSelectedOptionsRequestCode is never passed to startActivityForResult
     * in this class; it only tags selections routed in by onAddCheckDialogDone.
     */
    private static final int sSelectedOptionsRequestCode = 1234;
    private static final int sCheckPickRequest = 3234;
    private static final int sTakePictureRequest = 2234;
    /**
     * Permission request codes, matched separately in onRequestPermissionsResult.
     */
    private static final int sCameraPermissionRequest = 4;
    private static final int sWriteExternalPermissionRequest = 5;
    private static final String sKeyItem = "key_item";
    private static final String sKeyCheckUri = "key_check_uri";

    private EventHistoryItem mItem;
    @Inject EventHistoryPresenter mPresenter;
    private LoyaltyProgramView mLoyaltyProgramView;
    /**
     * Content Uri the camera writes into. It is saved in onSaveInstanceState and restored in
     * onCreate because the fragment can be recreated while the camera app is in front, and the
     * take-picture result needs it.
     */
    private Uri mCheckUri;
    /**
     * Held weakly, so the handler can be collected between progress updates; the listener then
     * creates a fresh one.
     */
    private WeakReference<ProgressHandler> mCheckProgressHandler;

    /**
     * The item travels in the arguments so it is available again after recreation; onCreate reads
     * it back.
     */
    public static Fragment newInstance(EventHistoryItem item) {
        Bundle args = new Bundle();
        Fragment fragment = new EventHistoryFragment();
        fragment.setArguments(args);
        args.putParcelable(sKeyItem, item);
        return  fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItem = getArguments().getParcelable(sKeyItem);
        // Only a recreated fragment has saved state, so mCheckUri stays null on first creation.
        if (savedInstanceState != null) {
            mCheckUri = savedInstanceState.getParcelable(sKeyCheckUri);
        }
        // Injection runs here so mPresenter is set before onViewCreated attaches it.
        injectFragmentComponents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Full width and content height; the view is created in code with no layout resource.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoyaltyProgramView = new LoyaltyProgramView(this.getContext());
        mLoyaltyProgramView.setLayoutParams(lp);
        return mLoyaltyProgramView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached before showObject and detached in onDestroyView, so decorator
        // calls only arrive while the view exists.
        mPresenter.attachDecorator(this);
        showObject(mItem);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachDecorator();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(sKeyCheckUri, mCheckUri);
    }

    public void showLoyaltyProgram(EventHistoryItem eventHistoryItem) {
        // Does nothing until onCreateView has built the view. The upload listener, item and click
        // handler are set before updateView, which also gets the parent's loyaltyProgramViewBelow,
        // or null when the parent is not a LoyaltyProgramParent.
        if (mLoyaltyProgramView != null) {
            View view = getParent() == null ? null : getParent().loyaltyProgramViewBelow();
            mLoyaltyProgramView.setUploadEventListener(mCheckUploadEventListener);
            mLoyaltyProgramView.setEventHistoryItem(eventHistoryItem);
            mLoyaltyProgramView.setLoyaltyProgramEvent(createLoyaltyProgramEvent());
            mLoyaltyProgramView.updateView(view);
        }
    }

    public LoyaltyProgramView getLoyaltyProgramView() {
        return mLoyaltyProgramView;
    }

    /**
     * Subclasses can override this to supply a different click handler for the view.
     */
    protected LoyaltyProgramEvent createLoyaltyProgramEvent() {
        return new ObjectLoyaltyProgramEvent();
    }

    public void showObject(EventHistoryItem object) {
        showLoyaltyProgram(object);
    }

    @Override
    public void showStartCheckUploading(boolean lastCheck) {
        // Progress restarts at 0 and later values arrive through ProgressHandler; the view stays
        // disabled here, and the error and completion methods call setCheckUploadingFinished.
        LoyaltyProgramView lpView = getLoyaltyProgramView();
        lpView.setCheckUploadingStarted();
        lpView.setCheckUploadingProgress(0);
        lpView.setEnabled(false);
    }

    @Override
    public void showCheckUploadingError(@ErrorType int errorType) {
        String errorMessage = null;
        // An unrecognised code leaves errorMessage null, so the String overload is not called and
        // no snackbar appears.
        switch (errorType) {
            case ERROR_CANT_OPEN_CHECK_FILE:
                errorMessage = getString(R.string.lp_error_check_upload);
                break;
            case ERROR_CHECK_FILE_NOT_FOUND:
                errorMessage = getString(R.string.lp_error_check_file_not_found);
                break;
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            showCheckUploadingError(errorMessage);
        }
    }

    private LoyaltyProgramParent getParent() {
        // instanceof is false for a null parent, so this returns null both without a parent and
        // with a parent of another type.
        return getParentFragment() instanceof LoyaltyProgramParent
                ? (LoyaltyProgramParent) getParentFragment() : null;
    }

    private void injectFragmentComponents() {
        EventHistoryComponent component = BritetroApplication.getInstance().getAppComponent().eventHistoryComponent();
        component.inject(this);
    }

    public EventHistoryPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void showCheckUploadingError(String errorMessage) {
        LoyaltyProgramView lpView = getLoyaltyProgramView();
        lpView.setCheckUploadingFinished();
        // A null or empty message falls back to the generic attach-failure text.
        String s = TextUtils.isEmpty(errorMessage)
                ? getString(R.string.lp_check_attach_fail)
                : errorMessage;
        VisualUtility.snackbarWithDismissOnClick(mLoyaltyProgramView, s).show();
    }

    @Override
    public void showCheckUploadingComplete() {
        LoyaltyProgramView lpView = getLoyaltyProgramView();
        lpView.setCheckUploadingFinished();
        VisualUtility.snackbarWithDismissOnClick(mLoyaltyProgramView, getString(R.string.lp_check_sent)).show();

        // The parent is notified only after the view is marked finished and the snackbar is shown.
        if (getParent() != null) getParent().onCheckUploaded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case sSelectedOptionsRequestCode:
                // The index defaults to -1 when the extra is absent, which the check below treats
                // as no selection.
                int selected = data.getIntExtra("selected", -1);
                boolean canAddLastCheck = data.getBooleanExtra(AddCheckDialog.KEY_CAN_ADD_LAST_CHECK, false);
                if (selected != -1) {
                    // without the last-check choice the dialog's list starts at the gallery,
                    // so shift the index: 0 - last check, 1 - gallery, 2 - camera
                    if (!canAddLastCheck) ++selected;
                    // Example: when the dialog omits the last-check row, tapping index 1 becomes 2
                    // above before it is matched against the AddCheckDialog constants.
                    switch (selected) {
                        case AddCheckDialog.MAKE_PHOTO:
                            // Camera permission is checked first and storage second; each missing
                            // one is requested, and onRequestPermissionsResult continues the same
                            // chain.
                            if (isCameraPermissionGranted()) {
                                if (isWriteExternalStoragePermissionGranted()) {
                                    makePhotoWithGrantedPermissions();
                                } else {
                                    requestWriteExternalPermission();
                                }
                            } else {
                                requestCameraPermission();
                            }
                            break;
                        case AddCheckDialog.SEND_PREV_CHECK:
                            getPresenter().sendLastCheckToServer(mItem.getLoyaltyProgramData().getCheckData());
                            break;
                        case AddCheckDialog.SELECT_FROM_GALLERY_OPTION:
                            // The chosen image comes back under sCheckPickRequest.
                            Intent pickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            pickerIntent.setType("vnd.android.cursor.dir/image");
                            startActivityForResult(pickerIntent, sCheckPickRequest);
                            break;
                    }
                }
                break;
            case sCheckPickRequest:
                // A cancelled picker sends nothing; otherwise the picked content Uri is uploaded
                // with the item's check data.
                if (resultCode == Activity.RESULT_OK) {
                    Uri pickedCheckUri = data.getData();
                    getPresenter().sendCheckFileToServer(
                            getContext(), mItem.getLoyaltyProgramData().getCheckData(), pickedCheckUri
                    );
                }
                break;
            case sTakePictureRequest:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera app writes to the EXTRA_OUTPUT Uri, so the file is taken from
                    // mCheckUri rather than from data, and nothing is sent if that Uri is unset.
                    if (mCheckUri != null) {
                        getPresenter().sendCheckFileToServer(
                                getContext(), mItem.getLoyaltyProgramData().getCheckData(), mCheckUri
                        );
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request asks for exactly one permission, so a grant is accepted only when the
        // single returned name matches and its result is granted. A denial does nothing further.
        if (requestCode == sWriteExternalPermissionRequest) {
            if (permissions.length == 1
                    && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makePhotoWithGrantedPermissions();
            }
        } else if (requestCode == sCameraPermissionRequest) {
            if (permissions.length == 1
                    && Manifest.permission.CAMERA.equals(permissions[0])
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Example: once camera permission is granted, storage may still be missing; it is
                // requested next, and its own grant starts the capture.
                if (isWriteExternalStoragePermissionGranted()) {
                    makePhotoWithGrantedPermissions();
                } else {
                    requestWriteExternalPermission();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(
                getContext(), android.Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isWriteExternalStoragePermissionGranted() {
        return ContextCompat.checkSelfPermission(
                getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestWriteExternalPermission() {
        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, sWriteExternalPermissionRequest);
    }

    private void makePhotoWithGrantedPermissions() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String packageName = getContext().getApplicationInfo().packageName;
        // The authority is the app package name plus ".provider" and must match a FileProvider
        // declared for the app. A null Uri shows an error toast instead of opening the camera.
        mCheckUri = FileProvider.getUriForFile(
                getContext(), packageName + ".provider", Utility.getOutputMediaFile(
                        1, "Britetro_"
                )
        );
        if (mCheckUri == null) {
            Toast.makeText(
                    getContext(),
                    getString(R.string.lp_check_make_photo_error),
                    Toast.LENGTH_LONG
            ).show();
        } else {
            i.putExtra(MediaStore.EXTRA_OUTPUT, mCheckUri);
            //add ability for camera app to write to this uri
            List<ResolveInfo> infos = getContext().getPackageManager()
                    .queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            // A FileProvider content Uri is not readable by other apps without a grant, so every
            // activity that could handle the capture intent gets read and write access.
            for (ResolveInfo resolveInfo : infos) {
                String packageToGrant = resolveInfo.activityInfo.packageName;
                getContext().grantUriPermission(
                        packageToGrant, mCheckUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                );
            }
            startActivityForResult(i, sTakePictureRequest);
        }
    }

    private void requestCameraPermission() {
        requestPermissions(new String[] {Manifest.permission.CAMERA}, sCameraPermissionRequest);
    }

    /**
     * Progress values are posted to a handler on the main looper, so the view is updated on the
     * main thread whichever thread reports progress. The handler is rebuilt when its weak
     * reference has been cleared, and the progress rides as a boxed Integer in msg.obj.
     */
    private final UploadProgressListener mCheckUploadProgressListener = new UploadProgressListener() {
        @Override
        public void onProgressUpdate(int progress) {
            if (mCheckProgressHandler == null || mCheckProgressHandler.get() == null) {
                mCheckProgressHandler = new WeakReference<>(new ProgressHandler(getLoyaltyProgramView()));
            }
            ProgressHandler mHandler = mCheckProgressHandler.get();
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(0, progress));
            }
        }
    };


    /**
     * A static nested class holding the view weakly, so queued messages keep neither the fragment
     * nor the view reachable.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<LoyaltyProgramView> wrLpView;

        public ProgressHandler(LoyaltyProgramView lpView) {
            super(Looper.getMainLooper());
            wrLpView = new WeakReference<>(lpView);
        }

        @Override
        public void handleMessage(Message msg) {
            // The view may already be gone when a late message arrives; the update is then
            // dropped.
            LoyaltyProgramView lpView = wrLpView.get();
            if (lpView != null) {
                lpView.setCheckUploadingProgress((Integer) msg.obj);
            }
        }
    }


    private final OnCheckUploadEventListener mCheckUploadEventListener = new OnCheckUploadEventListener() {
        @Override
        public void onUploadCheckChoose(boolean canUploadLastCheck) {
            // The flag tells the dialog whether to offer the last-check row, and onActivityResult
            // later shifts the selected index based on the same choice.
            AddCheckDialog ad = AddCheckDialog.createInstance(canUploadLastCheck);
            ad.show(getChildFragmentManager(), AddCheckDialog.FRAGMENT_TAG);
        }
    };

    public void onAddCheckDialogDone(Intent data) {
        // Reuses the options branch of onActivityResult with RESULT_OK; that branch does not look
        // at resultCode.
        onActivityResult(
                sSelectedOptionsRequestCode,
                Activity.RESULT_OK,
                data
        );
    }

    public class ObjectLoyaltyProgramEvent implements LoyaltyProgramEvent {

        @Override
        public void onPaymentClick() {
            // Acts only when the item has no outstanding requirements, then opens the payout page
            // from makePageLink in a web view through the parent fragment's navigator.
            if (isItemsReceived()) {
                Network network = BritetroApplication.getInstance().networkComponent().network();
                String personalAccUrl = network.makePageLink("/payout");
                Fragment fragment = BritetroWebViewFragment.createInstance(
                        getString(R.string.money_title), personalAccUrl, true, network.getDomain()
                );
                FragmentNavigatorUtils.fromFragmentActivity(getParentFragment()).showFragment(fragment);
            }
        }

        @Override
        public void onRequireClick(@LoyaltyProgramData.Requires int require) {
            // Only requirement code 2 is handled, by opening user settings; other codes are
            // ignored.
            switch (require) {
                case 2:
                    Fragment fragment = UserSettingsFragment.newInstance();
                    FragmentNavigatorUtils.fromFragmentActivity(getParentFragment()).showFragment(fragment);
                    break;
            }
        }

        @Override
        public void onInfoClick(@LoyaltyProgramData.Requires int require) {
            if (require == 3) {
                // Uses this fragment's own fragment manager rather than the child manager used for
                // AddCheckDialog.
                new CheckRequireDialog().show(getFragmentManager(), "check_require_dialog");
            }
        }

        @Override
        public void onReceivedObjectsClick(@CompanyObject.ObjectType int type) {
            EventHistoryItem eventHistoryItem = mItem;
            boolean isReceived = isItemsReceived();

            if (isReceived) {
                Fragment fragment;
                // Example: with exactly 1 received object of this type, the single-object fragment
                // registered for that type is shown; with 3, a pager of that type filtered by this
                // history id is shown, titled with the multi-object name.
                if (mItem.getLoyaltyProgramData().getReceivedObjectsCount(type) == 1) {
                    Map<Integer, Provider<Fragment>> fragments = BritetroApplication.getAppComponent(getContext())
                            .lpFragmentComponents(new SingleLoyaltyProgramFragmentsModule(
                                    null,
                                    new LpObjectDataSource(type, mItem.getId())
                            )).fragments();
                    fragment = fragments.get(type).get();
                } else {
                    TypedPagerSource pagerSource = BritetroApplication
                            .getAppComponent(getContext())
                            .userPagerSource()
                            .typedFromHistoryId(type, eventHistoryItem.getId());
                    fragment = BonusPagerFragment.createInstance(pagerSource);
                    BonusPagerFragment.wrapArgsForToolbar(fragment.getArguments(), ObjectUtility.multiObjectsName(getContext(), null, null, type));
                }
                FragmentNavigatorUtils.fromFragmentActivity(getParentFragment()).showFragment(fragment);
            }
        }
    }

    private boolean isItemsReceived() {
        // False when no item is set; true only when the item's requirements list is empty.
        return mItem != null && mItem.getLoyaltyProgramData().getRequires().isEmpty();
    }
}
