/*
 * Data holder for one puzzle parsed by LevelLoader: its name, category used for filtering, list of
 * target-only slot pieces, and English and Arabic titles.
 */
package com.valbevan.imagepuzzle.puzzle;

import java.util.ArrayList;

public class Level {
	private String name;
	private String title;
	private String category;
	private ArrayList slots;
	private String arTitle;

	public void setArTitle(String arTitle) {
		this.arTitle = arTitle;
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public ArrayList getSlots() {
		return slots;
	}

	public void setSlots(ArrayList slots) {
		this.slots = slots;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the English title for English, else the Arabic title, which stays null when the JSON
	 * lacked "artitle".
	 */
	public String localizedTitle(boolean isEnglish) {
		if (isEnglish) {
			return title;

		} else {
			return arTitle;
		}
	}

}
