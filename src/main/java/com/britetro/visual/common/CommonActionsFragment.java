/*
 * Provides a panel of common action buttons: one opens the barcode capture screen and one shows
 * the user's multi-card dialog. onCreate reads the icon size first, because onCreateView uses it
 * when it sets square top drawables on both buttons. A subclass can swap the layout through
 * getLayoutResourceId, but the layout must still contain bScanQR, bMyCard and
 * flCommonActionsFragment.
 */
package com.britetro.visual.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.multiscan.CodeRegistrationManager;
import com.britetro.multiscan.visual.BarCodeCaptureActivity;
import com.britetro.visual.main.multicard.UserMultiCardFragment;

public class CommonActionsFragment extends Fragment implements View.OnClickListener
{
	private static final int sMultiScanRequestCode = 4;

	public static final String TAG = "Britetro_common_actions_fragment";

	private Button mBScanner;
    private Button mBMyCard;
	private int mActionButtonsIconHeight;
    CodeRegistrationManager mCodeRegistrationManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // Pixel size shared by both button icons. It must be read here, before onCreateView runs
        // the button setup that uses it.
        mActionButtonsIconHeight = getResources().getDimensionPixelSize(R.dimen.common_panel_icon_drawable_size);

        mCodeRegistrationManager = BritetroApplication.getInstance().codeRegComponent().manager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(getLayoutResourceId(), container, false);

		mBScanner = (Button)view.findViewById(R.id.bScanQR);
		initScannerButton(mBScanner);

        // The container shares this fragment as its click listener, but onClick acts only on
        // bScanQR, so taps on the container itself do nothing.
        view.findViewById(R.id.flCommonActionsFragment).setOnClickListener(this);

        mBMyCard = (Button)view.findViewById(R.id.bMyCard);
        initMyCardButton(mBMyCard);

		return view;
	}

	private void initScannerButton(Button button)
	{
		Drawable icon = getResources().getDrawable(R.drawable.scanner);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the icon is first
		// sized to a square of the shared height.
		icon.setBounds(0, 0, mActionButtonsIconHeight, mActionButtonsIconHeight);
		button.setCompoundDrawables(null, icon, null, null);
		button.setOnClickListener(this);
	}

    private void initMyCardButton(Button button)
    {
        Drawable icon = getResources().getDrawable(R.drawable.card_selected);
        icon.setBounds(0, 0, mActionButtonsIconHeight, mActionButtonsIconHeight);
        button.setCompoundDrawables(null, icon, null, null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog instance is created on each tap and shown under the tag
                // qr_code_fragment.
                UserMultiCardFragment userMultiCardFragment = new UserMultiCardFragment();
                userMultiCardFragment.show(getFragmentManager(), "qr_code_fragment");
            }
        });
    }

	protected int getLayoutResourceId()
	{
		return R.layout.common_action_fragment_layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View view)
	{
		// Dispatches by view id; any id other than bScanQR falls through with no action.
		switch (view.getId())
		{
			case R.id.bScanQR:
				startScanQrCode();
				break;
		}
	}

	public void startScanQrCode()
	{
		// Started with startActivity rather than for a result, so nothing comes back to this
		// fragment.
		Intent multiscan = new Intent(getActivity(), BarCodeCaptureActivity.class);
		startActivity(multiscan);
	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
