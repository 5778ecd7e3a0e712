/*
 * Multi-choice filter whose item list starts with a header entry at position -1 that is always
 * selected. Selecting an item toggles it, items are found by position rather than list index, and
 * a collapsed category shows only the header. The parcel adds default positions and header text
 * after the superclass data, and reading rebuilds the header.
 */
package com.britetro.utility.classes.filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiFilterCategory extends FilterCategory implements Parcelable {

	public static final int TYPE_MULTIPLE = 2;

	private Set<Integer> mDefaultSelectedPositions;
	private String mHeaderText;
	private MultiHeaderItem mHeaderItem;

	/**
	 * setSelected ignores its argument, so this header stays selected through toggles, defaults
	 * and parceling.
	 */
	public static class MultiHeaderItem extends Item implements Parcelable {
		public static final Parcelable.Creator<MultiHeaderItem> CREATOR = new Parcelable.Creator<MultiHeaderItem>() {
			public MultiHeaderItem createFromParcel(Parcel in) { return new MultiHeaderItem(in);}

			public MultiHeaderItem[] newArray(int size) {return new MultiHeaderItem[size];}
		};

		protected MultiHeaderItem(Parcel in) {
			super(in);
		}

		protected MultiHeaderItem(String categoryName, int position, String value) {
			super(categoryName, position, value);
			setSelected(true);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void setSelected(boolean selected) {
			super.setSelected(true);
		}
	}

	public <T> MultiFilterCategory(String filterName, String headerText, Set<Integer> selectedPositions
			, Set<Integer> defaultSelectedPositions, ArrayList<T> objectList
			, @NonNull FilterItemDecorator<T> itemDecorator
			, @DrawableRes int collapsedIcon, @DrawableRes int unCollapsedIcon
	) {
		super(filterName, objectList, itemDecorator, collapsedIcon, unCollapsedIcon);
		mDefaultSelectedPositions = defaultSelectedPositions;

		mHeaderText = headerText;
		mHeaderItem = new MultiHeaderItem(filterName, -1, mHeaderText);
		// Inserting at index 0 shifts the source items, so list index i + 1 holds position i.
		getValues().add(0, mHeaderItem);
		// A null or empty set leaves every source item unselected; otherwise each item is selected
		// exactly when its position is in the set, e.g. {0, 2} over three objects selects
		// positions 0 and 2.
		if (selectedPositions != null && !selectedPositions.isEmpty()) {
			for (Item item : getValues()) {
				item.setSelected(selectedPositions.contains(item.getPosition()));
			}
		}
	}

	@Override
	public void selectItem(Item selectedItem) {
		selectedItem.setSelected(!selectedItem.isSelected());
	}

	/**
	 * Matches by position, not list index: index 1 toggles the item at list index 2, and -1 hits
	 * the header, which stays selected.
	 */
	@Override
	public void selectItemByIndex(int selectedIndex) {
		for (Item item : getValues()) {
			if (item.getPosition() == selectedIndex) {
				selectItem(item);
			}
		}
	}

	@Override
	public List<Item> getItemsAccordingCollapse() {
		List<Item> copy = new ArrayList<>();
		if (!isCollapsed()) {
			copy.addAll(getValues());
		} else {
			copy.add(mHeaderItem);
		}
		return copy;
	}

	public Set<Integer> getSelectedIndexes() {
		Set<Integer> resultSet = new HashSet<>();
		for (Item item : getValues()) {
			// The header is left out, so only source positions are returned.
			if (item.isSelected() && !(item instanceof MultiHeaderItem)) {
				resultSet.add(item.getPosition());
			}
		}
		return resultSet;
	}

	public Set<Integer> getDefaultSelectedIndex() {
		return mDefaultSelectedPositions;
	}

	@Override
	public void setDefaultItemSelected() {
		for (Item item : getValues()) {
			int pos = item.getPosition();
			// The header's position -1 is checked too, but it stays selected either way.
			item.setSelected(mDefaultSelectedPositions.contains(pos));
		}
	}

	@Override
	public int getType() {
		return TYPE_MULTIPLE;
	}

	public String getHeaderText() {
		return mHeaderText;
	}

	protected MultiFilterCategory(Parcel in) {
		super(in);
		List<Integer> list = new ArrayList<>();
		in.readList(list, getClass().getClassLoader());
		mDefaultSelectedPositions = new HashSet<>(list);
		mHeaderText = in.readString();
		// The superclass reads every entry back as a plain Item, so the header is made again.
		mHeaderItem = new MultiHeaderItem(getName(), -1, mHeaderText);
		// Index 0 holds the header because writeToParcel writes the superclass list with the
		// header first.
		getValues().set(0, mHeaderItem);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Copied to a list because Parcel.writeList takes a List, not a Set.
		dest.writeList(new ArrayList<>(mDefaultSelectedPositions));
		dest.writeString(mHeaderText);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MultiFilterCategory> CREATOR = new Creator<MultiFilterCategory>() {
		@Override
		public MultiFilterCategory createFromParcel(Parcel in) {
			return new MultiFilterCategory(in);
		}

		@Override
		public MultiFilterCategory[] newArray(int size) {
			return new MultiFilterCategory[size];
		}
	};
}
