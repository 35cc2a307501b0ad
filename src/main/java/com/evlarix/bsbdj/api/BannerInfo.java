/*
 * Carries one banner's title texts, priority, status, count, link, image URL and a list of labels;
 * several of these fields can be set but have no getter here.
 */
package com.evlarix.bsbdj.api;

import java.util.ArrayList;

public class BannerInfo implements ApiEntity {

	private String title;
	private String subtitle;
	private String description;
	private int priority;
	private int status;
	private int count;
	private String link;
	private String imageUrl;

	/**
	 * Initialised once and never reassigned, so getLabels never returns null.
	 */
	private ArrayList<String> labels = new ArrayList<String>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setPriority(int p) {
		priority = p;
	}

	public void setStatus(int s) {
		status = s;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int cnt) {
		count = cnt;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns the live list rather than a copy, so changes a caller makes to it show up in this
	 * object.
	 */
	public ArrayList<String> getLabels(){
		return labels;
	}
	
	/**
	 * Appends without any check, so duplicates and nulls are kept.
	 */
	public void addLabel(String label){
		labels.add(label);
	}
}
