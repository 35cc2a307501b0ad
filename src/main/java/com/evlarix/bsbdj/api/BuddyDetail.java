/*
 * Bundles one buddy entry with a remark, friend and muted flags, share settings and a list of
 * extras. It is Serializable, so every non-transient field's type must be serializable as well, or
 * writing it out fails at runtime.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.entity.BuddyExtra;
import com.evlarix.bsbdj.entity.ShareContent;

import java.io.Serializable;
import java.util.ArrayList;

public class BuddyDetail implements ApiEntity, Serializable {

	private BirthdayEntry buddy;
	private String remark;
	private boolean friend;
	private boolean muted;
	private ShareContent settings;
	/**
	 * Begins as an empty list, but setExtras can replace it with any list, null included.
	 */
	private ArrayList<BuddyExtra> extras = new ArrayList<BuddyExtra>();

	public BirthdayEntry getBuddy() {
		return buddy;
	}

	public void setBuddy(BirthdayEntry buddy) {
		this.buddy = buddy;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<BuddyExtra> getExtras() {
		return extras;
	}

	public void setExtras(ArrayList<BuddyExtra> exts) {
		this.extras = exts;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public ShareContent getSettings() {
		return settings;
	}

	public void setSettings(ShareContent settings) {
		this.settings = settings;
	}

}
