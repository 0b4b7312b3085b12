package com.garleria.racecourses.android.base.object;

/**
 * Holds one image of a course: race type, size, file name and dimensions, as strings; each is null until set.
 */
public class CourseImage {

	private String raceType;
	private String size;
	private String filename;
	/**
	 * Width and height are strings; nothing here checks that they hold numbers.
	 */
	private String width;
	private String height;

	public String getRaceType() {
		return raceType;
	}
	public void setRaceType(String raceType) {
		this.raceType = raceType;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public void setHeight(String height) {
		this.height = height;
	}
}
