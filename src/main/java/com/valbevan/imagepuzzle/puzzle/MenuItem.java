/*
 * A menu button drawn as one of two bitmaps, the normal image "<name>1.png" and the hover image
 * "<name>2.png", with showHover and showNormal switching between them. load scales both images and
 * the current position by the same factor, so setPosition takes unscaled coordinates and must come
 * before load. For example, position (100, 40) with scale 1.5 becomes (150, 60). The Screen target
 * records where the item leads.
 */
package com.valbevan.imagepuzzle.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valbevan.imagepuzzle.sound.BitmapLoader;

public class MenuItem {
	private Bitmap normalImage;
	private Bitmap hoverImage;
	private int x;
	private int y;
	private int width;
	private int height;
	private Bitmap currentImage;
	private Screen target;

	public Screen getTarget() {
		return target;
	}

	public void setTarget(Screen target) {
		this.target = target;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void load(Context context, String name, double scale) {
		normalImage = BitmapLoader.loadBitmap(context, "graphics/menu/" + name + "1.png");
		normalImage = BitmapLoader.scale(normalImage, scale);
		currentImage = normalImage;
		hoverImage = BitmapLoader.loadBitmap(context, "graphics/menu/" + name + "2.png");
		hoverImage = BitmapLoader.scale(hoverImage, scale);
		// Width and height come from the scaled normal image only.
		width = normalImage.getWidth();
		height = normalImage.getHeight();
		x = (int) (x * scale);
		y = (int) (y * scale);
	}

	public int getWidth() {

		return width;
	}

	public int getHeight() {
		return height;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(currentImage, x, y, null);
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;

	}

	public void showHover() {
		currentImage = hoverImage;

	}

	public void showNormal() {
		currentImage = normalImage;
	}
}
