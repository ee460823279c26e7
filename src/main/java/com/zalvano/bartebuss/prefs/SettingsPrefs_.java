package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvano.bartebuss.R;

import org.androidannotations.api.sharedpreferences.c_2;
import org.androidannotations.api.sharedpreferences.d_2;
import org.androidannotations.api.sharedpreferences.e_2;
import org.androidannotations.api.sharedpreferences.h_2;
import org.androidannotations.api.sharedpreferences.i_2;
import org.androidannotations.api.sharedpreferences.n_2;

/**
 * Most keys are string resources. Changing such a string changes the stored key, and earlier
 * values stop being read. onlyFavoriteLines uses a literal key.
 */
public final class SettingsPrefs_
    extends n_2
{

    private Context context_;

    public SettingsPrefs_(Context context) {
        super(context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE));
        // Kept so keys and defaults are resolved from resources on every call.
        context_ = context;
    }

    public d_2 displaySearchBox() {
        return booleanField(context_.getString(R.string.display_search_box_key), true);
    }

    public SettingsPrefsEditor_ edit() {
        return new SettingsPrefsEditor_(getSharedPreferences(), context_);
    }

    public i_2 relativeTimeLimit() {
        // The default comes from an integer resource when no value is stored.
        return intField(context_.getString(R.string.relative_time_limit_pref_key), context_.getResources().getInteger(R.integer.relative_time_limit_default));
    }

    public d_2 onlyFavoriteLines() {
        return booleanField("onlyFavoriteLines", false);
    }

    public d_2 onlyFavoriteLinesInWidgets() {
        return booleanField(context_.getString(R.string.only_favorites_in_widgets_key), false);
    }

    public d_2 isNightModeEnabled() {
        return booleanField(context_.getString(R.string.night_mode_key), false);
    }

    /**
     * Each editor key must resolve to the same resource string or literal as its reader.
     */
    public static final class SettingsPrefsEditor_
        extends e_2
    {

        private Context context_;

        SettingsPrefsEditor_(SharedPreferences sharedPreferences, Context context) {
            super(sharedPreferences);
            context_ = context;
        }

        public c_2 displaySearchBox() {
            return booleanField(context_.getString(R.string.display_search_box_key));
        }

        public c_2 isNightModeEnabled() {
            return booleanField(context_.getString(R.string.night_mode_key));
        }

        public c_2 onlyFavoriteLinesInWidgets() {
            return booleanField(context_.getString(R.string.only_favorites_in_widgets_key));
        }

        public c_2 onlyFavoriteLines() {
            return booleanField("onlyFavoriteLines");
        }

        public h_2 relativeTimeLimit() {
            return intField(context_.getString(R.string.relative_time_limit_pref_key));
        }
    }
}
