package com.garleria.racecourses.android.base.object;

/**
 * Holds one photo album: id, name and the number of images in it (0 until set).
 */
public class FacebookAlbum {

	private String id;
	private String name;
	/**
	 * An int, so it reads 0 both when unset and for an empty album.
	 */
	private int imageCount;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getImageCount() {
		return imageCount;
	}
	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}
}
