/*
 * Lists the app-wide values kept between runs, one accessor per stored key.
 */
package com.zalvano.bartebuss.prefs;

public interface AppPrefs {
	boolean understoodDisclaimer();
	int lastScheduleTabSelection();
	int lastTripTabSelection();
	int alarmUsageCount();
	int lastAlarmTimeout();
}
