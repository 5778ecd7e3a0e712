/*
 * Base for a named group of filter entries: the constructor turns source objects into Items
 * through a FilterItemDecorator, and subclasses decide how selectItem and setDefaultItemSelected
 * change selection. The category also keeps a collapsed flag that controls which items
 * getItemsAccordingCollapse returns, plus two icon ids, and it writes all of this to a Parcel and
 * reads it back in the same order.
 */
package com.britetro.utility.classes.filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FilterCategory implements Parcelable {

	private String mName;
	@DrawableRes
	private int mCollapsedIcon;
	@DrawableRes
	private int mUncollapsedIcon;

	private boolean mIsCollapsed;
	/**
	 * Items in display order; each item's position is its index in the source list, which can
	 * differ from its index here once a subclass inserts entries.
	 */
	private ArrayList<Item> mValues = new ArrayList<>();

	public abstract void selectItem(Item selectedItem);

	public abstract void setDefaultItemSelected();

	/**
	 * @return the type of Filter.
	 */
	public abstract int getType();

	public <T> FilterCategory(String filterName, ArrayList<T> objectList, @NonNull FilterItemDecorator<T> itemDecorator, @DrawableRes int collapsedIcon, @DrawableRes int unCollapsedIcon) {
		mCollapsedIcon = collapsedIcon;
		mUncollapsedIcon = unCollapsedIcon;
		// mName must be set before initInternalItems, which stamps it on every Item.
		mName = filterName;
		initInternalItems(objectList, itemDecorator);
	}

	protected FilterCategory(Parcel in) {
		mName = in.readString();
		mIsCollapsed = in.readByte() != 0;
		mCollapsedIcon = in.readInt();
		mUncollapsedIcon = in.readInt();
		mValues = new ArrayList<>();
		// Items come back as plain Item, whatever subclass was written, and without their
		// right-side value, which Item does not parcel.
		in.readTypedList(mValues, Item.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeByte((byte) (mIsCollapsed ? 1 : 0));
		dest.writeInt(mCollapsedIcon);
		dest.writeInt(mUncollapsedIcon);
		dest.writeTypedList(mValues);
	}

	protected <T> void initInternalItems(ArrayList<T> objectList, FilterItemDecorator<T> itemDecorator) {
		for (int i = 0; i < objectList.size(); i++) {
			T object = objectList.get(i);
			Item item = new Item(mName, i, itemDecorator.getValue(object), itemDecorator.getRightValue(object));
			item.setSelected(false);
			mValues.add(item);
		}
	}

	public ArrayList<Item> getValues() {
		return mValues;
	}

	public String getName() {
		return mName;
	}

	public boolean isCollapsed() {
		return mIsCollapsed;
	}

	public FilterCategory toggleCollapse() {
		mIsCollapsed = !mIsCollapsed;
		return this;
	}

	/**
	 * @return position of the first item in the list.
	 */
	public int getSourceSelectedIndex() {
		// Reads the first entry in the list, not a selected one; for lists built by
		// initInternalItems that is position 0, and an empty list throws
		// IndexOutOfBoundsException.
		return mValues.get(0).getPosition();
	}

	/**
	 * Select item with selectedIndex.
	 * @param selectedIndex position of the item to select
	 */
	public void selectItemByIndex(int selectedIndex) {
		// The index is into the item list; an index out of range is ignored silently.
		try {
			Item selectedItem = mValues.get(selectedIndex);
			if (selectedItem != null) {
				selectItem(selectedItem);
			}
		} catch (IndexOutOfBoundsException ioobe) {
		}
	}

	/**
	 * When collapsed, returns a new list of only the selected items; when expanded, returns the
	 * live internal list itself.
	 */
	public List<Item> getItemsAccordingCollapse() {
		List<Item> copy;
		if (mIsCollapsed) {
			copy = new ArrayList<>();
			copy.addAll(mValues);
			Iterator<Item> itemIterator = copy.iterator();
			while (itemIterator.hasNext()) {
				Item item = itemIterator.next();
				if (!item.mIsSelected) {
					itemIterator.remove();
				}
			}
		} else {
			copy = mValues;
		}
		return copy;
	}

	@DrawableRes
	public int getCollapsedIcon() {
		return mCollapsedIcon;
	}

	public int getUncollapsedIcon() {
		return mUncollapsedIcon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * One filter entry; equals compares only position and category name and requires the exact
	 * same class, so an Item never equals a MultiHeaderItem.
	 */
	public static class Item implements Parcelable {
		public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
			public Item createFromParcel(Parcel in) {return new Item(in);}

			public Item[] newArray(int size) {return new Item[size];}
		};
		private String mCategoryName;
		private String mValue;
		private String mRightValue;
		private boolean mIsSelected = false;
		private int mPosition;

		protected Item(String categoryName, int position, String value, String rightValue) {
			mCategoryName = categoryName;
			mPosition = position;
			mValue = value;
			mRightValue = rightValue;
		}

		/**
		 * The right-side value is not in the parcel and stays null.
		 */
		protected Item(Parcel in) {
			mCategoryName = in.readString();
			mPosition = in.readInt();
			mValue = in.readString();
			mIsSelected = in.readByte() != 0;
		}

		protected Item(String categoryName, int position, String value) {
			this(categoryName, position, value, null);
		}

		public int getPosition() {
			return mPosition;
		}

		@Override
		public boolean equals(Object obj) {
			boolean result = false;
			if (obj != null) {
				if (obj.getClass() == this.getClass()) {
					Item item = (Item) obj;
					result = this.mPosition == item.mPosition && this.mCategoryName.equals(item.mCategoryName);
				}
			}
			return result;
		}

		public String getCategoryName() {
			return mCategoryName;
		}

		public boolean isSelected() {
			return mIsSelected;
		}

		public void setSelected(boolean selected) {
			mIsSelected = selected;
		}

		public String getValue() {
			return mValue;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mCategoryName);
			dest.writeInt(mPosition);
			dest.writeString(mValue);
			dest.writeByte((byte) (mIsSelected ? 1 : 0));
		}

		public String getRightValue() {
			return mRightValue;
		}
	}
}
