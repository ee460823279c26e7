/*
 * Reads and writes the one favorites string in the "FavoriteLinesPrefs" file, through a reader
 * field and an editor field on the same key.
 */
package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class FavoriteLinesPrefs_
    extends SharedPreferencesHelper
{


    public FavoriteLinesPrefs_(Context context) {
        // MODE_MULTI_PROCESS has Android recheck the file for changes from other processes when it
        // is fetched again.
        super(context.getSharedPreferences("FavoriteLinesPrefs", Context.MODE_MULTI_PROCESS));
    }

    public FavoriteLinesPrefsEditor_ edit() {
        return new FavoriteLinesPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField favorites() {
        // An empty default means that nothing has been stored yet.
        return stringField("favorites", "");
    }

    public static final class FavoriteLinesPrefsEditor_
        extends EditorHelper<FavoriteLinesPrefsEditor_>
    {


        FavoriteLinesPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<FavoriteLinesPrefsEditor_> favorites() {
            return stringField("favorites");
        }
    }
}
