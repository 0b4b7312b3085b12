package com.garleria.racecourses.android.base.object;

import java.util.List;

/**
 * Holds a trainer's id, name, country code and form summaries; each is null until set.
 */
public class Trainer {

	private String id;
	private String name;
	/**
	 * The country code is kept as given; no format is checked.
	 */
	private String countryCode;
	private List<FormSummary> formSummaryList;

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	/**
	 * Stores the caller's list itself, so later changes to it show here.
	 */
	public void setFormSummaryList(List<FormSummary> formSummaryList) {
		this.formSummaryList = formSummaryList;
	}
}
