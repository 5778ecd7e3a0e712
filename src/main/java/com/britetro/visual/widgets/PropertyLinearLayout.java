/*
 * Builds a vertical list of property rows from Groups, where a collapsible group shows its first
 * rows and hides the rest behind a toggle button. Property and its subclasses each name a row
 * layout and fill it in inflate. addGroup puts each row's view either in this layout or in a
 * hidden container. The container gets an id from a static counter so the button's listener can
 * find it again with findViewById. Group drops rows with empty values when built, so addGroup only
 * sees rows to show.
 */
package com.britetro.visual.widgets;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.britetro.R;
import com.britetro.utility.ConvertUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class PropertyLinearLayout extends LinearLayoutCompat {
    /**
     * 16dp in pixels, used as the bottom padding and, less 4dp, as the top padding.
     */
    private final int sPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            16, getResources().getDisplayMetrics());

    /**
     * 54dp indent for collapse buttons.
     */
    private final int sPropertyInfoLeftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            54, getResources().getDisplayMetrics());

    /**
     * Counter shared by every instance in the process. Each collapsible group takes the next value
     * (1, 2, 3 and so on), so container ids do not repeat while it grows.
     */
    @IdRes
    private static int sLastContainerId = 0;

    public PropertyLinearLayout(Context context) {
        this(context, null);
    }

    public PropertyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropertyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding(0, sPadding - ConvertUtility.dpToPixels(context, 4), 0, sPadding);
    }

    public void addGroup(Group group) {
        // An empty group adds nothing, not even a button.
        if (group.isEmpty()) {
            return;
        }

        int i = 0;
        boolean isCollapsible = group.mCollapsible;
        int lastCount = group.mLastCount;

        ViewGroup collapsibleContainer = null;
        ViewGroup tempContainer;

        for (Property property : group.mProperties) {
            // Rows with index lastCount or higher go into one hidden container, created on first
            // need. With lastCount 3 and five rows, rows 0 to 2 go here and rows 3 and 4 into the
            // container; a non-collapsible group puts every row here.
            if (isCollapsible && i > lastCount - 1) {
                tempContainer = collapsibleContainer == null ? collapsibleContainer = createCollapsibleContainer() : collapsibleContainer;
            } else {
                tempContainer = this;
            }

            addPropertyView(tempContainer, property);
            i++;
        }

        // The container is added after the visible rows and the button after it, so the hidden
        // rows open between them. No container means the group had at most lastCount rows, so it
        // gets no button.
        if (collapsibleContainer != null) {
            int containerId = obtainNewContainerId();
            collapsibleContainer.setId(containerId);
            addView(collapsibleContainer);

            Button bCollapse = createCollapseButton(containerId, group.mUncollapsedTitle, group.mCollapsedTitle);
            addView(bCollapse);
        }
    }

    @IdRes
    private int obtainNewContainerId() {
        return ++sLastContainerId;
    }

    /**
     * Builds the left-aligned, indented toggle button. It starts with the collapsed title because
     * the container starts hidden.
     */
    public Button createCollapseButton(@IdRes int containerId, String uncollapsedTitle, String collapsedTitle) {
        ContextThemeWrapper wr = new ContextThemeWrapper(getContext(), R.style.BritetroTheme_BorderlessButton_White);
        Button button = new AppCompatButton(wr);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.START;
        lp.leftMargin = sPropertyInfoLeftMargin;
        lp.topMargin = 0;

        button.setLayoutParams(lp);
        button.setOnClickListener(new CollapseClickListener(containerId, uncollapsedTitle, collapsedTitle));
        button.setText(collapsedTitle);
        return button;
    }

    private void addPropertyView(ViewGroup containter, Property property) {
        // The row is inflated against the container for its layout params but added here, and its
        // click listener is set only when one exists.
        View propertyView = property.inflate(containter);

        if (property.mOnClickListener != null) {
            propertyView.setOnClickListener(property.mOnClickListener);
        }
        containter.addView(propertyView);
    }

    /**
     * Holds only the container id and finds the container by that id in this layout on each click.
     */
    private class CollapseClickListener implements OnClickListener {
        @IdRes
        int mContainerId;
        String mUncollapsedTitle;
        String mCollapsedTitle;

        CollapseClickListener(@IdRes int containerId, String uncollapsedTitle, String collapsedTitle) {
            mContainerId = containerId;
            mUncollapsedTitle = uncollapsedTitle;
            mCollapsedTitle = collapsedTitle;
        }

        @Override
        public void onClick(View v) {
            View collapsibleContainer = findViewById(mContainerId);
            // A hidden container is shown and the button takes the uncollapsed title; a shown one
            // is hidden and the button goes back to the collapsed title.
            boolean isGone = collapsibleContainer.getVisibility() == GONE;
            ((Button) v).setText(isGone ? mUncollapsedTitle : mCollapsedTitle);
            collapsibleContainer.setVisibility(!isGone ? GONE : VISIBLE);
        }
    }

    /**
     * Starts GONE, vertical and full width, so the hidden rows stack like the visible ones.
     */
    private ViewGroup createCollapsibleContainer() {
        ViewGroup container = new LinearLayoutCompat(getContext());
        container.setVisibility(GONE);
        ((LinearLayoutCompat) container).setOrientation(VERTICAL);

        container.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return container;
    }

    private LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    /**
     * A row with an icon, a value and an optional action button. The description is always null.
     */
    public static class HeaderProperty extends Property {
        private String mActionText;
        private View.OnClickListener mActionClick;

        public HeaderProperty(String value, @DrawableRes int iconRes, String actionText, View.OnClickListener actionOnClick) {
            super(value, null, iconRes, null);
            mActionText = actionText;
            mActionClick = actionOnClick;
        }

        public HeaderProperty(String value, @DrawableRes int iconRes) {
            this(value, iconRes, null, null);
        }

        @Override
        protected View inflate(ViewGroup root) {
            LayoutInflater inflater = LayoutInflater.from(root.getContext());
            View propertyView = inflater.inflate(propertyLayout(), root, false);

            TextView tvValue = (TextView) propertyView.findViewById(R.id.tvPropertyValue);
            tvValue.setText(mValue);

            ImageView ivIcon = (ImageView) propertyView.findViewById(R.id.ivPropertyIcon);
            // Unlike the base row, the header layout must hold the icon view, since there is no
            // null check here.
            ivIcon.setImageResource(mIcon);

            Button bAction = (Button) propertyView.findViewById(R.id.bPropertyAction);
            // The action button is hidden only when its text is empty and no click listener is
            // given.
            if (TextUtils.isEmpty(mActionText) && mActionClick == null) {
                bAction.setVisibility(View.GONE);
            } else {
                bAction.setText(mActionText);
                bAction.setOnClickListener(mActionClick);
            }

            return propertyView;
        }

        @Override
        int propertyLayout() {
            return R.layout.object_header_property_view;
        }
    }

    public static class SubProperty extends Property {
        public SubProperty(String value, String descr, @DrawableRes int iconRes, View.OnClickListener onClickListener) {
            super(value, descr, iconRes, onClickListener);
        }

        public SubProperty(String value, String descr) {
            this(value, descr, 0, null);
        }

        @Override
        protected View inflate(ViewGroup root) {
            View propertyView = super.inflate(root);
            // Resource 0 means no icon, so the icon view is hidden and takes no space.
            if (mIcon == 0) {
                propertyView.findViewById(R.id.ivPropertyIcon).setVisibility(View.GONE);
            }
            return propertyView;
        }

        @Override
        int propertyLayout() {
            return R.layout.object_subproperty_view;
        }
    }

    /**
     * A row that puts a caller's view in place of the layout's ViewStub. Its value is null, so it
     * overrides canContainEmptyValue to pass Group's filter.
     */
    private static class ViewProperty extends Property {
        private View mView;

        private ViewProperty(View view, String value, String descr) {
            super(value, descr);
            mView = view;
        }

        @Override
        protected View inflate(ViewGroup root) {
            ViewGroup view = (ViewGroup) super.inflate(root);
            int childCount = view.getChildCount();
            int stubIndex = 0;
            // Finds the first ViewStub child. If none is found the index stays 0 and the first
            // child is replaced.
            for (int i = 0; i < childCount; i++) {
                if (view.getChildAt(i) instanceof ViewStub) {
                    stubIndex = i;
                    break;
                }
            }
            view.removeViewAt(stubIndex);
            // A View can have only one parent, so the wrapped view must not be attached elsewhere
            // when this runs, and each ViewProperty can be inflated only once.
            view.addView(mView, stubIndex);
            return view;
        }

        @Override
        int propertyLayout() {
            return R.layout.view_property_view;
        }

        @Override
        public boolean canContainEmptyValue() {
            return true;
        }
    }

    /**
     * A plain row of icon, value and description. Subclasses change the layout through
     * propertyLayout and adjust the inflated view; addGroup calls inflate once per row.
     */
    public static class Property {
        protected CharSequence mValue;
        private String mDescr;
        @DrawableRes
        protected int mIcon;
        private View.OnClickListener mOnClickListener;

        public static Property viewProperty(@NonNull View view) {
            return new ViewProperty(view, null, null);
        }

        public Property(CharSequence value, String descr, @DrawableRes int iconRes, View.OnClickListener onClickListener) {
            mValue = value;
            mDescr = descr;
            mIcon = iconRes;
            mOnClickListener = onClickListener;
        }

        public Property(String value, String descr) {
            this(value, descr, 0, null);
        }

        /**
         * The layout must contain the value and description text views, while the icon view is
         * optional. A null value or description leaves that text view empty.
         */
        protected View inflate(ViewGroup root) {
            LayoutInflater inflater = LayoutInflater.from(root.getContext());
            View propertyView = inflater.inflate(propertyLayout(), root, false);

            ImageView icon = (ImageView) propertyView.findViewById(R.id.ivPropertyIcon);
            if (icon != null) {
                icon.setImageResource(mIcon);
            }

            TextView value = (TextView) propertyView.findViewById(R.id.tvPropertyValue);
            value.setText(mValue);

            TextView descr = (TextView) propertyView.findViewById(R.id.tvPropertyDescr);
            descr.setText(mDescr);

            return propertyView;
        }

        @LayoutRes
        int propertyLayout() {
            return R.layout.object_property_view;
        }

        /**
         * False means a row with an empty value is dropped by Group.
         */
        public boolean canContainEmptyValue() {
            return false;
        }
    }

    public static class Group {
        private List<Property> mProperties;
        private boolean mCollapsible;
        private int mLastCount;
        private String mUncollapsedTitle;
        private String mCollapsedTitle;

        /**
         * Wraps the row in a new ArrayList and makes a non-collapsible group.
         */
        public static Group createSingle(Property property) {
            return createUncollapsible(new ArrayList<>(Collections.singletonList(property)));
        }

        public static Group createCollapsible(List<Property> properties, int lastCount, String uncollapsedTitle, String collapsedTitle) {
            // A lastCount not below the list size gives a plain group. The size is checked before
            // empty rows are removed: with four rows, lastCount 3 and one empty row, the group
            // keeps three rows and stays collapsible. addGroup then builds no container and no
            // button.
            return lastCount >= properties.size() ? createUncollapsible(properties)
                    : new Group(properties, true, lastCount, uncollapsedTitle, collapsedTitle);
        }

        public static Group createUncollapsible(List<Property> properties) {
            return new Group(properties, false, 0, null, null);
        }

        private Group(List<Property> properties, boolean collapsible, int lastCount, String uncollapsedTitle, String collapsedTitle) {
            mProperties = removeEmptyProperties(properties);
            // An empty group keeps the defaults: not collapsible, lastCount 0 and no titles.
            if (!isEmpty()) {
                mCollapsible = collapsible;
                mLastCount = lastCount;
                mUncollapsedTitle = uncollapsedTitle;
                mCollapsedTitle = collapsedTitle;
            }
        }

        public int size() {
            return mProperties.size();
        }

        public boolean isEmpty() {
            return mProperties.isEmpty();
        }

        private static List<Property> removeEmptyProperties(List<Property> target) {
            Collection<Property> nonEmpty = Collections2.filter(target, new Predicate<Property>() {
                @Override
                public boolean apply(@Nullable Property input) {
                    // Keeps non-null rows whose value is not empty, plus every non-null row that
                    // may hold an empty value.
                    return input != null && (!input.canContainEmptyValue() && !TextUtils.isEmpty(input.mValue)
                            || input.canContainEmptyValue());
                }
            });
            // Collections2.filter returns a live view of the source list. Copying it fixes the
            // group's rows, so later changes to the caller's list do not reach the group.
            return new ArrayList<>(nonEmpty);
        }
    }
}
