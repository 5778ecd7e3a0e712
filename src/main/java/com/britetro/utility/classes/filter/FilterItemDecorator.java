/*
 * Turns a source object into an item's main and right-side text.
 */
package com.britetro.utility.classes.filter;

public interface FilterItemDecorator<T> {
	String getValue(T object);

	String getRightValue(T object);
}
