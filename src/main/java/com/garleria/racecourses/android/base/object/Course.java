/*
 * Holds a course's identity, country, descriptive text, image references and race dates as plain
 * fields filled by setters. It has no logic. The two lists are stored by reference and are null
 * until set. The four image strings start empty rather than null. Other code is expected to read
 * these fields to decide how the course is shown.
 */
package com.garleria.racecourses.android.base.object;

import java.util.Date;
import java.util.List;

public class Course {

	private String id;
	private String name;
	private String countryCode;
	private String countryName;
	private String information;
	/**
	 * Both lists are assigned as given, not copied, so changing the caller's list afterwards
	 * changes what the getters return.
	 */
	private List<CourseImage> courseImageList;
	private List<Date> raceDateList;
	/**
	 * Defaults to false until setDummyCourse is called.
	 */
	private boolean isDummyCourse;
	private String dummyInitial;
	/**
	 * The four image fields default to "", so a reader gets an empty string, never null, unless a
	 * setter explicitly passes null.
	 */
	private String courseThumbnail = "";
	private String courseLargeImage = "";
	private String courseMediumImage = "";
	private String courseSmallImage = "";
	/**
	 * Starts null, unlike the image strings above.
	 */
	private String headerText;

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

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public List<CourseImage> getCourseImageList() {
		return courseImageList;
	}

	public void setCourseImageList(List<CourseImage> courseImageList) {
		this.courseImageList = courseImageList;
	}

	public List<Date> getRaceDateList() {
		return raceDateList;
	}

	public void setRaceDateList(List<Date> raceDateList) {
		this.raceDateList = raceDateList;
	}

	public boolean isDummyCourse() {
		return isDummyCourse;
	}

	public void setDummyCourse(boolean isDummyCourse) {
		this.isDummyCourse = isDummyCourse;
	}

	public String getDummyInitial() {
		return dummyInitial;
	}

	public void setDummyInitial(String dummyInitial) {
		this.dummyInitial = dummyInitial;
	}

	public String getCourseThumbnail() {
		return courseThumbnail;
	}

	public void setCourseThumbnail(String courseThumbnail) {
		this.courseThumbnail = courseThumbnail;
	}

	public String getCourseLargeImage() {
		return courseLargeImage;
	}

	public void setCourseLargeImage(String courseLargeImage) {
		this.courseLargeImage = courseLargeImage;
	}

	public String getCourseMediumImage() {
		return courseMediumImage;
	}

	public void setCourseMediumImage(String courseMediumImage) {
		this.courseMediumImage = courseMediumImage;
	}

	public String getCourseSmallImage() {
		return courseSmallImage;
	}

	public void setCourseSmallImage(String courseSmallImage) {
		this.courseSmallImage = courseSmallImage;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
}
