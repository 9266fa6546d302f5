/*
 * Decodes images from the application's asset files and resizes bitmaps by one factor applied to
 * both sides.
 */
package com.valbevan.apps.kidsstore.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtils {

	/**
	 * Decodes an image from the assets; any failure returns null.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		try {
			InputStream is = context.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, double scale) {
		// Each side is multiplied and then truncated, so a 201 px side at 0.5 becomes 100 px;
		// filtering is on for smoother resampling.
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
	}
}
