/*
 * A profile screen with a toolbar, a scan button and an embedded event-history pager. The scan
 * button reaches across to a CommonActionsFragment nested inside the navigation drawer fragment
 * and starts QR scanning there. The history pager is added as a tagged child fragment only when no
 * fragment with that tag exists, so a re-created screen reuses the restored instance instead of
 * stacking a second one.
 */
package com.britetro.visual.main.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.visual.common.CommonActionsFragment;
import com.britetro.visual.objects.pager.history.UserEventHistoryPagerFragment;

public class UserProfileFragment extends Fragment
{
    private Toolbar mToolbar;

    private final View.OnClickListener mScanClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Assumes the activity has a navigation_drawer fragment; only the nested
            // common-actions fragment is checked for null before use.
            CommonActionsFragment caf = (CommonActionsFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)
                    .getChildFragmentManager().findFragmentById(R.id.fCommonActions);
            if (caf != null)
                caf.startScanQrCode();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.user_profile, container, false);
        view.findViewById(R.id.fabScan).setOnClickListener(mScanClickListener);
        mToolbar = (Toolbar)view.findViewById(R.id.tbBritetro);
        mToolbar.setTitle(getToolbarTitle());
        // As in the settings screen, insets are requested on the parent only when one is supplied.
        if (container != null)
            ViewCompat.requestApplyInsets(container);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);

        // The child fragment manager restores its children after re-creation, so this tag check
        // prevents adding a duplicate pager.
        if(getChildFragmentManager().findFragmentByTag("event_history_pager_fragment") == null){
            getChildFragmentManager().beginTransaction().
                    replace(R.id.flHistory, UserEventHistoryPagerFragment.createInstance(),
                            "event_history_pager_fragment").commit();
        }
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The title comes from a string resource, and getString needs the fragment to be attached to a
     * context.
     */
    public String getToolbarTitle()
    {
        return getString(R.string.user_profile_title);
    }
}
