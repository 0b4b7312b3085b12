package com.garleria.racecourses.android.base.object;

/**
 * Holds the horse name and cloth of a runner withdrawn from a race; both are null until set.
 */
public class NonRunner {

	private String horseName;
	/**
	 * The cloth is kept as text, so values that are not numbers pass unchanged.
	 */
	private String cloth;

	public String getHorseName() {
		return horseName;
	}
	public void setHorseName(String horseName) {
		this.horseName = horseName;
	}
	public void setCloth(String cloth) {
		this.cloth = cloth;
	}
}
