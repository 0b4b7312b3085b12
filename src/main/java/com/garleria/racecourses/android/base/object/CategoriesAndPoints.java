package com.garleria.racecourses.android.base.object;

import java.util.List;

/**
 * Holds the points of the course map and their categories; both lists are null until set.
 */
public class CategoriesAndPoints {

	/**
	 * The lists are kept as given, not copied, so the caller's later changes show here.
	 */
	private List<MapPoint> points;
	private List<Category> categories;

	public List<MapPoint> getPoints() {
		return points;
	}
	public void setPoints(List<MapPoint> points) {
		this.points = points;
	}
	public List<Category> getCategories() {
		return categories;
	}
	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}
}
