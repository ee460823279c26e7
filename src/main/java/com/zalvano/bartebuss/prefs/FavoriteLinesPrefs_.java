package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.e_2;
import org.androidannotations.api.sharedpreferences.n_2;
import org.androidannotations.api.sharedpreferences.o_2;
import org.androidannotations.api.sharedpreferences.p_2;

public final class FavoriteLinesPrefs_
    extends n_2
{


    public FavoriteLinesPrefs_(Context context) {
        // MODE_MULTI_PROCESS makes the file reload after another process changes the favorites.
        super(context.getSharedPreferences("FavoriteLinesPrefs", Context.MODE_MULTI_PROCESS));
    }

    public FavoriteLinesPrefsEditor_ edit() {
        return new FavoriteLinesPrefsEditor_(getSharedPreferences());
    }

    public p_2 favorites() {
        // Reads "" when never written.
        return stringField("favorites", "");
    }

    public static final class FavoriteLinesPrefsEditor_
        extends e_2
    {


        FavoriteLinesPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public o_2 favorites() {
            return stringField("favorites");
        }
    }
}
