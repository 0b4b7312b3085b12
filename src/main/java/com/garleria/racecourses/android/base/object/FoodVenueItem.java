package com.garleria.racecourses.android.base.object;

import java.util.List;

/**
 * A content item for a food venue, with the places it has on the course map; the list is null until set.
 */
public class FoodVenueItem extends ContentItem {

	/**
	 * Kept as given, not copied; null until set.
	 */
	private List<FoodVenueLocation> locations;

	public List<FoodVenueLocation> getLocations() {
		return locations;
	}
	public void setLocations(List<FoodVenueLocation> locations) {
		this.locations = locations;
	}
}
