/*
 * Declares the user settings that are stored, one accessor per key.
 */
package com.zalvano.bartebuss.prefs;

public interface SettingsPrefs {

	int relativeTimeLimit();
    boolean onlyFavoriteLines();
	boolean onlyFavoriteLinesInWidgets();
	boolean isNightModeEnabled();
	boolean displaySearchBox();
}
