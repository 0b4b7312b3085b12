/*
 * Holds one past run in a horse's form: the date, track and race type, going, class, distance,
 * course name and abbreviation, starting price and finishing position. Every value except the date
 * is a string, stored as given with no parsing or checks, and all fields start null. RecentForm
 * holds these as a list.
 */
package com.garleria.racecourses.android.base.object;

import java.util.Date;

public class RecentFormRace {

	/**
	 * The only typed value here; the rest are free text.
	 */
	private Date date;
	private String trackType;
	private String raceType;
	private String going;
	private String classType;
	private String distanceText;
	private String courseName;
	/**
	 * Kept alongside the full course name, so the two can be set independently and need not match.
	 */
	private String courseAbbr;
	/**
	 * The price is kept as text, so a fractional price such as "5/2" keeps its slash and is never
	 * turned into a number.
	 */
	private String horseSp;
	/**
	 * A string, so a non-numeric finish is stored as given rather than rejected.
	 */
	private String horsePosition;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getTrackType() {
		return trackType;
	}

	public void setTrackType(String trackType) {
		this.trackType = trackType;
	}

	public String getRaceType() {
		return raceType;
	}

	public void setRaceType(String raceType) {
		this.raceType = raceType;
	}

	public String getGoing() {
		return going;
	}

	public void setGoing(String going) {
		this.going = going;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public String getDistanceText() {
		return distanceText;
	}

	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseAbbr() {
		return courseAbbr;
	}

	public void setCourseAbbr(String courseAbbr) {
		this.courseAbbr = courseAbbr;
	}

	public String getHorseSp() {
		return horseSp;
	}

	public void setHorseSp(String horseSp) {
		this.horseSp = horseSp;
	}

	public String getHorsePosition() {
		return horsePosition;
	}

	public void setHorsePosition(String horsePosition) {
		this.horsePosition = horsePosition;
	}
}
