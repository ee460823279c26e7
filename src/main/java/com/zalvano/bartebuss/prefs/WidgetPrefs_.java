/*
 * Reads and writes the two widget strings in the "WidgetPrefs" file, through reader fields with
 * defaults and an editor over the same keys.
 */
package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class WidgetPrefs_
    extends SharedPreferencesHelper
{


    public WidgetPrefs_(Context context) {
        // MODE_MULTI_PROCESS has Android recheck the file for changes from other processes when it
        // is fetched again.
        super(context.getSharedPreferences("WidgetPrefs", Context.MODE_MULTI_PROCESS));
    }

    public WidgetPrefsEditor_ edit() {
        return new WidgetPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField widgets() {
        return stringField("widgets", "");
    }

    public StringPrefField widgetQuays() {
        // The "[]" default is an empty JSON array, while widgets instead defaults to an empty
        // string.
        return stringField("widgetQuays", "[]");
    }

    public static final class WidgetPrefsEditor_
        extends EditorHelper<WidgetPrefsEditor_>
    {


        WidgetPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<WidgetPrefsEditor_> widgets() {
            return stringField("widgets");
        }

        public StringPrefEditorField<WidgetPrefsEditor_> widgetQuays() {
            return stringField("widgetQuays");
        }
    }
}
