/*
 * Gathers three separate lists of long ids plus a session id; each list is created on its first
 * add, so it stays null until then.
 */
package com.evlarix.bsbdj.api;

import java.util.ArrayList;

public class IdSelection implements ApiEntity {

	private long sessionId;
	private ArrayList<Long> favoriteIds = null;
	private ArrayList<Long> hiddenIds = null;
	private ArrayList<Long> blockedIds = null;

	/**
	 * Duplicates are kept: adding the same id twice stores it twice.
	 */
	public void addFavoriteId(long lid) {
		if (favoriteIds == null) {
			favoriteIds = new ArrayList<Long>();
		}
		favoriteIds.add(lid);
	}

	public void addHiddenId(long lid) {
		if (hiddenIds == null) {
			hiddenIds = new ArrayList<Long>();
		}
		hiddenIds.add(lid);
	}

	public void addBlockedId(long lid) {
		if (blockedIds == null) {
			blockedIds = new ArrayList<Long>();
		}
		blockedIds.add(lid);
	}

	public void setSessionId(long ts) {
		sessionId = ts;
	}

}
