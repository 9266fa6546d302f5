/*
 * One draggable puzzle piece. It holds its target from the level data, and loadPiece loads its
 * bitmap, scales the target, builds a snap box of 30 pixels around it, sets drag limits and drops
 * the piece at a random spot on the left half of the screen. moveTo clamps each move and, once the
 * requested point falls inside the snap box, locks the piece onto its target and plays a click.
 */
package com.valbevan.imagepuzzle.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.valbevan.imagepuzzle.sound.BitmapLoader;
import com.valbevan.imagepuzzle.sound.SoundManager;

public class Piece {
	private int targetX;
	private int targetY;
	private int x;
	private int y;
	private Bitmap bitmap;
	private int width;
	private int height;
	/**
	 * Measured in screen pixels after scaling; the range itself is not scaled.
	 */
	private int snapRange = 30;
	private int snapMinX;
	private int snapMaxX;
	private int snapMinY;
	private int snapMaxY;
	private boolean placed = false;
	private int maxX;
	private int maxY;
	private Context context;
	private boolean isEnglish;

	public Piece(Context context, boolean isEnglish) {
		this.context = context;
		this.isEnglish = isEnglish;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void loadPiece(Context context, int screenWidth, int screenHeight, String imageName, int index, double scale) {
		bitmap = BitmapLoader.loadBitmap(context, "graphics/" + imageName + "_part" + index + ".png");
		bitmap = BitmapLoader.scale(bitmap, scale);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// The target is scaled in place, so each call compounds; PuzzleThread loads fresh pieces
		// for every board.
		targetX = (int) (targetX * scale);
		targetY = (int) (targetY * scale);
		// A target of (200, 150) snaps when 170 < x < 230 and 120 < y < 180, with strict bounds.
		snapMinX = targetX - snapRange;
		snapMaxX = targetX + snapRange;
		snapMinY = targetY - snapRange;
		snapMaxY = targetY + snapRange;
		maxY = screenHeight - height;
		maxX = screenWidth - width;
		// On a 1280x720 screen, a 100x100 piece starts with x in [0, 540) and y in [100, 620),
		// keeping clear of the top 100 pixels.
		x = (int) (Math.random() * ((screenWidth / 2) - width));
		y = (int) (Math.random() * (screenHeight - height - 100)) + 100;
		placed = false;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isPlaced() {
		return placed;
	}

	public int getTargetX() {
		return targetX;
	}

	public int getTargetY() {
		return targetY;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, x, y, null);
	}

	public void setTarget(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}

	public void moveTo(int newX, int newY) {
		if (!placed) {
			// Each axis is clamped separately, and the bounds are strict, so a value of 0 or of
			// the maximum leaves that coordinate where it was.
			if (newX < maxX && newX > 0) {
				x = newX;
			}
			if (newY < maxY && newY > 0) {
				y = newY;
			}
			// The snap test uses the requested position, not the clamped one; once placed, later
			// moves are ignored.
			if (newX > snapMinX && newX < snapMaxX && newY > snapMinY && newY < snapMaxY) {
				SoundManager.getInstance(context, isEnglish).playClick();
				placed = true;
				x = targetX;
				y = targetY;
			}
		}
	}
}
