package com.dorbetro.android.connector;

import java.io.Serializable;

/**
 * The picture shown beside a notification, in the same sizes as a media item.
 */
public class Avatar implements Serializable {

	/**
	 * The image URLs of the picture; null until set.
	 */
	private Sizes sizes;

	public Sizes getSizes() {
		return sizes;
	}

	public void setSizes(Sizes sizes) {
		this.sizes = sizes;
	}
}
