/*
 * Runnable that PuzzleThread posts to its view so that the listener's onLevelCompleted runs on the
 * UI thread.
 */
package com.valbevan.imagepuzzle.puzzle;

class PuzzleThreadCallback implements Runnable {
	final PuzzleThread thread;

	PuzzleThreadCallback(PuzzleThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.listener.onLevelCompleted();
	}
}
