/*
 * Holds one page of results: a copied object list, page number, total count, page size and a
 * last-page flag. As a Parcelable it writes only page, count and page size, so an instance read
 * back has an empty list and isLastPage false.
 */
package com.britetro.utility.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PageObject<T> implements Parcelable {

	public static final Parcelable.Creator<PageObject> CREATOR = new Parcelable.Creator<PageObject>() {
		public PageObject createFromParcel(Parcel in) {
			return new PageObject(in);
		}

		public PageObject[] newArray(int size) {
			return new PageObject[size];
		}
	};

	/**
	 * One shared instance; empty() returns it unchecked for every type argument.
	 */
	public static final PageObject EMPTY = new PageObject(0, 0, 0, new ArrayList<Object>());

	private List<T> mObjects;
	private int mPage;
	private int mCount;
	private int mPageSize;
	private boolean mIsLastPage;

	public static <O> PageObject<O> valueOf(PageObject<O> pageObject) {
		PageObject<O> copy = new PageObject<>(pageObject.getObjects(), pageObject.isLastPage());
		copy.mPage = pageObject.getPage();
		copy.mCount = pageObject.getTotalCount();
		copy.mPageSize = pageObject.getPageSize();
		return copy;
	}

	/**
	 * Count is the list size; page and page size are 0 and isLastPage stays false.
	 */
	public static <O> PageObject<O> singlePage(List<O> objects) {
		return new PageObject<>(0, objects.size(), 0, objects);
	}

	public PageObject(List<T> objects, boolean lastPage) {
		this(0, 0, 0, objects);
		mIsLastPage = lastPage;
	}

	public PageObject(int page, int count, int pageSize, List<T> objects) {
		// The list is copied, so later changes to the caller's list do not show here.
		mObjects = new ArrayList<>(objects);
		mPage = page;
		mCount = count;
		mPageSize = pageSize;
	}

	public boolean isLastPage() {
		return mIsLastPage;
	}

	private PageObject(Parcel in) {
		mObjects = new ArrayList<>();
		mPage = in.readInt();
		mCount = in.readInt();
		mPageSize = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor's read order.
		dest.writeInt(mPage);
		dest.writeInt(mCount);
		dest.writeInt(mPageSize);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getTotalCount() {
		return mCount;
	}

	public int getPage() {
		return mPage;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public List<T> getObjects() {
		return mObjects;
	}

	public int getObjectsCount() {
		return mObjects.size();
	}


	public static <T> PageObject<T> empty() {
		return EMPTY;
	}
}
