/*
 * Wraps a list of media items; it starts empty and setMediaItems replaces the reference without
 * copying.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.MediaItem;

import java.util.ArrayList;

public class MediaList implements ApiEntity {

	private ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();

	public ArrayList<MediaItem> getMediaItems() {
		return mediaItems;
	}

	public void setMediaItems(ArrayList<MediaItem> mediaItems) {
		this.mediaItems = mediaItems;
	}

}
