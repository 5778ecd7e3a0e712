/*
 * Lists the settings entries from a string array resource in a RecyclerView and routes each tap by
 * its row position. Rows 0 to 2 push a fragment through the host activity's FragmentNavigator:
 * user settings, a profile-settings web page, and the toolbar preference screen. Row 3 and higher
 * get their fragment from SettingsFragmentFactory: row 3 is shown as an exit confirmation dialog,
 * and any other row replaces the content frame directly. The Network instance from the application
 * component supplies the page link and domain.
 */
package com.britetro.visual.main.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.network.Network;
import com.britetro.utility.classes.DividerItemDecoration;
import com.britetro.utility.utility.Utility;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.main.profile.settings.BritetroPreferenceFragment;
import com.britetro.visual.main.profile.settings.BritetroToolbarPreferenceFragment;
import com.britetro.visual.main.profile.settings.UserSettingsFragment;
import com.britetro.visual.webview.BritetroWebViewFragment;

/**
 * Settings fragment containing settings entries. Implemented as RecyclerView list.
 */
public class SettingsFragment extends Fragment
{
    Network mNetwork;
    private RecyclerView mSettingsList;
    private static final int sItemsCount = 4;

    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fetched once in onCreate and read later by the row click handlers, which need
        // makePageLink and getDomain.
        mNetwork = BritetroApplication.getInstance().networkComponent().network();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_layout, container, false);

        mSettingsList = (RecyclerView)view.findViewById(R.id.settingsList);
        mSettingsList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // Hides the soft keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    Utility.hideSoftKeyboard(getActivity(), mSettingsList);
            }
        });
        mToolbar = (Toolbar)view.findViewById(R.id.tbBritetro);
        // container can be null when the view is not attached to a parent, so insets are only
        // requested when there is one.
        if (container != null)
            ViewCompat.requestApplyInsets(container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle(getString(R.string.settings_title));

        mSettingsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSettingsList.setAdapter(new SettingsListAdapter(getActivity()));
        mSettingsList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
    }

    /**
     * The row count comes from the string array, while the click behavior is keyed only by
     * position. Reordering the array therefore changes which action each title triggers.
     */
    private class SettingsListAdapter extends RecyclerView.Adapter
    {
        private String mSettings[];
        private Context _context;
        private SettingsFragmentFactory mFragmentFactory;

        public SettingsListAdapter(Context context)
        {
            _context = context;
            // The order of this array must match the position cases in onBindViewHolder and in
            // SettingsFragmentFactory.
            mSettings = context.getResources().getStringArray(R.array.settings_available);
            mFragmentFactory = new SettingsFragmentFactory();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(_context).inflate(R.layout.left_drawer_settings_item, parent, false);
            v.setBackgroundResource(R.drawable.selectable_background);
            // RecyclerView.ViewHolder is abstract, so an anonymous subclass is needed. The title
            // view is looked up again on each bind instead of being cached in the holder.
            return new RecyclerView.ViewHolder(v)
            {
                @Override
                public String toString()
                {
                    return super.toString();
                }
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            ViewGroup vg = (ViewGroup)holder.itemView;
            TextView tvName = (TextView)vg.findViewById(R.id.tvTitle);
            tvName.setText(mSettings[position]);
            // A new listener is set on every bind, so a recycled row always acts on the position
            // it is currently bound to.
            vg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(position == 1){
                        Fragment fragment = BritetroWebViewFragment.createInstance(getString(R.string.settings_title),
                                mNetwork.makePageLink("/profile/settings"),true, mNetwork.getDomain());
                        // Goes through the host's FragmentNavigator, which throws
                        // IllegalArgumentException if the activity does not implement it.
                        FragmentNavigatorUtils.fromFragmentActivity(SettingsFragment.this).showFragment(fragment);
                    }else if(position==0){
                        FragmentNavigatorUtils.fromFragmentActivity(SettingsFragment.this).showFragment(UserSettingsFragment.newInstance());

                    }else if(position==2){
                        FragmentNavigatorUtils.fromFragmentActivity(SettingsFragment.this).showFragment(BritetroToolbarPreferenceFragment.newInstance());

                    }else{

                        // Rows from 3 up are built by the factory; for example, position 3 yields
                        // an ExitDialogFragment.
                        Fragment fragment = mFragmentFactory.createFragment(mNetwork, getActivity(), position);

                        if(position==3){
                            ((DialogFragment)fragment).show(SettingsFragment.this.getFragmentManager(), "exit_frag");
                        }else {
                            // Unlike the rows above, this bypasses the navigator and swaps the
                            // fragment in content_frame straight through the activity's support
                            // fragment manager.
                            SettingsFragment.this.getActivity().getSupportFragmentManager().beginTransaction()
                                    .
                                            replace(R.id.content_frame, fragment).
                                    commit();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mSettings.length;
        }
    }

    /**
     * Maps a row position to a new fragment instance; a position without a case returns null.
     */
    private static class SettingsFragmentFactory
    {
        public Fragment createFragment(Network network, FragmentActivity activity, int position)
        {
            Fragment fragment = null;
            switch (position)
            {
                case 3:
                    fragment = new ExitDialogFragment();
                    break;
                case 2:
                    fragment=new BritetroPreferenceFragment();
                    break;
                case 1:
                    fragment = BritetroWebViewFragment.createInstance(activity.getString(R.string.settings_title),
                            network.makePageLink("/profile/settings"), network.getDomain());
                    break;
            }
            return fragment;
        }
    }

    /**
     * The class is public and static so the framework can re-create the dialog through its
     * no-argument constructor after a configuration change.
     */
    public static final class ExitDialogFragment extends DialogFragment
    {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).
                    setTitle(R.string.exit_prompt).
                    setPositiveButton(R.string.exit_button_confirm_title, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The application's exit runs first, then the dialog is closed, and
                            // then the hosting activity is finished.
                            BritetroApplication.getInstance().exit(getActivity(), 1);
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }).
                    setNegativeButton(R.string.exit_button_cancel_title, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).create();
            return dialog;
        }
    }
}
