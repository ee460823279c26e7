package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.e_2;
import org.androidannotations.api.sharedpreferences.n_2;
import org.androidannotations.api.sharedpreferences.o_2;
import org.androidannotations.api.sharedpreferences.p_2;

public final class WidgetPrefs_
    extends n_2
{


    public WidgetPrefs_(Context context) {
        // MODE_MULTI_PROCESS makes the file reload after another process changes it.
        super(context.getSharedPreferences("WidgetPrefs", Context.MODE_MULTI_PROCESS));
    }

    public WidgetPrefsEditor_ edit() {
        return new WidgetPrefsEditor_(getSharedPreferences());
    }

    public p_2 widgets() {
        return stringField("widgets", "");
    }

    public p_2 widgetQuays() {
        // Defaults to "[]", an empty JSON array. widgets defaults to an empty string instead.
        return stringField("widgetQuays", "[]");
    }

    public static final class WidgetPrefsEditor_
        extends e_2
    {


        WidgetPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public o_2 widgets() {
            return stringField("widgets");
        }

        public o_2 widgetQuays() {
            return stringField("widgetQuays");
        }
    }
}
