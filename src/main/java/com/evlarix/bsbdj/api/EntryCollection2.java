/*
 * Collects entries one at a time, creating the list on the first add.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Entry;

import java.util.ArrayList;

public class EntryCollection2 implements ApiEntity {

	private ArrayList<Entry> entries;

	/**
	 * Returns null until addEntry has been called at least once.
	 */
	public ArrayList<Entry> getEntries() {
		return entries;
	}
	
	public void addEntry(Entry entry){
		if(entries == null){
			entries = new ArrayList<Entry>();
		}
		entries.add(entry);
	}

	/** The system messages: the same list as {@link #getEntries()}. */
	public ArrayList<Entry> getMessages() {
		return entries;
	}

}
