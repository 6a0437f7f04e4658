/*
 * Maps integer codes 0 to 3 to four fixed status labels and back, giving "" for an out-of-range
 * code and -1 for an unknown label.
 */
package com.kk.sleep.utils;

public class MaritalStatus {
	private static String[] STATUSES = new String[] { "单身", "失恋", "恋爱", "已婚" };

	public static String getStatus(int i) {
		return (i >= 0 && i < STATUSES.length) ? STATUSES[i] : "";
	}

	public static int indexOfStatus(String status) {
		int i = 0;
		for (; i < STATUSES.length && !STATUSES[i].equals(status); i++)
			;
		return (i >= STATUSES.length) ? -1 : i;
	}

	public static String[] getStatuses() {
		return STATUSES;
	}
}
