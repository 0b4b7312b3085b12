package com.garleria.racecourses.android.base.object;

/**
 * Holds one category of map points: its name and colour; both are null until set.
 */
public class Category {

	private String catName;
	/**
	 * Kept as the string it was set with; nothing here parses it.
	 */
	private String catColor;

	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
	public void setCatColor(String catColor) {
		this.catColor = catColor;
	}
}
