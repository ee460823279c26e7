/*
 * Completes ScheduleAlarmService by filling its prefs and AlarmManager fields and routing incoming
 * intents to its methods by action string. AlarmIntentBuilder produces those intents. The action
 * names it sets must match the strings tested in onHandleIntent.
 */
package com.zalvano.bartebuss.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvano.bartebuss.model.DepartureWrapper;
import com.zalvano.bartebuss.model.Quay;
import com.zalvano.bartebuss.prefs.AlarmServicePrefs_;
import com.zalvano.bartebuss.prefs.AppPrefs_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

@SuppressLint("Registered")
public final class ScheduleAlarmService_
        extends ScheduleAlarmService {

    private void initFields() {
        appPrefs = new AppPrefs_(this);
        alarmPrefs = new AlarmServicePrefs_(this);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

    }

    public static AlarmIntentBuilder intentBuilder(Context context) {
        return new AlarmIntentBuilder(context);
    }

    @Override
    public void onCreate() {
        // Fields are filled before super.onCreate, so they are ready before any intent is handled.
        initFields();
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        if (intent == null) {
            return;
        }
        final java.lang.String action = intent.getAction();
        if ("cancelAll".equals(action)) {
            super.cancelAlarms();
        } else
        if ("startNotificationLoop".equals(action)) {
            final Bundle extras_ = intent.getExtras();
            // An intent without extras starts nothing. With extras, a missing quay or
            // departureWrapper makes startNotificationLoop throw.
            if (extras_!= null) {
                super.startNotificationLoop(((Quay) extras_ .getSerializable("quay")), ((DepartureWrapper) extras_ .getSerializable("departureWrapper")));
            }
        } else
        if ("showNotificationAndScheduleNext".equals(action)) {
            super.showAndScheduleNext();
        }
    }

    public static class AlarmIntentBuilder
            extends ServiceIntentBuilder<AlarmIntentBuilder> {

        public AlarmIntentBuilder(Context context) {
            super(context, ScheduleAlarmService_.class);
        }

        public AlarmIntentBuilder cancelAllAction() {
            action("cancelAll");
            return this;
        }

        public AlarmIntentBuilder showAndScheduleNextAction() {
            action("showNotificationAndScheduleNext");
            return this;
        }

        /**
         * Both objects travel as Serializable extras and are cast back under the same keys in
         * onHandleIntent.
         */
        public AlarmIntentBuilder startLoopAction(Quay quay, DepartureWrapper departure) {
            action("startNotificationLoop");
            extra("quay", quay);
            extra("departureWrapper", departure);
            return this;
        }

    }

}
