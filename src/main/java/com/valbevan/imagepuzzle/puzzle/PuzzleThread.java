/*
 * Runs one puzzle board on its own thread. The constructor copies the targets and starts the
 * thread; run loads and scales the background and pieces, replays any saved positions, then
 * requests a redraw about every 30 ms. Touch input goes through pressPiece, dragPiece and
 * releasePiece, and a release marks the board solved once every piece is placed. When the board is
 * solved, run loads the full image, draw fades it in step by step until it stops the loop, and run
 * then plays the level sound and posts completion to the listener. dispose stops the loop and
 * drops the bitmaps.
 */
package com.valbevan.imagepuzzle.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.valbevan.apps.karkouromarmar2.R;
import com.valbevan.imagepuzzle.ScreenSize;
import com.valbevan.imagepuzzle.sound.BitmapLoader;
import com.valbevan.imagepuzzle.sound.SoundManager;

import java.util.ArrayList;

public class PuzzleThread extends Thread {
	private Bitmap background;
	private int offsetX;
	private int offsetY;
	private ArrayList pieces;
	private Paint paint;
	private Context context;
	private String imageName;
	private View view;
	/**
	 * volatile because draw and dispose clear it from other threads while the loop reads it.
	 */
	private volatile boolean running = true;
	private boolean loaded;
	private Piece selectedPiece;
	/**
	 * Index of the dragged piece, or -1 when none; draw skips it in the main pass and draws it
	 * last, so it stays on top.
	 */
	private int selectedIndex = -1;
	private Bitmap overlay;
	/**
	 * Set by checkSolved on the touch thread and read by the loop, hence volatile.
	 */
	private volatile boolean solved = false;
	PuzzleListener listener;
	/**
	 * Screen width divided by background width, shared by the pieces and the overlay so everything
	 * lines up.
	 */
	private float scale;
	private int[] savedSlotsX;
	private int[] savedSlotsY;
	private int index;
	private String text;
	private boolean isEnglish;

	/**
	 * Pieces are fresh copies carrying only the source targets, so scaling in loadPiece never
	 * changes the Level's own slots. A non-null text selects the "_ar" sound in Arabic and
	 * draws that text over the finished image.
	 */
	public PuzzleThread(View view, boolean isEnglish, ArrayList sourcePieces, String imageName, String text, int[] savedSlotsX, int[] savedSlotsY, PuzzleListener listener) {
		this.savedSlotsX = savedSlotsX;
		this.savedSlotsY = savedSlotsY;
		this.text = text;
		this.isEnglish = isEnglish;
		this.listener = listener;
		this.view = view;
		this.imageName = imageName;
		pieces = new ArrayList(sourcePieces.size());
		for (index = 0; index < sourcePieces.size(); index++) {
			Piece piece = new Piece(view.getContext(), isEnglish);
			piece.setTarget(((Piece) sourcePieces.get(index)).getTargetX(), ((Piece) sourcePieces.get(index)).getTargetY());
			pieces.add(piece);
		}
		this.context = view.getContext();
		running = true;
		loaded = false;
		// start() comes last, so run sees every field already set.
		start();
	}

	/**
	 * Same setup as the other constructor with text left null, so the plain sound plays and no
	 * text is drawn.
	 */
	public PuzzleThread(View view, boolean isEnglish, ArrayList sourcePieces, String imageName, int[] savedSlotsX, int[] savedSlotsY, PuzzleListener listener) {
		this.savedSlotsX = savedSlotsX;
		this.savedSlotsY = savedSlotsY;
		this.isEnglish = isEnglish;
		this.listener = listener;
		this.view = view;
		this.imageName = imageName;
		pieces = new ArrayList(sourcePieces.size());
		for (index = 0; index < sourcePieces.size(); index++) {
			Piece piece = new Piece(view.getContext(), isEnglish);
			piece.setTarget(((Piece) sourcePieces.get(index)).getTargetX(), ((Piece) sourcePieces.get(index)).getTargetY());
			pieces.add(piece);
		}
		this.context = view.getContext();
		running = true;
		loaded = false;
		start();
	}

