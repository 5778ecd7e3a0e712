/*
 * FrameLayout that catches any exception thrown while dispatching a touch event and reports the
 * event as not handled by returning false.
 */
package com.britetro.utility.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class YandexMapContainer extends FrameLayout {

	public YandexMapContainer(Context context) {
		super(context);
	}

	public YandexMapContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}
}
