/*
 * Declares the stored stop list state: a location and a sort mode.
 */
package com.zalvano.bartebuss.prefs;

public interface StopListPrefs {
	float latitude();
	float longitude();
	String sortMode();

}
