package com.britetro.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Conversions between drawables, bitmaps and files.
 */
public class FileUtility
{
	private FileUtility(){}

	/**
	 * Draws the drawable stretched over a new ARGB_8888 bitmap of the given size in pixels.
	 */
	public static Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels)
	{
		Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, widthPixels, heightPixels);
		drawable.draw(canvas);
		return bitmap;
	}
}
