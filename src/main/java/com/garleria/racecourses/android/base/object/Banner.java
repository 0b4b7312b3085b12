package com.garleria.racecourses.android.base.object;

/**
 * Holds one banner: title, image, link and content; each is null until set.
 */
public class Banner {

	private String title;
	private String image;
	/**
	 * The link target, kept apart from the image; either may be null.
	 */
	private String url;
	private String content;

	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
