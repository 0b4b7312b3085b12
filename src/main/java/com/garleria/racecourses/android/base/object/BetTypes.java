/*
 * Holds a list of bet-type content items and one tip string. The list is null until setBetitems is
 * called and is stored by reference.
 */
package com.garleria.racecourses.android.base.object;

import java.util.List;

public class BetTypes {

	private List<ContentItem> betTypeItems = null;
	private String todaysTip;
	
	public String getTodaysTip() {
		return todaysTip;
	}
	public void setTodaysTip(String todaysTip) {
		this.todaysTip = todaysTip;
	}
	public List<ContentItem> getBetitems() {
		return betTypeItems;
	}
	public void setBetitems(List<ContentItem> betItems) {
		this.betTypeItems = betItems;
	}

	

}
