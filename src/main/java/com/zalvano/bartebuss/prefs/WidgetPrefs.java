/*
 * Declares the two stored strings used for widgets.
 */
package com.zalvano.bartebuss.prefs;

public interface WidgetPrefs {

	String widgets();
	String widgetQuays();

}
