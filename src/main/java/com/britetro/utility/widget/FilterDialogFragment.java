/*
 * Shows a full-screen dialog in which the user picks values for a list of filter categories, then
 * hands the result back to whoever opened it. The categories travel in the fragment arguments and
 * are restored from saved state after recreation. They are fed to an adapter that flattens them
 * into rows and changes their selection on the same objects. Reset restores each category's
 * default before sending, while apply sends the current state. Either way the list goes to a
 * target fragment through onActivityResult or, failing that, to the host activity through
 * FilterResult, and the dialog closes.
 */
package com.britetro.utility.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.utility.ConvertUtility;
import com.britetro.utility.R;
import com.britetro.utility.classes.filter.FilterCategory;
import com.britetro.utility.classes.filter.MultiFilterCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FilterDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String sKeyTitle = "key_title";

    private String mTitle;
    private Toolbar mFilterToolbar;
    /**
     * The adapter holds these same category objects, so what is saved or sent includes the user's
     * selections.
     */
    private ArrayList<FilterCategory> mFilterCategories;
    private Button mBResetFilters;
    private Button mBApplyFilters;
    private RecyclerView rvFilterValues;

    public static final String KEY_FILTER_CATEGORIES = "key_filter_categories";

    public static FilterDialogFragment createInstance(String title, FilterCategory... filterCategories) {
        return createInstance(title, Arrays.asList(filterCategories));
    }

    public static FilterDialogFragment createInstance(String title, List<? extends FilterCategory> filterCategories) {
        FilterDialogFragment dialogFragment = new FilterDialogFragment();
        Bundle arguments = new Bundle();
        // putParcelableArrayList requires an ArrayList, hence the list copy.
        arguments.putParcelableArrayList(KEY_FILTER_CATEGORIES, new ArrayList<FilterCategory>(filterCategories));
        arguments.putString(sKeyTitle, title);
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getString with a default also returns the default when the stored title is null,
        // so a null title shows the built-in filter title.
        mTitle = getArguments().getString(sKeyTitle, getString(R.string.partner_filter_title));

        setStyle(STYLE_NORMAL, R.style.FullScreenDarkStatusBarDialogStyle);

        // After recreation the saved list wins over the arguments, so selections made before a
        // configuration change survive.
        if (savedInstanceState == null) {
            mFilterCategories = getArguments().getParcelableArrayList(KEY_FILTER_CATEGORIES);
        } else {
            mFilterCategories = savedInstanceState.getParcelableArrayList(KEY_FILTER_CATEGORIES);
        }
        // A missing list becomes empty, so the adapter and the loops below never iterate over
        // null.
        mFilterCategories = mFilterCategories == null ? new ArrayList<FilterCategory>() : mFilterCategories;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_partner_dialog_layout, container, false);
        mFilterToolbar = (Toolbar) view.findViewById(R.id.tbBritetro);
        mFilterToolbar.setTitle(mTitle);
        mFilterToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        mFilterToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBResetFilters = (Button) view.findViewById(R.id.bResetFilters);
        mBResetFilters.setOnClickListener(this);
        mBApplyFilters = (Button) view.findViewById(R.id.bSaveFilters);
        mBApplyFilters.setOnClickListener(this);

        rvFilterValues = (RecyclerView) view.findViewById(R.id.rvFilters);
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvFilterValues.setLayoutManager(llManager);
        FilterItemDecoration divider = new FilterItemDecoration(getActivity());
        rvFilterValues.addItemDecoration(divider);

        // The adapter receives the live category list, not a copy of the selection state.
        FiltersAdapter filtersAdapter = new FiltersAdapter(mFilterCategories);
        rvFilterValues.setAdapter(filtersAdapter);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live list with its current selections; onCreate reads it back first when state
        // exists.
        outState.putParcelableArrayList(KEY_FILTER_CATEGORIES, mFilterCategories);
    }

    private void resetFilterSelection() {
        for (FilterCategory fc : mFilterCategories) {
            fc.setDefaultItemSelected();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the two footer buttons are handled. Both send the result and close the dialog;
        // reset first restores the defaults.
        if (id == R.id.bResetFilters || id == R.id.bSaveFilters) {
            if (id == R.id.bResetFilters) {
                resetFilterSelection();
            } else if (id == R.id.bSaveFilters) {
            }

            Fragment targetFragment = getTargetFragment();
            Intent data = new Intent();
            // Each category is also stored under its own name so a caller can read one directly.
            // When categories share a name, only the last one stays under that key.
            for (FilterCategory fc : mFilterCategories) {
                data.putExtra(fc.getName(), fc);
            }
            data.putExtra(KEY_FILTER_CATEGORIES, mFilterCategories);
            // A target fragment takes precedence, and the result code is RESULT_OK even after a
            // reset.
            if (targetFragment != null) {
                targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            } else {
                try {
                    // Without a target, the host activity must implement FilterResult. Otherwise
                    // the cast fails, only a log line is written, and the dialog still closes
                    // without delivering anything.
                    FilterResult filterResult = (FilterResult) getActivity();
                    filterResult.onDone(data);
                } catch (ClassCastException ex) {
                    Log.d("Britetro_", "activity must implement " + FilterResult.class.getName() + " interface");
                }
            }
            dismiss();
        }
    }

    public interface FilterResult {
        void onDone(Intent data);
    }

    /**
     * Draws dividers inside expanded categories and pads the top of the list.
     */
    private static class FilterItemDecoration extends RecyclerView.ItemDecoration {
        private static final float mDividerHeightDp = 1.5f;
        private Paint mDividerPaint;

        public FilterItemDecoration(Context context) {
            mDividerPaint = new Paint();
            mDividerPaint.setColor(context.getResources().getColor(R.color.colorControlNormal));
            mDividerPaint.setStrokeWidth(ConvertUtility.dpToPixels(context, mDividerHeightDp));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (child != null) {
                    // The tag is set in onBindViewHolder; rows without it get no divider.
                    FilterCategory.Item filterItem = (FilterCategory.Item) child.getTag(R.id.item_tag);
                    if (filterItem != null) {
                        FiltersAdapter adapter = (FiltersAdapter) parent.getAdapter();
                        // The category is looked up by name in the adapter's map, so the item's
                        // category name must be a key there.
                        FilterCategory fc = adapter.mFilterCategories.get(filterItem.getCategoryName());
                        final int type = fc.getType();

                        // Collapsed categories get no lines. In an expanded one, a line goes above
                        // the selected row of a single-selection category or above the header row
                        // of any other type, and another goes below the row holding the category's
                        // last value.
                        if (!fc.isCollapsed()) {
                            boolean isDrawOnTop = false;
                            // type 1: single-selection category
                            if (type == 1) {
                                isDrawOnTop = filterItem.isSelected();
                            } else {
                                isDrawOnTop = filterItem instanceof MultiFilterCategory.MultiHeaderItem;
                            }

                            if (isDrawOnTop) {
                                final int childTop = child.getTop();
                                final int lineWidth = child.getWidth();
                                c.drawLine(0, childTop, lineWidth, childTop, mDividerPaint);
                            } else if (fc.getValues().indexOf(filterItem) == fc.getValues().size() - 1) {
                                final int bottomChildHeight = child.getHeight();
                                final int bottomChildTop = child.getTop();
                                final int bottomLineWidth = child.getWidth();
                                c.drawLine(0, bottomChildTop + bottomChildHeight, bottomLineWidth, bottomChildTop + bottomChildHeight, mDividerPaint);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = getItemPosition(view);
            if (pos == 0) {
                // Only the row at layout position 0 gets an 8 dp gap above it.
                outRect.set(0, ConvertUtility.dpToPixels(view.getContext(), 8), 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        private int getItemPosition(View view) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            return layoutParams.getViewLayoutPosition();
        }
    }

    private class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.FilterViewHolder> {
        /**
         * The TreeMap orders categories by name, so rows appear sorted by category name rather
         * than in the given order. A repeated name keeps only the last category.
         */
        private Map<String, FilterCategory> mFilterCategories = new TreeMap<>();
        /**
         * Holds the flat list of rows currently shown, rebuilt from each category's collapse
         * state. Indexes here are the adapter positions.
         */
        private ArrayList<FilterCategory.Item> mItems;

        public FiltersAdapter(ArrayList<FilterCategory> filterCategories) {
            for (FilterCategory fc : filterCategories) {
                mFilterCategories.put(fc.getName(), fc);
            }
            updateItems();
        }

        private void updateItems() {
            if (mItems == null) {
                mItems = new ArrayList<>();
            }
            mItems.clear();
            for (FilterCategory fc : mFilterCategories.values()) {
                mItems.addAll(fc.getItemsAccordingCollapse());
            }
        }

        /**
         * Handles a click on a single-selection row or a multi-check header. It announces rows
         * that appear or vanish, stores the selection, flips the category's collapse state and
         * rebuilds the row list.
         */
        private void setSelectedItem(FilterCategory.Item item) {
            FilterCategory fc = mFilterCategories.get(item.getCategoryName());
            final int count = fc.getValues().size();
            // Requires the category to have at least one value, since get(0) throws on an empty
            // list.
            FilterCategory.Item first = (FilterCategory.Item) fc.getValues().get(0);
            int index = mItems.indexOf(first);
            // The category's other count - 1 values sit right after its first value. For example,
            // 4 values with the first at position 2 means rows 3 to 5 are inserted when a
            // collapsed category opens and removed when an open one closes. A single-value
            // category only toggles.
            if (count > 1) {
                if (fc.isCollapsed()) {
                    notifyItemRangeInserted(index + 1, count - 1);
                } else {
                    notifyItemRangeRemoved(index + 1, count - 1);
                }
            }
            fc.selectItem(item);
            fc.toggleCollapse();

            updateItems();

            // The position is read again after the rebuild because the clicked row may have moved.
            // Refreshing that row updates its icon and colour to the new state.
            index = mItems.indexOf(item);
            notifyItemChanged(index);
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.filter_partner_value_layout, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the category type, so single-selection and multi-check rows use
            // separate view pools.
            return getCategoryByItem(mItems.get(position)).getType();
        }

        private FilterCategory getCategoryByItem(FilterCategory.Item item) {
            return mFilterCategories.get(item.getCategoryName());
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            // Types other than 1 and 2 only get their texts and tag bound.
            int type = getItemViewType(position);
            final FilterCategory.Item item = mItems.get(position);
            FilterCategory fc = getCategoryByItem(item);
            final boolean isItemSelected = item.isSelected();
            holder.value.setText(item.getValue());
            boolean isRightEmpty = TextUtils.isEmpty(item.getRightValue());
            if (isRightEmpty) {
                holder.rightValue.setVisibility(View.GONE);
            } else {
                holder.rightValue.setText(item.getRightValue());
                holder.rightValue.setVisibility(View.VISIBLE);
            }
            // The tag lets FilterItemDecoration find the item behind each drawn row.
            holder.itemView.setTag(R.id.item_tag, item);
            // type 1: single-selection category, type 2: multi-check category
            if (type == 1) {
                holder.multiSelect.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                decorateViewHolder(holder, isItemSelected, fc);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedItem(item);
                    }
                });
            } else if (type == 2) {
                boolean isHeader = item instanceof MultiFilterCategory.MultiHeaderItem;

                holder.multiSelect.setVisibility(isHeader ? View.INVISIBLE : View.VISIBLE);
                // The listener is replaced before setChecked below, so restoring the checkbox on a
                // recycled row writes into this item, not the previously bound one.
                holder.multiSelect.setOnCheckedChangeListener(isHeader ? null : new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.setSelected(isChecked);
                    }
                });
                holder.icon.setVisibility(isHeader ? View.VISIBLE : View.INVISIBLE);
                // Only a selected header is styled as selected; value rows show their state
                // through the checkbox instead.
                decorateViewHolder(holder, isItemSelected && isHeader ? true : false, fc);

                if (isHeader) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSelectedItem(item);
                        }
                    });
                } else {
                    holder.multiSelect.setChecked(item.isSelected());
                    // Value rows change only through the checkbox, so a recycled row must drop any
                    // header click listener.
                    holder.itemView.setOnClickListener(null);
                }
            }
        }

        /**
         * Selected rows show the icon: an open category uses the main colour and the open icon,
         * and a collapsed one uses the state-list colour and the collapsed icon. Unselected rows
         * hide the icon.
         */
        private void decorateViewHolder(FilterViewHolder holder, boolean isItemSelected, FilterCategory fc) {
            if (isItemSelected) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(fc.getCollapsedIcon());
                if (fc.isCollapsed()) {
                    holder.value.setTextColor(getResources().getColorStateList(R.color.partner_filter_text_color_state));
                    holder.icon.setImageResource(fc.getCollapsedIcon());
                } else {
                    holder.value.setTextColor(getResources().getColor(R.color.britetro_main_color));
                    holder.icon.setImageResource(fc.getUncollapsedIcon());
                }
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.value.setTextColor(getResources().getColorStateList(R.color.partner_filter_text_color_state));
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Holds the four child views of one row so binding avoids repeated lookups.
         */
        class FilterViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView value;
            TextView rightValue;
            CheckBox multiSelect;

            public FilterViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.ivIcon);
                value = (TextView) itemView.findViewById(R.id.tvValue);
                rightValue = (TextView) itemView.findViewById(R.id.tvRightValue);
                multiSelect = (CheckBox) itemView.findViewById(R.id.cbFilterValue);
            }
        }
    }
}
