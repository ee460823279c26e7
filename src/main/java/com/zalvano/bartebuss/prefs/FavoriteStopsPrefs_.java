package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.e_2;
import org.androidannotations.api.sharedpreferences.n_2;
import org.androidannotations.api.sharedpreferences.o_2;
import org.androidannotations.api.sharedpreferences.p_2;

public final class FavoriteStopsPrefs_
    extends n_2
{


    public FavoriteStopsPrefs_(Context context) {
        // Opened without MODE_MULTI_PROCESS, unlike the favorite lines file.
        super(context.getSharedPreferences("FavoriteStopsPrefs", Context.MODE_PRIVATE));
    }

    public FavoriteStopsPrefsEditor_ edit() {
        return new FavoriteStopsPrefsEditor_(getSharedPreferences());
    }

    public p_2 favorites() {
        return stringField("favorites", "");
    }

    public p_2 favoriteQuays() {
        // Defaults to "[]", an empty JSON array. favorites defaults to an empty string instead.
        return stringField("favoriteQuays", "[]");
    }

    public static final class FavoriteStopsPrefsEditor_
        extends e_2
    {


        FavoriteStopsPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public o_2 favorites() {
            return stringField("favorites");
        }

        public o_2 favoriteQuays() {
            return stringField("favoriteQuays");
        }
    }
}
