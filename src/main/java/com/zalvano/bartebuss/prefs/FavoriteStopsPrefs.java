/*
 * Declares the two stored strings used for favorite stops.
 */
package com.zalvano.bartebuss.prefs;

public interface FavoriteStopsPrefs {

	String favorites();
	String favoriteQuays();

}
