/*
 * A positioned bitmap drawn onto a Canvas, with an optional Section tag. The position is set in
 * unscaled units and converted by scale or loadImage.
 */
package com.valbevan.apps.kidsstore.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valbevan.apps.kidsstore.data.BitmapUtils;

public class Sprite {

	private Bitmap bitmap;
	private int width;
	private int height;
	private int positionX;
	private int positionY;
	private Section section;

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public int getPositionX() {
		return positionX;
	}
	

	public int getPositionY() {
		return positionY;
	}

	// base size is 400x290 before scaling
	public void scale(double scale) {
		this.width = (int) (400.0 * scale);
		this.height = (int) (290.0 * scale);
		// The position is scaled in place, so repeated calls compound; e.g. x 100 at scale 1.5
		// becomes 150, then 225 after a second call.
		this.positionX = (int) (this.positionX * scale);
		this.positionY = (int) (this.positionY * scale);
	}

	public void loadImage(Context context, String name, double scale) {
		bitmap = BitmapUtils.loadBitmap(context, "graphics/" + name + ".png");
		bitmap = BitmapUtils.scaleBitmap(bitmap, scale);
		// The size here comes from the scaled bitmap, not from the fixed base size used by scale.
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		this.positionX = (int) (this.positionX * scale);
		this.positionY = (int) (this.positionY * scale);

	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void draw(Canvas canvas) {
		// loadImage must have run first, because the bitmap is only set there. It is drawn at its
		// top-left position with no Paint.
		canvas.drawBitmap(bitmap, positionX, positionY, null);
	}

	public void setPosition(int x, int y) {
		this.positionX = x;
		this.positionY = y;
	}

	public void setActive(boolean active) {

	}

	public void onStart() {

	}

	public void onStop() {

	}

}
