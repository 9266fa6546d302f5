/*
 * Fixed set of section labels that a Sprite can be tagged with.
 */
package com.valbevan.apps.kidsstore.media;

public enum Section {

	ARABIC, ENGLISH, VIDEOS, SONGS, GAMES;
}
