/*
 * Callback that PuzzleThread raises on the UI thread after every piece is placed and the finish
 * sequence has run; GameActivity implements it.
 */
package com.valbevan.imagepuzzle.puzzle;

public interface PuzzleListener {
	public void onLevelCompleted();
}
