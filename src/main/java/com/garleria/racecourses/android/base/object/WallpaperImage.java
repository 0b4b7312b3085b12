package com.garleria.racecourses.android.base.object;

/**
 * Holds one image of a wallpaper set: its file name, width and height; each is null until set.
 */
public class WallpaperImage {

	private String imageName;
	/**
	 * Width and height are kept as text; nothing here parses them or checks that they are
	 * positive.
	 */
	private String width;
	private String height;

	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
}
