package com.garleria.racecourses.android.base.object;

/**
 * Holds one keyword; null until set.
 */
public class KeywordItem {

	/**
	 * The keyword is stored as given; null and empty text are both accepted.
	 */
	private String keyword;

	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
