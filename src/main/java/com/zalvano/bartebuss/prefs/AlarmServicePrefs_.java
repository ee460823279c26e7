package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.c_2;
import org.androidannotations.api.sharedpreferences.d_2;
import org.androidannotations.api.sharedpreferences.e_2;
import org.androidannotations.api.sharedpreferences.h_2;
import org.androidannotations.api.sharedpreferences.i_2;
import org.androidannotations.api.sharedpreferences.j_2;
import org.androidannotations.api.sharedpreferences.k_2;
import org.androidannotations.api.sharedpreferences.n_2;
import org.androidannotations.api.sharedpreferences.o_2;
import org.androidannotations.api.sharedpreferences.p_2;

/**
 * Reads the "AlarmServicePrefs" file. Each key string here must match the key used by the editor
 * method of the same name, or writes land under a key that is never read.
 */
public final class AlarmServicePrefs_
    extends n_2
{


    public AlarmServicePrefs_(Context context) {
        // MODE_MULTI_PROCESS makes the file reload after another process changes it. Renaming the
        // file would lose every stored alarm value.
        super(context.getSharedPreferences("AlarmServicePrefs", Context.MODE_MULTI_PROCESS));
    }

    public AlarmServicePrefsEditor_ edit() {
        return new AlarmServicePrefsEditor_(getSharedPreferences());
    }

    public d_2 isRunning() {
        // Reads true when the key was never written, so a fresh install reports a running alarm.
        return booleanField("isRunning", true);
    }

    public p_2 quayId() {
        return stringField("quayId", "");
    }

    public k_2 primaryDepartureTime() {
        return longField("primaryDepartureTime", 0);
    }

    public p_2 scheduleTimeString() {
        return stringField("scheduleTimeString", "");
    }

    public p_2 tripId() {
        return stringField("tripId", "");
    }

    public i_2 minutesToDeparture() {
        return intField("minutesToDeparture", 0);
    }

    public i_2 retries() {
        // Reads 3 when no retry count has been stored.
        return intField("retries", 3);
    }

    public p_2 lineNumber() {
        return stringField("lineNumber", "");
    }

    public p_2 lineName() {
        return stringField("lineName", "");
    }

    /**
     * Write side of the same file. Every method must use exactly the reader's key.
     */
    public static final class AlarmServicePrefsEditor_
        extends e_2
    {


        AlarmServicePrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public c_2 isRunning() {
            return booleanField("isRunning");
        }

        public o_2 quayId() {
            return stringField("quayId");
        }

        public j_2 primaryDepartureTime() {
            return longField("primaryDepartureTime");
        }

        public o_2 scheduleTimeString() {
            return stringField("scheduleTimeString");
        }

        public o_2 tripId() {
            return stringField("tripId");
        }

        public h_2 minutesToDeparture() {
            return intField("minutesToDeparture");
        }

        public h_2 retries() {
            return intField("retries");
        }

        public o_2 lineNumber() {
            return stringField("lineNumber");
        }

        public o_2 lineName() {
            return stringField("lineName");
        }
    }
}
