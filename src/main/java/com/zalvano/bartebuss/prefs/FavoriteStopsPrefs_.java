/*
 * Reads and writes the two favorite-stop strings in the private "FavoriteStopsPrefs" file. The
 * editor writes the same keys that the readers look up.
 */
package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class FavoriteStopsPrefs_
    extends SharedPreferencesHelper
{


    public FavoriteStopsPrefs_(Context context) {
        super(context.getSharedPreferences("FavoriteStopsPrefs", Context.MODE_PRIVATE));
    }

    public FavoriteStopsPrefsEditor_ edit() {
        return new FavoriteStopsPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField favorites() {
        return stringField("favorites", "");
    }

    public StringPrefField favoriteQuays() {
        // The "[]" default is an empty JSON array, so decoding it before anything is saved gives
        // an empty list rather than failing.
        return stringField("favoriteQuays", "[]");
    }

    /**
     * The editor's key names must match the readers', or saved values would read back as defaults.
     */
    public static final class FavoriteStopsPrefsEditor_
        extends EditorHelper<FavoriteStopsPrefsEditor_>
    {


        FavoriteStopsPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<FavoriteStopsPrefsEditor_> favorites() {
            return stringField("favorites");
        }

        public StringPrefEditorField<FavoriteStopsPrefsEditor_> favoriteQuays() {
            return stringField("favoriteQuays");
        }
    }
}
