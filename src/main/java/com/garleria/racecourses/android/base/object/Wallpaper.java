/*
 * Holds one wallpaper set for listing and download: its titles, declared image count, path and
 * sample image, with the list of images it contains.
 */
package com.garleria.racecourses.android.base.object;

import java.util.List;

/**
 * Holds one wallpaper set: title, subtitle, image count, path, sample image and its images; each is null until set.
 */
public class Wallpaper {

	private String title;
	private String subTitle;
	/**
	 * Kept as a String, so a caller needing a number must parse it, and nothing here ties it to
	 * the size of wallpaperImages.
	 */
	private String imageCount;
	private String wallpaperPath;
	private String sampleImage;
	private List<WallpaperImage> wallpaperImages;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getImageCount() {
		return imageCount;
	}
	public void setImageCount(String imageCount) {
		this.imageCount = imageCount;
	}
	public String getWallpaperPath() {
		return wallpaperPath;
	}
	public void setWallpaperPath(String wallpaperPath) {
		this.wallpaperPath = wallpaperPath;
	}
	public String getSampleImage() {
		return sampleImage;
	}
	public void setSampleImage(String sampleImage) {
		this.sampleImage = sampleImage;
	}
	public List<WallpaperImage> getWallpaperImages() {
		return wallpaperImages;
	}
	/**
	 * Stores the list reference as given, so later changes made through the caller's list or
	 * through the getter show up here.
	 */
	public void setWallpaperImages(List<WallpaperImage> wallpaperImages) {
		this.wallpaperImages = wallpaperImages;
	}
}
