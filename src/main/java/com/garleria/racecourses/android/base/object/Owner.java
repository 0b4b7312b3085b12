package com.garleria.racecourses.android.base.object;

/**
 * Holds an owner's name; null until set.
 */
public class Owner {

	/**
	 * The name can only be set; nothing in this class reads it back.
	 */
	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
