/*
 * Shows a scrollable list of discount categories, each root followed by its subcategories, and
 * reports the row the user taps to a target fragment. The fragment keeps the category list and the
 * initial selection in its arguments, restores the current selection from saved state, and hands
 * both to CategoryAdapter once the activity is created. The adapter flattens the tree into rows
 * and highlights the selected one. On a click it rebinds the old and new rows and calls the
 * target's onActivityResult. FilterDividerItemDecoration draws a thin divider under every row,
 * indenting it between two subcategory rows.
 */
package com.britetro.visual.objects.pager.discount.newdiscounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.simpleobject.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscountFilterFragment extends Fragment {


    /**
     * Intent extra key under which the tapped Category is passed to the target fragment's
     * onActivityResult.
     */
    public static final String KEY_SELECTED_CATEGOTY = "key_discount_selected_category";
    private static final String sKeyCategories = "key_discount_categories";
    /**
     * Used both for the initial selection in the arguments and for the current selection in saved
     * state.
     */
    private static final String sKeySelectedCategory = "key_selected_category";

    /**
     * Selection at creation or restore; clicks change only the adapter's copy, so this field can
     * lag behind the highlighted row.
     */
    private Category mSelectedCategory;
    private List<Category> mCategories;
    private RecyclerView mRvCategory;

    /**
     * The category list is copied into the arguments as a parcelable list. When selected is null
     * the first category is stored instead, so categories must then be non-empty.
     */
    public static DiscountFilterFragment newInstance (List<Category> categories, @Nullable Category selected) {
        DiscountFilterFragment filterFragment = new DiscountFilterFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(sKeyCategories, new ArrayList<>(categories));
        args.putParcelable(sKeySelectedCategory, selected == null ? categories.get(0) : selected);

        filterFragment.setArguments(args);
        return filterFragment;
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCategories = getArguments().getParcelableArrayList(sKeyCategories);
        // A restored selection takes precedence over the one given to newInstance, so the user's
        // last tap survives recreation.
        mSelectedCategory = savedInstanceState == null ? getArguments().getParcelable(sKeySelectedCategory)
                : (Category) savedInstanceState.getParcelable(sKeySelectedCategory);
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);

        // Before the view exists there is no adapter, so the fragment's own field is saved;
        // afterwards the adapter holds the latest tapped category.
        CategoryAdapter categoryAdapter = mRvCategory == null ? null : (CategoryAdapter) mRvCategory.getAdapter();
        outState.putParcelable(sKeySelectedCategory, categoryAdapter == null ? mSelectedCategory : categoryAdapter.mSelected);
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_filter_layout, container, false);
        mRvCategory = (RecyclerView) view.findViewById(R.id.rvCategory);

        return view;
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is built here because it needs mRvCategory from onCreateView and the categories
        // and selection read in onCreate.
        initList();
    }

    private void initList () {
        mRvCategory.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvCategory.setAdapter(new CategoryAdapter(mCategories, mSelectedCategory));
        mRvCategory.addItemDecoration(new FilterDividerItemDecoration(getContext(),
                getResources().getColor(R.color.discount_category_list_divider_color),
                .5f));

    }

    /**
     * Rows are root categories (view type 0) and subcategories (type 1); mSelected is the
     * highlighted category, matched with Category.equals.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        static final int sTypeRoot = 0;
        static final int sTypeSub = sTypeRoot + 1;
        Category mSelected;
        List<ListCategory> mListCategories;
        private final TypedValue mTypedValue = new TypedValue();
        private View.OnClickListener mOnCategoryClick = new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The selected row has its tag and listener cleared in onBindViewHolder, so only
                // other rows get past this check.
                if (!(v.getTag() instanceof ListCategory))
                    return;

                ListCategory lc = (ListCategory) v.getTag();
                // ListCategory equality ignores the root flag, so passing false still finds a root
                // row. With no selection, row 0 is refreshed, matching the highlight rule in
                // onBindViewHolder.
                int previousSelected = mSelected == null ? 0 : mListCategories.indexOf(new ListCategory(mSelected, false));
                int newSelected = mListCategories.indexOf(lc);

                // Both rows rebind on a later layout pass, after mSelected is updated below, so
                // the highlight moves from the old row to the new one.
                if (previousSelected >= 0)
                    notifyItemChanged(previousSelected);
                if (newSelected >= 0)
                    notifyItemChanged(newSelected);

                mSelected = lc.mCategory;

                android.support.v4.app.Fragment targetFragment = getTargetFragment();
                if (targetFragment != null) {
                    Intent resultData = new Intent();
                    resultData.putExtra(KEY_SELECTED_CATEGOTY, mSelected);
                    // The result is delivered by calling the target directly with its request
                    // code, not through the activity.
                    targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultData);
                }
            }
        };

        CategoryAdapter (List<Category> categories, @NonNull Category selected) {
            mSelected = selected;
            calculateListProperties(categories);
        }

        /**
         * Flattens a one-level tree: each root, then its subcategories. Roots A(a1, a2) and B()
         * give rows A, a1, a2, B at positions 0 to 3.
         */
        private void calculateListProperties (List<Category> categories) {
            if (categories.isEmpty())
                mListCategories = Collections.emptyList();

            mListCategories = new ArrayList<>();
            for (Category rootCategory : categories) {
                mListCategories.add(new ListCategory(rootCategory, true));
                List<Category> subCategories = rootCategory.getSubCategories();
                if (!subCategories.isEmpty()) {
                    for (Category subCategory : subCategories) {
                        mListCategories.add(new ListCategory(subCategory, false));
                    }
                }
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            int layoutId = viewType == sTypeRoot ? R.layout.root_category_filter_item_layout : R.layout.sub_category_item_layout;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new CategoryViewHolder(inflater.inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder (CategoryViewHolder holder, int position) {
            ListCategory listCategory = mListCategories.get(position);
            Category cat = listCategory.mCategory;
            int res;
            // With no selection, position 0 is highlighted; otherwise the row whose category
            // equals mSelected is. The highlighted row gets a plain color and no click handling;
            // the others get the theme's selectable background and the shared listener.
            if (position == 0 && mSelected == null || cat.equals(mSelected)) {
                holder.itemView.setTag(null);
                holder.itemView.setOnClickListener(null);
                res = R.color.discount_selected_category_color;
            } else {
                holder.itemView.setTag(listCategory);
                holder.itemView.setOnClickListener(mOnCategoryClick);
                // Resolves the theme attribute into mTypedValue, which is reused across binds, to
                // obtain the drawable resource id.
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, mTypedValue, true);
                res = mTypedValue.resourceId;
            }

            holder.itemView.setBackgroundResource(res);
            holder.categoryCount.setText(String.valueOf(cat.getObjectsCount()));
            holder.categoryName.setText(cat.getName());
        }

        @Override
        public int getItemViewType (int position) {
            return mListCategories.get(position).mIsRoot ? sTypeRoot : sTypeSub;
        }

        @Override
        public int getItemCount () {
            return mListCategories.size();
        }

        class ListCategory {
            Category mCategory;
            boolean mIsRoot;

            ListCategory (Category category, boolean isRoot) {
                mCategory = category;
                mIsRoot = isRoot;
            }

            @Override
            public boolean equals (Object obj) {
                // Equality uses only the wrapped category, which lets indexOf locate a row from a
                // bare Category.
                return obj instanceof ListCategory && ((ListCategory) obj).mCategory.equals(mCategory);
            }
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView categoryName;
            TextView categoryCount;

            public CategoryViewHolder (View itemView) {
                super(itemView);

                categoryName = (TextView) itemView.findViewById(R.id.tvCategoryName);
                categoryCount = (TextView) itemView.findViewById(R.id.tvCategoryCount);
            }
        }
    }

    /**
     * Draws a filled rectangle mDividerHeight pixels tall below each visible child and reserves
     * that space through getItemOffsets.
     */
    private static class FilterDividerItemDecoration extends RecyclerView.ItemDecoration {
        private RectF mDividerRectF = new RectF();
        private Paint mPaint = new Paint();
        private float mDividerHeight;
        private int mDividerColor;

        public FilterDividerItemDecoration (Context applicationContext, int color, float dividerHeightDp) {
            mDividerColor = color;
            // For example, 0.5 dp at a display density of 3.0 gives 1.5 px.
            mDividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dividerHeightDp, applicationContext.getResources().getDisplayMetrics());

            mPaint.setColor(mDividerColor);
        }

        @Override
        public void onDraw (Canvas c, RecyclerView parent, RecyclerView.State state) {
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            for (int i = 0; i < childCount; i++) {
                int left = parent.getPaddingLeft();
                View child = parent.getChildAt(i);
                // The last visible child has no next row and is treated as followed by a root, so
                // its divider spans the full width.
                View nextChild = i + 1 < childCount ? parent.getChildAt(i + 1) : null;

                int typeThis = layoutManager.getItemViewType(child);
                int typeNext = nextChild == null ? 0 : layoutManager.getItemViewType(nextChild);

                // Divider between two subcategories is indented by the item's padding
                if (typeThis == CategoryAdapter.sTypeSub && typeNext == CategoryAdapter.sTypeSub)
                    left += child.getPaddingLeft();

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts just below the child's bottom margin, inside the space
                // reserved by getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                float bottom = top + mDividerHeight;

                mDividerRectF.left = left;
                mDividerRectF.top = top;
                mDividerRectF.right = right;
                mDividerRectF.bottom = bottom;

                c.drawRect(mDividerRectF, mPaint);
            }
        }

        @Override
        public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Rounds the pixel height to the nearest whole pixel: 1.5 + 0.5 truncates to 2.
            outRect.set(0, 0, 0, (int) (mDividerHeight + 0.5f));
        }
    }
}
