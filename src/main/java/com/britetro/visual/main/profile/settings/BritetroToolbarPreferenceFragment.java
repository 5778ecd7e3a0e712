/*
 * Settings page that inflates a layout with a toolbar, installs the toolbar as the activity's
 * support action bar, and hosts a BritetroPreferenceFragment as a child in R.id.flPreference. The
 * keys-to-remove list travels from this fragment's arguments into the child's createInstance. The
 * child is created only when the container is empty, so a child restored after recreation is kept
 * rather than replaced.
 */
package com.britetro.visual.main.profile.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.utility.ActivityCompat;

import java.util.ArrayList;

/**
 * Hosts the toolbar and nests BritetroPreferenceFragment in R.id.flPreference.
 */
public class BritetroToolbarPreferenceFragment extends Fragment {

    private Toolbar mToolbar;

    /**
     * With no keys, the child shows every preference from its XML.
     */
    public static BritetroToolbarPreferenceFragment newInstance() {
        return newInstance(null);
    }

    /**
     * A null list is stored as is; BritetroPreferenceFragment treats null as empty. Values put after
     * setArguments still count because the fragment holds the same Bundle.
     */
    public static BritetroToolbarPreferenceFragment newInstance(@Nullable ArrayList<String> keysToRemove) {
        BritetroToolbarPreferenceFragment fragment = new BritetroToolbarPreferenceFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        args.putStringArrayList(BritetroPreferenceFragment.KEY_PREFERENCE_CATEGORY_REMOVE_KEYS, keysToRemove);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.britetro_preference_activity, container, false);

        mToolbar = (Toolbar) view.findViewById(R.id.tbBritetro);
        mToolbar.setTitle(R.string.app_settings_title);

        // Done on every view creation because each inflate yields a new Toolbar instance.
        ActivityCompat.setSupportActionBar(getActivity(), mToolbar);

        // The tag is only attached in the transaction; the lookup above goes by container id.
        final String prefFrTag = "preference_fragment";
        Fragment preferenceFragment = getChildFragmentManager().findFragmentById(R.id.flPreference);
        // After recreation the child fragment manager has already restored the earlier child into
        // flPreference, so a new instance is added only on first creation.
        if (preferenceFragment == null) {
            preferenceFragment = BritetroPreferenceFragment.createInstance(
                    getArguments().getStringArrayList(BritetroPreferenceFragment.KEY_PREFERENCE_CATEGORY_REMOVE_KEYS));

            getChildFragmentManager().beginTransaction().replace(
                    R.id.flPreference,
                    preferenceFragment,
                    prefFrTag).commit();
        }

        // Requests a new pass of window insets on the container so the freshly inflated view
        // receives them.
        if (container != null)
            ViewCompat.requestApplyInsets(container);

        return view;
    }
}
