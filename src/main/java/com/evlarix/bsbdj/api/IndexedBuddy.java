/*
 * Pairs an int index with a birthday entry; unlike its neighbours it does not implement ApiEntity.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.BirthdayEntry;

public class IndexedBuddy {

	private int index;
	private BirthdayEntry buddy;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public BirthdayEntry getBuddy() {
		return buddy;
	}
	public void setBuddy(BirthdayEntry buddy) {
		this.buddy = buddy;
	}
}
