/*
 * Holds one video of a channel for display: id, title, view count, rating, duration and thumbnail,
 * each set and read through plain accessors.
 */
package com.garleria.racecourses.android.base.object;

/**
 * Holds one video of a channel: id, title, view count, rating, duration and thumbnail.
 */
public class YouTubeVideo {

	private String id;
	private String title;
	private String viewCount;
	/**
	 * Utils.getVideoRatingImage indexes a six-entry array with this value, so it must stay 0 to 5;
	 * any other value throws ArrayIndexOutOfBoundsException there.
	 */
	private int rating;
	private String duration;
	private String thumbnail;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getViewCount() {
		return viewCount;
	}
	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}
	public int getRating() {
		return rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
