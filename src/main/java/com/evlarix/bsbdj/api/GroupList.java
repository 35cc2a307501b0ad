/*
 * Wraps a list of Group2 objects; the list starts empty and setGroups replaces the reference
 * without copying.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Group2;

import java.util.ArrayList;

public class GroupList implements ApiEntity {

	private ArrayList<Group2> groups = new ArrayList<Group2>();

	public ArrayList<Group2> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<Group2> groups) {
		this.groups = groups;
	}

}
