/*
 * Orders UserProfile objects by group number, then by name under a Chinese-locale Collator; the
 * raw Comparator casts both arguments.
 */
package com.evlarix.bsbdj.utils;

import com.evlarix.bsbdj.entity.UserProfile;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class FriendComparator implements Comparator {

	@Override
	public int compare(Object carrier1, Object carrier2) {
		return compareByGroupAndName((UserProfile) carrier1,
				(UserProfile) carrier2);
	}

	public int compareByGroupAndName(UserProfile carrier1,
			UserProfile carrier2) {

		if (carrier1.getGroup() == carrier2.getGroup()) 
		{
			Collator comparator = Collator.getInstance(Locale.CHINA);
			return comparator.compare(carrier1.getName(), carrier2.getName()) < 0 ? -1
					: comparator.compare(carrier1.getName(), carrier2.getName()) > 0 ? 1
							: 0;
		} else {
			// Subtraction orders groups ascending: groups 2 and 5 give -3, so group 2 comes first.
			return carrier1.getGroup() - carrier2.getGroup();
		}

	}
}
