package com.garleria.racecourses.android.base.object;

/**
 * Holds one place of a food venue on a course map: map id and name and its position in pixels; each is null until set.
 */
public class FoodVenueLocation {

	private Integer mapId;
	private String mapName;
	/**
	 * Plain ints, so they read 0 until set, while mapId is an Integer and stays null.
	 */
	private int posX;
	private int posY;

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}
	public void setMapName(String mapName) {
		this.mapName = mapName;
	}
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
}
