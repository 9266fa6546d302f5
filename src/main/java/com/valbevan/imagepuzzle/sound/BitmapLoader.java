/*
 * Offers BitmapUtils' asset loading under this package, with scale as a shorter name for
 * scaleBitmap.
 */
package com.valbevan.imagepuzzle.sound;

import android.graphics.Bitmap;

import com.valbevan.apps.kidsstore.data.BitmapUtils;

/**
 * The game's name for BitmapUtils.
 */
public class BitmapLoader extends BitmapUtils {

	public static Bitmap scale(Bitmap bitmap, double scale) {
		return scaleBitmap(bitmap, scale);
	}
}
