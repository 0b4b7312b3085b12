package com.dorbetro.android.connector;

import java.io.Serializable;

/**
 * The image URLs of a media item, one per size.
 */
public class Sizes implements Serializable {

	/**
	 * Under CamelNamingStrategy these map to suggested_large and suggested_small, so renaming a
	 * field changes its JSON key.
	 */
	private String suggestedLarge;
	private String suggestedSmall;

	public String getSuggestedLarge() {
		return suggestedLarge;
	}

	public void setSuggestedLarge(String suggestedLarge) {
		this.suggestedLarge = suggestedLarge;
	}

	public String getSuggestedSmall() {
		return suggestedSmall;
	}

	public void setSuggestedSmall(String suggestedSmall) {
		this.suggestedSmall = suggestedSmall;
	}
}
