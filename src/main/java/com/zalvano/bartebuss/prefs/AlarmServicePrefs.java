/*
 * Lists the values kept for a pending alarm, one accessor per stored preference key.
 */
package com.zalvano.bartebuss.prefs;

public interface AlarmServicePrefs {
	boolean isRunning();
	String quayId();
	long primaryDepartureTime();
	String scheduleTimeString();
	String tripId();
    int minutesToDeparture();
	int retries();
	String lineNumber();
	String lineName();
}
