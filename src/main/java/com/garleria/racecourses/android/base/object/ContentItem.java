package com.garleria.racecourses.android.base.object;

import java.util.Date;

/**
 * Holds one item of site content: title, subtitle, page content, image, thumbnail, publishing date and CMS id; each is null until set.
 */
public class ContentItem {

	private String title;
	private String subTitle;
	private String pageContent;
	private String image;
	private String thumbnail;
	/**
	 * Stored and returned as the same Date object, so a change through either side shows in both.
	 */
	private Date datePublished;
	/**
	 * Kept as a string; no format is checked here.
	 */
	private String cmsId;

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
	public String getPageContent() {
		return pageContent;
	}
	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public Date getDatePublished() {
		return datePublished;
	}
	public void setDatePublished(Date datePublished) {
		this.datePublished = datePublished;
	}
	public String getCmsId() {
		return cmsId;
	}
	public void setCmsId(String cmsId) {
		this.cmsId = cmsId;
	}
}
