/*
 * Groups a list of birthday entries under a label string; the label has no getter here, and the
 * list starts empty until setBuddies replaces it.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.BirthdayEntry;

import java.util.ArrayList;

public class LabeledBuddyList implements ApiEntity {

	private String label;
	private ArrayList<BirthdayEntry> buddies = new ArrayList<BirthdayEntry>();

	public ArrayList<BirthdayEntry> getBuddies() {
		return buddies;
	}

	public void setBuddies(ArrayList<BirthdayEntry> buddys) {
		this.buddies = buddys;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
