/*
 * Reads and writes the stop list's saved location and sort mode in the private "StopListPrefs"
 * file. The nested editor writes the same keys.
 */
package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.FloatPrefEditorField;
import org.androidannotations.api.sharedpreferences.FloatPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class StopListPrefs_
    extends SharedPreferencesHelper
{


    public StopListPrefs_(Context context) {
        super(context.getSharedPreferences("StopListPrefs", Context.MODE_PRIVATE));
    }

    public StopListPrefsEditor_ edit() {
        return new StopListPrefsEditor_(getSharedPreferences());
    }

    public FloatPrefField latitude() {
        // Latitude and longitude both default to 0.0f, so an unset location reads as 0,0 and
        // cannot be told apart from a stored 0,0.
        return floatField("latitude", 0.0f);
    }

    public FloatPrefField longitude() {
        return floatField("longitude", 0.0f);
    }

    public StringPrefField sortMode() {
        // The sort mode is kept as text and falls back to "DISTANCE" when no value has been
        // stored.
        return stringField("sortMode", "DISTANCE");
    }

    /**
     * Coordinates are written as floats, so a double value must be narrowed before it is put here.
     */
    public static final class StopListPrefsEditor_
        extends EditorHelper<StopListPrefsEditor_>
    {


        StopListPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public FloatPrefEditorField<StopListPrefsEditor_> latitude() {
            return floatField("latitude");
        }

        public FloatPrefEditorField<StopListPrefsEditor_> longitude() {
            return floatField("longitude");
        }

        public StringPrefEditorField<StopListPrefsEditor_> sortMode() {
            return stringField("sortMode");
        }
    }
}