	@Override
	public void run() {
		while (running) {

			// Loading and dispose take turns, so dispose never pulls the pieces from under the loop.
			if (!loaded) synchronized (this) {
				// A null list means dispose ran before loading; breaking out with solved unset
				// completes nothing.
				if (pieces == null) {
					break;
				}
				background = BitmapLoader.loadBitmap(context, "graphics/" + imageName + "_layout.png");
				// With a screen width of 1920 and a background width of 1280, the scale is 1.5,
				// applied to the background, each piece's target and the later overlay.
				scale = (float) ScreenSize.width / background.getWidth();
				background = BitmapLoader.scale(background, scale);
				for (int index = 0; index < pieces.size(); index++) {
					Piece piece = (Piece) pieces.get(index);
					piece.loadPiece(context, ScreenSize.width, ScreenSize.height, imageName, index + 1, scale);
				}
				// move pieces back to their saved positions
				if (savedSlotsX != null) {
					for (int index = 0; index < pieces.size(); index++) {
						Piece piece = (Piece) pieces.get(index);
						// Saved values are screen pixels from getX and getY; moveTo clamps them
						// and re-places any piece that lands in its snap box.
						piece.moveTo(savedSlotsX[index], savedSlotsY[index]);
					}
				}
				offsetX = 0;
				offsetY = 0;
				loaded = true;
			}
			try {
				// About 33 redraw requests per second.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (solved) {
				// Setup runs once, when the overlay is first needed, with the done sound playing
				// at the same moment.
				if (overlay == null) synchronized (this) {
					paint = new Paint();
					paint.setAlpha(30);
					paint.setColor(0xFFFFFF);
					paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.myFontSize));
					// The font loaded here is used for the overlay text drawn in draw.
					paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "SC_DUBAI.TTF"));
					overlay = BitmapLoader.loadBitmap(context, "graphics/" + imageName + "_full.png");
					overlay = BitmapLoader.scale(overlay, scale);
					SoundManager.getInstance(context, isEnglish).playRandomDone();
				}
			}
			// postInvalidate asks for a redraw from this non-UI thread.
			view.postInvalidate();
		}
		// Pauses 1200 ms after the fade before the level's sound, then hands completion to the UI
		// thread. A board disposed unsolved completes nothing.
		try {
			Thread.sleep(1200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (solved) {
			SoundManager.getInstance(context, isEnglish).isPlayingSound = false;
			if (text != null) {
				if (isEnglish) {
					SoundManager.getInstance(context, isEnglish).playSound(imageName);
				} else {
					SoundManager.getInstance(context, isEnglish).playSound(imageName + "_ar");
				}
			} else {
				SoundManager.getInstance(context, isEnglish).playSound(imageName);
			}
			// Posting runs the callback on the UI thread, so the listener may change views.
			view.post(new PuzzleThreadCallback(this));
		}
	}

	public ArrayList getPieces() {
		return pieces;

	}

	public void draw(Canvas canvas) {
		// Nothing is drawn until the first load has finished.
		if (loaded) {
			canvas.drawBitmap(background, offsetX, offsetY, null);
			for (index = 0; index < pieces.size(); index++) {
				if (selectedIndex != index) {
					Piece piece = (Piece) pieces.get(index);
					piece.draw(canvas);
				}
			}
			if (selectedPiece != null) {
				selectedPiece.draw(canvas);
			}
			if (overlay != null) {
				canvas.drawBitmap(overlay, offsetX, offsetY, paint);
				if (text != null) {
					// On a 1920x1080 overlay the text starts at (320, 864).
					canvas.drawText(text, overlay.getWidth() / 6,overlay.getHeight() * 4 / 5, paint);
				}
				// Alpha rises by 10 each drawn frame; reaching 250 ends the loop, so the loop only
				// finishes while frames keep being drawn.
				if (paint.getAlpha() >= 250) {
					running = false;
				} else {
					paint.setAlpha(paint.getAlpha() + 10);
				}
			}
		}
	}

	public void dragPiece(MotionEvent event) {
		if (selectedPiece != null) {
			// Centres the piece under the finger: a 100x80 piece touched at (400, 300) is moved to
			// (350, 260).
			selectedPiece.moveTo((int) (event.getX() - selectedPiece.getWidth() / 2), (int) (event.getY() - selectedPiece.getHeight() / 2));
		}
	}

	public void releasePiece(MotionEvent event) {
		this.selectedPiece = null;
		this.selectedIndex = -1;
		// Solving is checked only on release, so a piece that snaps mid-drag completes the board
		// when the finger lifts.
		checkSolved();
	}

	private void checkSolved() {
		for (index = 0; index < pieces.size(); index++) {
			Piece piece = (Piece) pieces.get(index);
			if (!piece.isPlaced()) {
				return;
			}
		}
		this.solved = true;
	}

	public void pressPiece(MotionEvent event) {
		if (!solved) {
			for (index = 0; index < pieces.size(); index++) {
				Piece piece = (Piece) pieces.get(index);
				// Only unplaced pieces can be picked, the first in list order whose bounds contain
				// the touch, with inclusive edges; selectedPiece is assigned before the test and
				// cleared below when nothing is hit.
				if (!piece.isPlaced()) {
					selectedPiece = piece;
					if (selectedPiece.getX() <= event.getX() && selectedPiece.getX() + selectedPiece.getWidth() >= event.getX() && selectedPiece.getY() <= event.getY() && selectedPiece.getY() + selectedPiece.getHeight() >= event.getY()) {
						this.selectedIndex = index;
						return;
					}
				}

			}
			this.selectedIndex = -1;
			selectedPiece = null;
		} else {
			// Once the board is solved, a tap replays the level's sound instead of selecting a
			// piece.
			if (text != null) {
				if (isEnglish) {
					SoundManager.getInstance(context, isEnglish).playSound(imageName);
				} else {
					SoundManager.getInstance(context, isEnglish).playSound(imageName + "_ar");

				}
			} else {
				SoundManager.getInstance(context, isEnglish).playSound(imageName);
			}
		}

	}

	/**
	 * The loop stops at its next check. After this, getPieces returns null and draw draws nothing.
	 * It waits for a level that is loading to finish.
	 */
	public synchronized void dispose() {
		running = false;
		loaded = false;
		background = null;
		overlay = null;
		pieces = null;
		System.gc();
	}
}
