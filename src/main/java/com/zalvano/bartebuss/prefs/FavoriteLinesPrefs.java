/*
 * Declares the single stored string that holds favorite lines.
 */
package com.zalvano.bartebuss.prefs;

public interface FavoriteLinesPrefs {

	String favorites();

}
