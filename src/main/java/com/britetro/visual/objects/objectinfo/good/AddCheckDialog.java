/*
 * Shows a titleless dialog listing ways to attach a purchase check: reuse the last check, pick
 * from the gallery, or take a photo. The first choice appears only when the caller allows it. The
 * flag goes from createInstance through the fragment arguments into onCreate. The list view is
 * bound in onCreateView and filled in onActivityCreated, so that order must hold. A tap sends the
 * clicked position and the flag to the parent EventHistoryFragment and closes the dialog.
 */
package com.britetro.visual.objects.objectinfo.good;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.visual.objects.objectinfo.eventhistory.EventHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class AddCheckDialog extends DialogFragment implements AdapterView.OnItemClickListener
{
    public static final String FRAGMENT_TAG = "com.britetro.ADD_CHECK_FRAGMENT";

    /**
     * These values match list positions only when the last-check row is shown; without it the
     * gallery row sits at 0 and the photo row at 1.
     */
    public static final int SEND_PREV_CHECK = 0;
    public static final int SELECT_FROM_GALLERY_OPTION = 1;
    public static final int MAKE_PHOTO = 2;

    /**
     * Key for the flag in the result Intent, separate from the "canAddLastCheck" argument key used
     * between createInstance and onCreate.
     */
    public static final String KEY_CAN_ADD_LAST_CHECK = "can_add_last_check";

    private ArrayList<Option> _options;

    private boolean _canAddLastCheck;

    ListView _lvOptions;

    /**
     * Keeps the flag in the arguments bundle so it outlives recreation of the fragment; onCreate
     * reads it back and fails on missing arguments, so instances should come from here.
     */
    public static AddCheckDialog createInstance(boolean canAddLastCheck)
    {
        AddCheckDialog acd = new AddCheckDialog();

        Bundle args = new Bundle();
        args.putBoolean("canAddLastCheck", canAddLastCheck);
        acd.setArguments(args);
        return acd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        _canAddLastCheck = getArguments().getBoolean("canAddLastCheck");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.product_add_check_dialog, container, false);

        _lvOptions = view.findViewById(R.id.lvOptions);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        _options = new ArrayList<>();

        if (_canAddLastCheck)
        {
            _options.add(new Option(R.drawable.check, "Чек с прошлой покупки"));
        }

        _options.add(new Option(R.drawable.gallery, "Выбрать из галереи"));

        _options.add(new Option(R.drawable.ic_camera_alt_gray_24px, "Сделать фото"));

        _lvOptions.setAdapter(new OptionsAdapter(getActivity(), android.R.layout.simple_list_item_1, _options));
        _lvOptions.setOnItemClickListener(this);
    }

    /**
     * The position is the row index, not an option constant: with the flag false, the first row
     * gives 0, which is the gallery, so the flag is sent too so the receiver can tell the layouts
     * apart. The dialog must be shown as a child of EventHistoryFragment, or the cast fails.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent data = new Intent();
        data.putExtra("selected", position);
        data.putExtra(KEY_CAN_ADD_LAST_CHECK, _canAddLastCheck);

        ((EventHistoryFragment) getParentFragment()).onAddCheckDialogDone(data);

        dismiss();
    }

    static class OptionsAdapter extends ArrayAdapter<Option>
    {
        public OptionsAdapter(Context context, int resource, List<Option> objects)
        {
            super(context, resource, objects);
        }

        /**
         * Reuses convertView when one is given and otherwise inflates its own row layout, so the
         * resource passed to the constructor does not shape these rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Option item = getItem(position);

            View view = convertView;

            if (view == null)
            {
                view = LayoutInflater.from(getContext()).inflate(R.layout.product_send_check_option_item, null);
            }

            ImageView ivIcon = view.findViewById(R.id.ivIcon);
            ivIcon.setImageResource(item.leftDrawable);

            TextView tvText = view.findViewById(R.id.tvText);
            tvText.setText(item.text);

            return view;
        }
    }

    static class Option
    {
        int leftDrawable;

        String text;

        public Option(int ld, String t)
        {
            leftDrawable = ld;
            text = t;
        }
    }
}
