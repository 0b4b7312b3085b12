/*
 * Wraps one list of recent form races, stored by reference and null until set.
 */
package com.garleria.racecourses.android.base.object;

import java.util.List;

public class RecentForm {

	private List<RecentFormRace> formList;

	public List<RecentFormRace> getFormList() {
		return formList;
	}

	public void setFormList(List<RecentFormRace> formList) {
		this.formList = formList;
	}
}
