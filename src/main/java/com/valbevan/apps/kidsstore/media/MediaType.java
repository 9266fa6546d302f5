/*
 * Store media kinds, chosen by ContentLoader from a category's first letter.
 */
package com.valbevan.apps.kidsstore.media;

public enum MediaType {

	VIDEO, MUSIC, GAME;
}
