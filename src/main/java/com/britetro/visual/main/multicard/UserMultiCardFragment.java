/*
 * A full-screen dialog that fetches a multi-card code and displays it as a QR image inside
 * MultiCardCodeLayout. onCreate takes the code registration manager from the application
 * component, and onCreateView wires the toolbar's close icon and the layout's refresh button. Each
 * load first switches the layout to its loading state, then asks the manager for the code with
 * this fragment as the listener. The success callback reads the bitmap back from the manager, and
 * the error callback shows the retry state.
 */
package com.britetro.visual.main.multicard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.multiscan.CodeRegistrationManager;
import com.britetro.utility.AppUtility;

public class UserMultiCardFragment extends DialogFragment implements View.OnClickListener, CodeRegistrationManager.CardCodeLoadedListener
{
    CodeRegistrationManager mCodeRegistration;
    MultiCardCodeLayout mMultiCardCodeLayout;

    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Taken in onCreate so the manager exists before any view callback can start a load.
        mCodeRegistration = BritetroApplication.getInstance().codeRegComponent().manager();
        // setStyle has to run before the dialog is created in onCreateDialog, which is why it is
        // called here.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.multicard_layout, container, false);

        mToolbar = (Toolbar)view.findViewById(R.id.tbBritetro);
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        mToolbar.setTitle(R.string.multicard_title);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // The layout must declare its multicard view as a MultiCardCodeLayout, or this cast fails.
        mMultiCardCodeLayout = (MultiCardCodeLayout)view.findViewById(R.id.multicard);

        mMultiCardCodeLayout.getRefreshButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                loadMultiCardImage();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        applyViewFlags(view);
        // Asks for insets to be dispatched again now that the fullscreen layout flag may have
        // changed how they apply.
        ViewCompat.requestApplyInsets(view);
    }

    private void applyViewFlags(View view)
    {
        if (AppUtility.isAfterLollipop())
        {
            // Lets the dialog content be laid out under the status bar.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // onViewStateRestored runs every time the view is created, including the first time with a
        // null bundle, so each new view starts a fresh load.
        loadMultiCardImage();
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * The loading state is set before the request, so a callback that arrives synchronously is not
     * overwritten by the loading state.
     */
    private void loadMultiCardImage()
    {
        setCodeLoadingState();
        mCodeRegistration.obtainMultiCardCode(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onCardCodeLoaded(String cardQrCode)
    {
        // The displayed bitmap comes from the manager's stored QR bitmap, not from the cardQrCode
        // string passed in.
        mMultiCardCodeLayout.setSuccess(mCodeRegistration.getMultiCardQRCodeBitmap());
    }

    @Override
    public void onCardCodeLoadError(String errorMessage)
    {
        // The layout shows its fixed error text and the refresh button; errorMessage is not
        // displayed.
        mMultiCardCodeLayout.setError();
    }

    private void setCodeLoadingState()
    {
        mMultiCardCodeLayout.setLoading();
    }
}
