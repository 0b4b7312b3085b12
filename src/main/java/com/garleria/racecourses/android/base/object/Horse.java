package com.garleria.racecourses.android.base.object;

import java.util.List;

/**
 * Holds a horse with its details, breeding, form and going summaries and recent form; every field is null until set.
 */
public class Horse {

	private String id;
	private String name;
	/**
	 * Nested objects and lists are stored as given, so this Horse shares them with the caller.
	 */
	private HorseDetails horseDetails;
	private Breeding breeding;
	private String snapshot;
	/**
	 * Form rows and going rows use the same type, FormSummary.
	 */
	private List<FormSummary> formSummaryList;
	private List<FormSummary> goingSummaryList;
	private RecentForm recentForm;

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public HorseDetails getHorseDetails() {
		return horseDetails;
	}
	public void setHorseDetails(HorseDetails horseDetails) {
		this.horseDetails = horseDetails;
	}
	public Breeding getBreeding() {
		return breeding;
	}
	public void setBreeding(Breeding breeding) {
		this.breeding = breeding;
	}
	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}
	public List<FormSummary> getFormSummaryList() {
		return formSummaryList;
	}
	public void setFormSummaryList(List<FormSummary> formSummaryList) {
		this.formSummaryList = formSummaryList;
	}
	public List<FormSummary> getGoingSummaryList() {
		return goingSummaryList;
	}
	public void setGoingSummaryList(List<FormSummary> goingSummaryList) {
		this.goingSummaryList = goingSummaryList;
	}
	public RecentForm getRecentForm() {
		return recentForm;
	}
	public void setRecentForm(RecentForm recentForm) {
		this.recentForm = recentForm;
	}
}
