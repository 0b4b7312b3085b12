package com.garleria.racecourses.android.base.object;

import java.util.Date;

/**
 * Holds one inside track item: title, subtitle, page content, PDF link, image and publishing date; each is null until set.
 */
public class InsideTrackItem {

	private String title;
	private String subTitle;
	private String pageContent;
	/**
	 * Accessed through getPDF and setPDF, so its bean property name is PDF, not pdf.
	 */
	private String pdf;
	private String image;
	/**
	 * Stored and returned as the same Date object, so a change through either side shows in both.
	 */
	private Date datePublished;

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
	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}
	public String getPDF() {
		return pdf;
	}
	public void setPDF(String pdf) {
		this.pdf = pdf;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public Date getDatePublished() {
		return datePublished;
	}
	public void setDatePublished(Date datePublished) {
		this.datePublished = datePublished;
	}
}
