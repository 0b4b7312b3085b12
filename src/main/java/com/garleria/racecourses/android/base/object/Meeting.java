/*
 * Holds one race meeting: its id, revision, abandoned flag string, course, date, races and display
 * texts. Besides plain accessors it builds two time strings from the start times of the races,
 * formatted as HH:mm. The helpers read the race list in its stored order and assume it is already
 * sorted. They trap any failure, log it, and return whatever text they had built by then.
 */
package com.garleria.racecourses.android.base.object;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Meeting {

	private String id;
	private String revision;
	/**
	 * A string, not a boolean; it is stored and returned as given.
	 */
	private String abandoned;
	private Course course;
	private Date date;
	private List<Race> raceList;
	private String expectationText;
	private String resultText;
	private String headerDateText;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public String getAbandoned() {
		return abandoned;
	}

	public void setAbandoned(String abandoned) {
		this.abandoned = abandoned;
	}

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public List<Race> getRaceList() {
		return raceList;
	}

	public void setRaceList(List<Race> raceList) {
		this.raceList = raceList;
	}

	public String getExpectationText() {
		return expectationText;
	}

	public void setExpectationText(String expectationText) {
		this.expectationText = expectationText;
	}

	public String getResultText() {
		return resultText;
	}

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public String getHeaderDateText() {
		return headerDateText;
	}

	public void setHeaderDateText(String headerDateText) {
		this.headerDateText = headerDateText;
	}

	public String getRaceTimeFromTo() {
		// A new formatter is built on each call, so no SimpleDateFormat state is shared between
		// calls. It uses the default time zone.
		DateFormat df = new SimpleDateFormat("HH:mm");
		String ret = "";
		try {
			// An empty or null list, or a race with a null date, throws here. The catch then logs
			// the failure and "" is returned.
			ret += df.format(this.getRaceList().get(0).getDate());
			if (this.getRaceList().size() > 1) {
				// Example: races at 13:30, 14:05 and 16:10 give "13:30 - 16:10", while a single
				// race gives just "13:30". If only the last race's date fails, the first time is
				// still returned.
				ret += " - " + df.format(this.getRaceList().get(this.getRaceList().size() - 1).getDate());
			}
		} catch (Exception e) {
			Log.e("Meeting", "Could not get race times: " + e.toString());
		}
		return ret;
	}

	public String getRaceTimeSummary() {
		DateFormat df = new SimpleDateFormat("HH:mm");
		String ret = "";
		try {
			// Joins every start time with a comma and no spaces, e.g. "13:30,14:05,16:10".
			for (int i = 0; i < this.getRaceList().size(); i++) {
				if (i > 0) {
					ret += ",";
				}
				ret += df.format(this.getRaceList().get(i).getDate());
			}
		} catch (Exception e) {
			Log.e("Meeting", "Could not get race times summary: " + e.toString());
		}
		return ret;
	}
}
