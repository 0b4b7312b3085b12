package com.garleria.racecourses.android.base.object;

import java.util.List;

@SuppressWarnings("serial")
public class Wallpapers {
	private String title;
	private String subTitle;
	private String sampleImage;
	private String wallpaperPath;
	/**
	 * Stays null until the setter is called, so callers must null-check before iterating.
	 */
	private List<String> wallpaperImageName = null;

	/**
	 * 
	 * @return
	 * The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 
	 * @param title
	 * The Title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 
	 * @return
	 * The subTitle
	 */
	public String getSubTitle() {
		return subTitle;
	}

	/**
	 * 
	 * @param subTitle
	 * The Subtitle
	 */
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	/**
	 * 
	 * @return
	 * The sampleImage
	 */
	public String getSampleImage() {
		return sampleImage;
	}

	/**
	 * 
	 * @param sampleImage
	 * The sample Image
	 */
	public void setSampleImage(String sampleImage) {
		this.sampleImage = sampleImage;
	}

	/**
	 * 
	 * @return
	 * The wallpaperPath
	 */
	public String getWallpaperPath() {
		return wallpaperPath;
	}

	/**
	 * 
	 * @param wallpaperPath
	 * The wallpaper path
	 */
	public void setWallpaperPath(String wallpaperPath) {
		this.wallpaperPath = wallpaperPath;
	}

	/**
	 * 
	 * @return
	 * The wallpaperImageName
	 */
	public List<String> getWallpaperImageName() {
		return wallpaperImageName;
	}

	/**
	 * 
	 * @param wallpaperImageName
	 * The wallpaperImageName
	 */
	public void setWallpaperImageName(List<String> wallpaperImageName) {
		// Stores the caller's list reference itself, so later changes to that list show through
		// this object.
		this.wallpaperImageName = wallpaperImageName;
	}
}
