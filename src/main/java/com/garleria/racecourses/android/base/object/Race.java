/*
 * Holds one race's card and result data. This includes its id, revision, start time, descriptive
 * strings, lists of non-runners, entries and verdict entries, and references to its winner, course
 * and betting results. It has no logic: each getter returns what its setter last stored. The lists
 * are kept by reference, and every reference field is null until set. Meeting reads getDate from
 * each race in its list to build its time strings, so a race left without a date makes those
 * helpers stop early.
 */
package com.garleria.racecourses.android.base.object;

import java.util.Date;
import java.util.List;

public class Race {

	private String id;
	private String revision;
	/**
	 * The start time of the race. Meeting formats it as HH:mm in its time summaries and fails on a
	 * null value.
	 */
	private Date date;
	private String title;
	private String trackType;
	/**
	 * A string, not a count, so it is never parsed or checked against the size of raceEntryList.
	 */
	private String runners;
	private String raceClass;
	private String prizeMoney;
	private String eligibility;
	private String goingBrief;
	private String status;
	private String distanceText;
	/**
	 * These three lists are assigned as given, not copied. Entries and verdict entries share the
	 * RaceEntry type but are stored separately.
	 */
	private List<NonRunner> nonRunnerList;
	private List<RaceEntry> raceEntryList;
	/**
	 * Kept separate from the verdict text field below, so the two can be filled independently.
	 */
	private List<RaceEntry> raceVerdictList;
	private String verdict;
	private Winner winner;
	private String drawAdvantage;
	/**
	 * A race and its meeting can each reference a Course, and nothing here keeps the two in step.
	 */
	private Course course;
	/**
	 * Null until set, and likely null for a race with no results yet recorded.
	 */
	private Betting betting;
	/**
	 * Defaults to false until setRukRace is called.
	 */
	private boolean rukRace;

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

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTrackType() {
		return trackType;
	}

	public void setTrackType(String trackType) {
		this.trackType = trackType;
	}

	public String getRunners() {
		return runners;
	}

	public void setRunners(String runners) {
		this.runners = runners;
	}

	public String getRaceClass() {
		return raceClass;
	}

	public void setRaceClass(String raceClass) {
		this.raceClass = raceClass;
	}

	public String getPrizeMoney() {
		return prizeMoney;
	}

	public void setPrizeMoney(String prizeMoney) {
		this.prizeMoney = prizeMoney;
	}

	public String getEligibility() {
		return eligibility;
	}

	public void setEligibility(String eligibility) {
		this.eligibility = eligibility;
	}

	public String getGoingBrief() {
		return goingBrief;
	}

	public void setGoingBrief(String goingBrief) {
		this.goingBrief = goingBrief;
	}

	public String getDistanceText() {
		return distanceText;
	}

	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}

	public Winner getWinner() {
		return winner;
	}

	public void setWinner(Winner winner) {
		this.winner = winner;
	}

	public String getDrawAdvantage() {
		return drawAdvantage;
	}

	public void setDrawAdvantage(String drawAdvantage) {
		this.drawAdvantage = drawAdvantage;
	}

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public Betting getBetting() {
		return betting;
	}

	public void setBetting(Betting betting) {
		this.betting = betting;
	}

	public List<NonRunner> getNonRunnerList() {
		return nonRunnerList;
	}

	public void setNonRunnerList(List<NonRunner> nonRunnerList) {
		this.nonRunnerList = nonRunnerList;
	}

	public List<RaceEntry> getRaceEntryList() {
		return raceEntryList;
	}

	public void setRaceEntryList(List<RaceEntry> raceEntryList) {
		this.raceEntryList = raceEntryList;
	}

	public List<RaceEntry> getRaceVerdictList() {
		return raceVerdictList;
	}

	public void setRaceVerdictList(List<RaceEntry> raceVerdictList) {
		this.raceVerdictList = raceVerdictList;
	}

	public boolean isRukRace() {
		return rukRace;
	}

	public void setRukRace(boolean rukRace) {
		this.rukRace = rukRace;
	}

	public String getVerdict() {
		return verdict;
	}

	public void setVerdict(String verdict) {
		this.verdict = verdict;
	}
}
