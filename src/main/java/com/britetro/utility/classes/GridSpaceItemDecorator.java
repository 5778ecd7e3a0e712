/*
 * Sets item offsets for a two-column grid so outer edges get the full gap and the gap between
 * columns is split into two halves.
 */
package com.britetro.utility.classes;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.britetro.utility.ConvertUtility;

/**
 * For RecycleView with GridLayoutManager with 2 spans to add vertical spaces between columns.
 */
public class GridSpaceItemDecorator extends RecyclerView.ItemDecoration {

	private final int sSpaceBetween;
	private final int sHalfSpaceBetween;

	public GridSpaceItemDecorator(Context c, float spaceBetweenInDP) {
		// Negative spacing is treated as 0 before the dp-to-pixel conversion.
		sSpaceBetween = ConvertUtility.dpToPixels(c, spaceBetweenInDP < 0 ? 0 : spaceBetweenInDP);
		// Integer division rounds down, so 15 px gives 7 + 7 = 14 between columns.
		sHalfSpaceBetween = sSpaceBetween / 2;
	}

	@Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
		int position = lp.getViewLayoutPosition();
		// Even positions are the left column: a 16 px space gives position 0 left 16, right 8 and
		// position 1 left 8, right 16, so columns sit 8 + 8 = 16 apart.
		int left = position % 2 == 0 ? sSpaceBetween : sHalfSpaceBetween;
		int right = position % 2 == 0 ? sHalfSpaceBetween : sSpaceBetween;
		outRect.set(left, sSpaceBetween, right, 0);
	}
}
