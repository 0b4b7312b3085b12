/*
 * Holds a list of inside-track items and one info content item. Both are null until set, and the
 * list is stored by reference.
 */
package com.garleria.racecourses.android.base.object;

import java.util.List;

public class InsideTracks {

	private List<InsideTrackItem> insideTrackItems = null;
	private ContentItem info;
	
	public ContentItem getInfo() {
		return info;
	}
	public void setInfo(ContentItem info) {
		this.info = info;
	}
	public List<InsideTrackItem> getInsideTrackItems() {
		return insideTrackItems;
	}
	public void setInsideTrackItems(List<InsideTrackItem> insideTrackItems) {
		this.insideTrackItems = insideTrackItems;
	}


	
}
