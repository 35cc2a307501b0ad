/*
 * Describes a titled group of GroupItem entries with a start time, end time and description; only
 * the item list has a getter here, the other four fields are set only.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.GroupItem;

import java.util.ArrayList;

public class TimedGroup implements ApiEntity {
	private String title;
	private long   startTime;
	private long   endTime;
	private String description;
	
	/**
	 * Starts empty; setItems swaps in the caller's list without copying it.
	 */
	private ArrayList<GroupItem> items = new ArrayList<GroupItem>();

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}
	
	public void setEndTime(long endTime){
		this.endTime = endTime;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public ArrayList<GroupItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<GroupItem> items) {
		this.items = items;
	}

}
