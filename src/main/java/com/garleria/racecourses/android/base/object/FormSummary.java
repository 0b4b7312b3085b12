package com.garleria.racecourses.android.base.object;

/**
 * Holds one row of a form or going summary, all as strings; each is null until set.
 */
public class FormSummary {

	/**
	 * A string like the rest, so no year range is checked.
	 */
	private String year;
	private String type;
	private String going;
	/**
	 * Counts are kept as strings, so they compare as text: "10" sorts before "9".
	 */
	private String starts;
	private String wins;
	private String seconds;
	private String thirds;
	private String earnings;

	public void setYear(String year) {
		this.year = year;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getGoing() {
		return going;
	}
	public void setGoing(String going) {
		this.going = going;
	}
	public String getStarts() {
		return starts;
	}
	public void setStarts(String starts) {
		this.starts = starts;
	}
	public String getWins() {
		return wins;
	}
	public void setWins(String wins) {
		this.wins = wins;
	}
	public String getSeconds() {
		return seconds;
	}
	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}
	public String getThirds() {
		return thirds;
	}
	public void setThirds(String thirds) {
		this.thirds = thirds;
	}
	public String getEarnings() {
		return earnings;
	}
	public void setEarnings(String earnings) {
		this.earnings = earnings;
	}
}
