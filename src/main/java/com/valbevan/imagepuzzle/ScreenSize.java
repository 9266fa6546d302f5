/*
 * Static holder for the display size in pixels, written by both activities' onCreate and read by
 * PuzzleThread when scaling a board.
 */
package com.valbevan.imagepuzzle;

public class ScreenSize {

	public static int width;
	public static int height;

}
