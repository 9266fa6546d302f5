/*
 * Destinations a MenuItem can record as its target.
 */
package com.valbevan.imagepuzzle.puzzle;

public enum Screen {
	HELP, ARABIC, ENGLISH, FORMING_LETTERS, FORMING_SHAPES, SETTINGS;
}
