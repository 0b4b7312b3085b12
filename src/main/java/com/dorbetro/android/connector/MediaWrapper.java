package com.dorbetro.android.connector;

import java.io.Serializable;

/**
 * The reply of the media upload: {"media": {...}}.
 */
public class MediaWrapper implements Serializable {

	/**
	 * The item found under the "media" key; null until set.
	 */
	private Media media;

	public Media getMedia() {
		return media;
	}

	public void setMedia(Media media) {
		this.media = media;
	}
}
