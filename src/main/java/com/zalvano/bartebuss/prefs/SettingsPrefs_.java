/*
 * Reads and writes user settings in the private "SettingsPrefs" file. Most keys, and one default,
 * come from app resources and are looked up through the stored context on every call;
 * onlyFavoriteLines uses a literal key instead. The editor is handed the same context, so it
 * resolves the same key strings as the readers.
 */
package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvano.bartebuss.R;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SettingsPrefs_
    extends SharedPreferencesHelper
{

    private Context context_;

    public SettingsPrefs_(Context context) {
        super(context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE));
        // The context is kept because key names and the relative time limit default are resolved
        // from resources at each read.
        context_ = context;
    }

    public BooleanPrefField displaySearchBox() {
        // Defaults to true, the only boolean setting here that is on before the user changes it.
        return booleanField(context_.getString(R.string.display_search_box_key), true);
    }

    public SettingsPrefsEditor_ edit() {
        return new SettingsPrefsEditor_(getSharedPreferences(), context_);
    }

    public IntPrefField relativeTimeLimit() {
        // The default comes from an integer resource rather than a literal, so the code does not
        // hold the value.
        return intField(context_.getString(R.string.relative_time_limit_pref_key), context_.getResources().getInteger(R.integer.relative_time_limit_default));
    }

    public BooleanPrefField onlyFavoriteLines() {
        // Unlike the other settings, this key is a fixed string, not a resource.
        return booleanField("onlyFavoriteLines", false);
    }

    public BooleanPrefField onlyFavoriteLinesInWidgets() {
        return booleanField(context_.getString(R.string.only_favorites_in_widgets_key), false);
    }

    public BooleanPrefField isNightModeEnabled() {
        return booleanField(context_.getString(R.string.night_mode_key), false);
    }

    public static final class SettingsPrefsEditor_
        extends EditorHelper<SettingsPrefsEditor_>
    {

        private Context context_;

        /**
         * The editor needs the context too, so its resource-based keys match what the readers look
         * up.
         */
        SettingsPrefsEditor_(SharedPreferences sharedPreferences, Context context) {
            super(sharedPreferences);
            context_ = context;
        }

        public BooleanPrefEditorField<SettingsPrefsEditor_> displaySearchBox() {
            return booleanField(context_.getString(R.string.display_search_box_key));
        }

        public BooleanPrefEditorField<SettingsPrefsEditor_> isNightModeEnabled() {
            return booleanField(context_.getString(R.string.night_mode_key));
        }

        public BooleanPrefEditorField<SettingsPrefsEditor_> onlyFavoriteLinesInWidgets() {
            return booleanField(context_.getString(R.string.only_favorites_in_widgets_key));
        }

        public BooleanPrefEditorField<SettingsPrefsEditor_> onlyFavoriteLines() {
            return booleanField("onlyFavoriteLines");
        }

        public IntPrefEditorField<SettingsPrefsEditor_> relativeTimeLimit() {
            return intField(context_.getString(R.string.relative_time_limit_pref_key));
        }
    }
}
