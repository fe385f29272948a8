/*
 * One eagerly created shared instance maps activity names to their latest lifecycle status and
 * prints each change.
 */
package com.galbelio.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the last lifecycle status of each activity.
 */
public class StatusTracker {

	private static StatusTracker ourInstance = new StatusTracker();
	private Map<String, String> mStatusMap = new LinkedHashMap<String, String>();

	public static StatusTracker getInstance() {
		return ourInstance;
	}

	private StatusTracker() {
	}

	public void setStatus(String activityName, String status) {
		System.out.println(activityName + "." + status + "()");
		// Removing first moves a re-reported activity to the end of the insertion-ordered map; put
		// alone would keep its old position.
		mStatusMap.remove(activityName);
		mStatusMap.put(activityName, status);
	}

	public void clear() {
		mStatusMap.clear();
	}
}
