/*
 * Holds one point of the course map: its pixel position, title texts, image, category name and
 * colour, and a nearest flag; every field is read and written only through its getter and setter.
 */
package com.garleria.racecourses.android.base.object;

/**
 * Holds one point of the course map: its position in pixels, titles, image and category, and whether it is the nearest to the user.
 */
public class MapPoint {

	/**
	 * Both coordinates are ints that default to 0, so a point whose position is never set reads as
	 * the origin.
	 */
	private int posX;
	private int posY;
	private String title;
	private String displayTitle;
	private String htmlTitle;
	private String image;
	private String catName;
	private String catColor;
	/**
	 * A plain boolean that starts false, so a point is nearest only after setNearest(true).
	 */
	private boolean nearest;

	public int getPosX() {
		return posX;
	}
	public void setPosX(int posX) {
		this.posX = posX;
	}
	public int getPosY() {
		return posY;
	}
	public void setPosY(int posY) {
		this.posY = posY;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDisplayTitle() {
		return displayTitle;
	}
	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}
	public String getHtmlTitle() {
		return htmlTitle;
	}
	public void setHtmlTitle(String htmlTitle) {
		this.htmlTitle = htmlTitle;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
	public void setCatColor(String catColor) {
		this.catColor = catColor;
	}
	public boolean isNearest() {
		return nearest;
	}
	public void setNearest(boolean nearest) {
		this.nearest = nearest;
	}
}
