/*
 * Builds display labels for object-type codes from Android string resources: singular names from
 * strings, counted names from plurals resolved with a count, and general plural names from
 * strings. Each method first resolves the label, then adds optional caller text, skipping null or
 * empty text via TextUtils.isEmpty. The methods map different sets of codes, so a code one method
 * knows may give an empty label in another.
 */
package com.britetro.qrolikobject.utility;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.britetro.R;
import com.britetro.qrolikobject.CompanyObject;

public class ObjectUtility {
	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private ObjectUtility() {

	}

	/**
	 * Unlisted type codes leave the title empty. A non-empty prefix is joined with one space, so
	 * prefix "P" with type 1 gives "P " plus the coupon name, and with an unlisted type gives just
	 * "P ".
	 */
	@NonNull
	public static String singleObjectName(Context context, String prePosition, int objectType) {
		String title = "";
		switch (objectType) {
			case 1:
				title = context.getString(R.string.coupon_single_name);
				break;

			case 4:
				title = context.getString(R.string.gift_single_name);
				break;

			case 2:
				title = context.getString(R.string.good_name);
				break;

			case 3:
				title = context.getString(R.string.certificate_single_name);
				break;

			case 5:
				title = context.getString(R.string.html_page_single_name);
				break;

			case 18:
				title = context.getString(R.string.subscription_single_name);
				break;
		}
		if (!TextUtils.isEmpty(prePosition)) {
			StringBuilder label = new StringBuilder(prePosition).append(" ").append(title);
			title = label.toString();
		}
		return title;
	}

	/**
	 * Appends the company name directly after the prefixed singular name, with no space added
	 * between them.
	 */
	@NonNull
	public static String singleObjectName(Context context, String prePosition, String nameOfCompany, int objectType) {
		String prePoistionCompanyName = singleObjectName(context, prePosition, objectType);
		if (!TextUtils.isEmpty(nameOfCompany)) {
			StringBuilder label = new StringBuilder(prePoistionCompanyName).append(nameOfCompany);
			prePoistionCompanyName = label.toString();
		}
		return prePoistionCompanyName;
	}

	/**
	 * getQuantityString picks the plural form for count. plurals stays 0 for unlisted types, which
	 * gives an empty name that the prefix and suffix still wrap.
	 */
	public static String countObjectName(Context context, int count, String preSpace, String backSpace, @CompanyObject.ObjectType int objectType) {
		int plurals = 0;
		switch (objectType) {
			case 1:
				plurals = R.plurals.coupon_plurals;
				break;

			case 2:
				plurals = R.plurals.good_plurals;
				break;

			case 3:
				plurals = R.plurals.certificate_plurals;
				break;

			case 5:
				plurals = R.plurals.html_page_plurals;
				break;

			case 18:
				plurals = R.plurals.subscription_plurals;
				break;

			case 4:
				plurals = R.plurals.gift_plurals;
				break;

			case 9:
				plurals = R.plurals.form_plurals;
				break;

			case 20:
				plurals = R.plurals.discount_plurals;
				break;
		}
		String name = "";
		if (plurals > 0) name = context.getResources().getQuantityString(plurals, count);
		if (!TextUtils.isEmpty(preSpace)) {
			StringBuilder label = new StringBuilder(name).insert(0, preSpace);
			name = label.toString();
		}
		if (!TextUtils.isEmpty(backSpace)) {
			StringBuilder label = new StringBuilder(name).append(backSpace);
			name = label.toString();
		}
		return name;
	}

	/**
	 * Same wrapping as countObjectName, but the label is a fixed string that does not depend on
	 * any count; 0 again marks an unlisted type.
	 */
	@NonNull
	public static String multiObjectsName(Context context, String preSpaceOfCitation, String backSpaceOfCitation, @CompanyObject.ObjectType int objectType) {
		int plurals = 0;
		switch (objectType) {
			case 1:
				plurals = R.string.coupons_name;
				break;

			case 2:
				plurals = R.string.goods_name;
				break;

			case 3:
				plurals = R.string.certificates_name;
				break;

			case 8:
				plurals = R.string.cards_name;
				break;

			case 5:
				plurals = R.string.html_pages_name;
				break;

			case 18:
				plurals = R.string.subscriptions_name;
				break;

			case 4:
				plurals = R.string.gifts_name;
				break;

			case 9:
				plurals = R.string.forms_name;
				break;

			case 20:
				plurals = R.string.discounts_name;
				break;
		}
		String name = "";
		if (plurals > 0) name = context.getResources().getString(plurals);
		if (!TextUtils.isEmpty(preSpaceOfCitation)) {
			StringBuilder label = new StringBuilder(name).insert(0, preSpaceOfCitation);
			name = label.toString();
		}
		if (!TextUtils.isEmpty(backSpaceOfCitation)) {
			StringBuilder label = new StringBuilder(name).append(backSpaceOfCitation);
			name = label.toString();
		}
		return name;
	}
}
