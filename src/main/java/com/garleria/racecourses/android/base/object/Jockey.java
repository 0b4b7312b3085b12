package com.garleria.racecourses.android.base.object;

import java.util.List;

/**
 * Holds a jockey's id, name and form summaries; each is null until set.
 */
public class Jockey {

	private String id;
	private String name;
	/**
	 * The list passed in is stored as is, so later changes to it show here.
	 */
	private List<FormSummary> formSummaryList;

	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setFormSummaryList(List<FormSummary> formSummaryList) {
		this.formSummaryList = formSummaryList;
	}
}
