/*
 * Wraps a list of tags; it starts empty and setTags replaces the reference without copying.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Tag;

import java.util.ArrayList;

public class TagList implements ApiEntity {

	private ArrayList<Tag> tags = new ArrayList<Tag>();

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

}
