/*
 * Shows a full-screen dialog that lists Parcelable items passed in through its arguments, leaving
 * the row adapter to a subclass through createAdapter. Callers build the arguments with
 * createRequiredArguments, which stores the list under the "items" key that getItems reads back.
 * onCreateView looks up the toolbar, list and placeholder, and onActivityCreated, which runs after
 * it, fills them: it shows the placeholder for a null or empty list and hands that same list to
 * the subclass adapter.
 */
package com.britetro.visual.common.history;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetro.R;

import java.util.ArrayList;

/**
 * T is the item type read from the arguments; A is the adapter type a subclass returns from
 * createAdapter.
 */
public abstract class StaticHistoryFragment<T extends Parcelable, A extends RecyclerView.Adapter> extends DialogFragment {
    RecyclerView mRvActivations;
    private Toolbar mToolbar;
    protected View mPlaceholder;

    public static <T extends Parcelable> Bundle createRequiredArguments(ArrayList<T> items) {
        Bundle bundle = new Bundle();

        bundle.putParcelableArrayList("items", items);

        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, for the full-screen style to
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_activation_history_layout, container, false);

        mToolbar = (Toolbar) view.findViewById(R.id.tbBritetro);
        mToolbar.setTitle(R.string.company_activation_history);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);

        mRvActivations = (RecyclerView) view.findViewById(R.id.rvActiovationList);

        mPlaceholder = view.findViewById(R.id.placeholder);
        TextView tvPlaceholderLabel = (TextView) mPlaceholder.findViewById(R.id.tvBritetroPlaceholderTextId);
        tvPlaceholderLabel.setText(R.string.multicard_history_empty);

        ((SwipeRefreshLayout) view.findViewById(R.id.srlRefresh)).setVisibility(View.VISIBLE);
        ((SwipeRefreshLayout) view.findViewById(R.id.srlRefresh)).setEnabled(false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<T> items = getItems();

        // Null covers arguments built without a list; an empty list also shows the placeholder,
        // and the list view still gets an adapter either way.
        if (items == null || (items != null && items.size() == 0)) {
            mPlaceholder.setVisibility(View.VISIBLE);
        } else {
            mPlaceholder.setVisibility(View.GONE);
        }

        mRvActivations.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvActivations.setAdapter(createAdapter(items));

    }

    ArrayList<T> getItems() {
        return getArguments().getParcelableArrayList("items");
    }

    /**
     * Receives the list exactly as stored in the arguments, so implementations must accept null.
     */
    protected abstract A createAdapter(ArrayList<T> mItems);
}
