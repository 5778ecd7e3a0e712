/*
 * Static helpers that tie filter categories to the filter dialog and to chip views, both looked up
 * by filter name. A chip is hidden when its filter's source index is 0 or its selected value is
 * empty, and otherwise shows the selected value.
 */
package com.britetro.utility.classes.filter;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.britetro.utility.widget.ChipView;
import com.britetro.utility.widget.FilterDialogFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class FilterHelper {

	private FilterHelper() {}

	/**
	 * With two or more categories every one is collapsed; with exactly one it is expanded; an
	 * empty collection makes get(0) throw. The categories passed in are changed in place.
	 */
	public static FilterDialogFragment createFilterDialogFragment(String dialogTitle, Collection<? extends FilterCategory> filterCategories) {
		List<FilterCategory> categories = new ArrayList<>(filterCategories);
		if (categories.size() > 1) {
			for (FilterCategory category : categories) {
				if (!category.isCollapsed()) {
					category.toggleCollapse();
				}
			}
		} else {
			FilterCategory filter = categories.get(0);
			if (filter.isCollapsed()) {
				filter.toggleCollapse();
			}
		}
		return FilterDialogFragment.createInstance(dialogTitle, categories);
	}

	public static void resetFilter(Map<String, SingleFilterCategory> filterMap, Map<String, ChipView> chipViewMap, String filterName) {
		if (filterMap.containsKey(filterName)) {
			SingleFilterCategory category = filterMap.get(filterName);
			category.setDefaultItemSelected();
			String legalValue = category.getSourceSelectedIndex() == 0 ? null : category.getSelectedValue();
			modifyChipView(chipViewMap.get(filterName), legalValue);
		}
	}

	public static void processFilterDialogResult(Map<String, SingleFilterCategory> filterMap, Map<String, ChipView> chipViewMap, Intent data) {
		for (String key : filterMap.keySet()) {
			// Results are looked up by map key but matched back by the result's own name, so keys
			// and names need to agree.
			SingleFilterCategory resultFilter = data.getParcelableExtra(key);
			if (resultFilter != null) {
				String filterName = resultFilter.getName();
				SingleFilterCategory filter = filterMap.get(filterName);
				if (filter != null) {
					// The kept filter takes the result's selected index, while the chip text comes
					// from the result object.
					filter.selectItemByIndex(resultFilter.getSelectedIndex());
					ChipView chipView = chipViewMap.get(filterName);
					if (chipView != null) {
						String legalValue = resultFilter.getSourceSelectedIndex() == 0 ? null : resultFilter.getSelectedValue();
						modifyChipView(chipView, legalValue);
					}
				}
			}
		}
	}

	private static void modifyChipView(@Nullable ChipView chipView, String legalValue) {
		if (chipView != null) {
			// Null and empty values both hide the chip.
			if (TextUtils.isEmpty(legalValue)) {
				chipView.hide();
			} else {
				chipView.setLabelText(legalValue);
				chipView.show();
			}
		}
	}

	public interface ChipFilterMap {

		@StringRes
		int getDialogTitleForFilterName(String filterName);

		String getFilterNameForChipId(@IdRes int chipId);
	}
}
