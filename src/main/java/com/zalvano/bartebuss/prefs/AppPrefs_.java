package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.c_2;
import org.androidannotations.api.sharedpreferences.d_2;
import org.androidannotations.api.sharedpreferences.e_2;
import org.androidannotations.api.sharedpreferences.h_2;
import org.androidannotations.api.sharedpreferences.i_2;
import org.androidannotations.api.sharedpreferences.n_2;

public final class AppPrefs_
    extends n_2
{


    public AppPrefs_(Context context) {
        // Opened without MODE_MULTI_PROCESS, unlike the alarm file, so another process may keep
        // reading stale values.
        super(context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE));
    }

    public AppPrefsEditor_ edit() {
        return new AppPrefsEditor_(getSharedPreferences());
    }

    public d_2 understoodDisclaimer() {
        // Reads false when never written.
        return booleanField("understoodDisclaimer", false);
    }

    public i_2 lastScheduleTabSelection() {
        return intField("lastScheduleTabSelection", 0);
    }

    public i_2 lastTripTabSelection() {
        return intField("lastTripTabSelection", 0);
    }

    public i_2 alarmUsageCount() {
        return intField("alarmUsageCount", 0);
    }

    public i_2 lastAlarmTimeout() {
        // Reads 3 when no timeout has been stored. This is a different key and file from the alarm
        // retries.
        return intField("lastAlarmTimeout", 3);
    }

    public static final class AppPrefsEditor_
        extends e_2
    {


        AppPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public c_2 understoodDisclaimer() {
            return booleanField("understoodDisclaimer");
        }

        public h_2 lastScheduleTabSelection() {
            return intField("lastScheduleTabSelection");
        }

        public h_2 lastTripTabSelection() {
            return intField("lastTripTabSelection");
        }

        public h_2 alarmUsageCount() {
            return intField("alarmUsageCount");
        }

        public h_2 lastAlarmTimeout() {
            return intField("lastAlarmTimeout");
        }
    }
}
