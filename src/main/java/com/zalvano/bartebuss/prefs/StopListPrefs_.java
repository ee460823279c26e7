package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.e_2;
import org.androidannotations.api.sharedpreferences.f_2;
import org.androidannotations.api.sharedpreferences.g_2;
import org.androidannotations.api.sharedpreferences.n_2;
import org.androidannotations.api.sharedpreferences.o_2;
import org.androidannotations.api.sharedpreferences.p_2;

public final class StopListPrefs_
    extends n_2
{


    public StopListPrefs_(Context context) {
        super(context.getSharedPreferences("StopListPrefs", Context.MODE_PRIVATE));
    }

    public StopListPrefsEditor_ edit() {
        return new StopListPrefsEditor_(getSharedPreferences());
    }

    public g_2 latitude() {
        // Reads 0.0 when never stored, which is indistinguishable from a stored zero.
        return floatField("latitude", 0.0f);
    }

    public g_2 longitude() {
        return floatField("longitude", 0.0f);
    }

    public p_2 sortMode() {
        // Defaults to "DISTANCE". The value is a free string, so a stored mode must match the
        // spelling its readers expect.
        return stringField("sortMode", "DISTANCE");
    }

    public static final class StopListPrefsEditor_
        extends e_2
    {


        StopListPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public f_2 latitude() {
            return floatField("latitude");
        }

        public f_2 longitude() {
            return floatField("longitude");
        }

        public o_2 sortMode() {
            return stringField("sortMode");
        }
    }
}
