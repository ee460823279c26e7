/*
 * Reads and writes app-wide values in the "AppPrefs" shared preferences file. Reader fields carry
 * each key's default, and the nested editor writes the same keys.
 */
package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class AppPrefs_
    extends SharedPreferencesHelper
{


    public AppPrefs_(Context context) {
        // MODE_PRIVATE limits the file to this app, and unlike the alarm and widget files it is
        // not opened for multi-process reads.
        super(context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE));
    }

    public AppPrefsEditor_ edit() {
        // Writes made through the returned editor take effect only after its apply or commit.
        return new AppPrefsEditor_(getSharedPreferences());
    }

    public BooleanPrefField understoodDisclaimer() {
        return booleanField("understoodDisclaimer", false);
    }

    public IntPrefField lastScheduleTabSelection() {
        return intField("lastScheduleTabSelection", 0);
    }

    public IntPrefField lastTripTabSelection() {
        return intField("lastTripTabSelection", 0);
    }

    public IntPrefField alarmUsageCount() {
        return intField("alarmUsageCount", 0);
    }

    public IntPrefField lastAlarmTimeout() {
        // Defaults to 3 rather than 0, so a read before this key is ever written returns 3.
        return intField("lastAlarmTimeout", 3);
    }

    /**
     * Keys must stay identical to the reader's keys, or written values would never be read back.
     */
    public static final class AppPrefsEditor_
        extends EditorHelper<AppPrefsEditor_>
    {


        AppPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<AppPrefsEditor_> understoodDisclaimer() {
            return booleanField("understoodDisclaimer");
        }

        public IntPrefEditorField<AppPrefsEditor_> lastScheduleTabSelection() {
            return intField("lastScheduleTabSelection");
        }

        public IntPrefEditorField<AppPrefsEditor_> lastTripTabSelection() {
            return intField("lastTripTabSelection");
        }

        public IntPrefEditorField<AppPrefsEditor_> alarmUsageCount() {
            return intField("alarmUsageCount");
        }

        public IntPrefEditorField<AppPrefsEditor_> lastAlarmTimeout() {
            return intField("lastAlarmTimeout");
        }
    }
}
