/*
 * Reads and writes the alarm values in the shared preferences file named "AlarmServicePrefs". Each
 * reader method builds a field for one key, and that field returns the given default when the key
 * is absent. The nested editor exposes the same keys for writing. A write goes through edit(),
 * then the field's put, then apply or commit on the editor. Readers see the result because both
 * sides wrap the same SharedPreferences object.
 */
package com.zalvano.bartebuss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AlarmServicePrefs_
    extends SharedPreferencesHelper
{


    public AlarmServicePrefs_(Context context) {
        // MODE_MULTI_PROCESS asks Android to recheck the file for changes made by another process
        // when it is fetched again, so a separate process that shares this alarm state can see
        // updates.
        super(context.getSharedPreferences("AlarmServicePrefs", Context.MODE_MULTI_PROCESS));
    }

    public AlarmServicePrefsEditor_ edit() {
        // Each call makes a fresh editor, and its edits are not visible to readers until that
        // editor is applied or committed.
        return new AlarmServicePrefsEditor_(getSharedPreferences());
    }

    public BooleanPrefField isRunning() {
        // Reads false when the key was never written, so a fresh install has no running alarm.
        return booleanField("isRunning", false);
    }

    public StringPrefField quayId() {
        return stringField("quayId", "");
    }

    public LongPrefField primaryDepartureTime() {
        // Zero is the unset value, so a reader cannot tell a departure time that was never stored
        // from a stored zero.
        return longField("primaryDepartureTime", 0);
    }

    public StringPrefField scheduleTimeString() {
        return stringField("scheduleTimeString", "");
    }

    public StringPrefField tripId() {
        return stringField("tripId", "");
    }

    public IntPrefField minutesToDeparture() {
        return intField("minutesToDeparture", 0);
    }

    public IntPrefField retries() {
        // Unlike the other numeric keys, retries falls back to 3, so a read before any write
        // yields 3.
        return intField("retries", 3);
    }

    public StringPrefField lineNumber() {
        return stringField("lineNumber", "");
    }

    public StringPrefField lineName() {
        return stringField("lineName", "");
    }

    /**
     * Key strings here must match the reader's keys exactly; on a mismatch, written values would
     * never be found and the reader would keep returning its default.
     */
    public static final class AlarmServicePrefsEditor_
        extends EditorHelper<AlarmServicePrefsEditor_>
    {


        AlarmServicePrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<AlarmServicePrefsEditor_> isRunning() {
            return booleanField("isRunning");
        }

        public StringPrefEditorField<AlarmServicePrefsEditor_> quayId() {
            return stringField("quayId");
        }

        public LongPrefEditorField<AlarmServicePrefsEditor_> primaryDepartureTime() {
            return longField("primaryDepartureTime");
        }

        public StringPrefEditorField<AlarmServicePrefsEditor_> scheduleTimeString() {
            return stringField("scheduleTimeString");
        }

        public StringPrefEditorField<AlarmServicePrefsEditor_> tripId() {
            return stringField("tripId");
        }

        public IntPrefEditorField<AlarmServicePrefsEditor_> minutesToDeparture() {
            return intField("minutesToDeparture");
        }

        public IntPrefEditorField<AlarmServicePrefsEditor_> retries() {
            return intField("retries");
        }

        public StringPrefEditorField<AlarmServicePrefsEditor_> lineNumber() {
            return stringField("lineNumber");
        }

        public StringPrefEditorField<AlarmServicePrefsEditor_> lineName() {
            return stringField("lineName");
        }
    }
}
