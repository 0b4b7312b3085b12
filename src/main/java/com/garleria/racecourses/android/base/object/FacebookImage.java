/*
 * Holds a thumbnail source string and a full image source string, both null until set.
 */
package com.garleria.racecourses.android.base.object;

public class FacebookImage {

	private String thumbnailSource;
	private String imageSource;

	public String getThumbnailSource() {
		return thumbnailSource;
	}
	public void setThumbnailSource(String thumbnailSource) {
		this.thumbnailSource = thumbnailSource;
	}
	public String getImageSource() {
		return imageSource;
	}
	public void setImageSource(String imageSource) {
		this.imageSource = imageSource;
	}
}
