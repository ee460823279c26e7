/*
 * Runs a repeating notification that counts down to one tracked bus departure.
 * startNotificationLoop saves the departure to the alarm prefs and sets an exact alarm for now.
 * Each alarm delivers the show-and-schedule action, which fetches a forecast, rebuilds the
 * notification and sets the next alarm 20 seconds later while isRunning stays true. The retries
 * pref counts failed fetches and ends the loop when it runs out. cancelAlarm stops the loop from
 * anywhere. The prefs and alarmManager fields are filled by ScheduleAlarmService_ before onCreate.
 */
package com.zalvano.bartebuss.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import exceptions.DepartureNotFoundException;

import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.api.BartebussAPI;
import com.zalvano.bartebuss.api.BartebussService;
import com.zalvano.bartebuss.model.BusStopForecast;
import com.zalvano.bartebuss.model.DepartureForecast;
import com.zalvano.bartebuss.model.DepartureWrapper;
import com.zalvano.bartebuss.model.Quay;
import com.zalvano.bartebuss.prefs.AlarmServicePrefs_;
import com.zalvano.bartebuss.prefs.AppPrefs_;

import java.util.Arrays;
import java.util.List;

import app.widget.ScheduleIntents;

import exceptions.BartebussApiException;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

@SuppressLint("Registered")
public class ScheduleAlarmService extends IntentService {

    /**
     * The ongoing channel is registered at low importance and the alarm channel at high importance
     * in onCreate, so switching channel is what makes a tick audible.
     */
    public static final String CHANNEL_ALARM_ONGOING = "com.example.bartebuss.notifications.CHANNEL_ALARM_ONGOING";
    public static final String CHANNEL_ALARM = "com.example.bartebuss.notifications.CHANNEL_ALARM";

    protected AppPrefs_ appPrefs;
    protected AlarmServicePrefs_ alarmPrefs;

    AlarmManager alarmManager;

    NotificationManagerCompat notificationManager;

    protected BartebussAPI api = new BartebussAPI(this);

    public ScheduleAlarmService() {
        super(ScheduleAlarmService.class.getSimpleName());
    }


    /**
     * Clearing isRunning first means a later tick does not re-arm. cancel works because
     * createPendingIntent rebuilds an equal PendingIntent. cancelAll removes every notification of
     * the app, not only id 1000.
     */
    public static void cancelAlarm(Context context) {
        new AlarmServicePrefs_(context).edit().isRunning().put(false).apply();
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(createPendingIntent(context));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    protected void cancelAlarms() {
        cancelAlarm(this);
    }

    /**
     * Request code 0, the same action and FLAG_UPDATE_CURRENT give the same PendingIntent on every
     * call, so each setExact replaces the pending alarm instead of adding one. FLAG_IMMUTABLE is
     * required from Android S on.
     */
    public static PendingIntent createPendingIntent(Context context) {
        return PendingIntent.getService(
                context,
                0,
                ScheduleAlarmService_.intentBuilder(context).showAndScheduleNextAction().get(),
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /**
     * This is true only on the tick where the countdown crosses the threshold. For example, with a
     * timeout of 5, a stored 6 and a current 5 it is true. On the next tick the stored value is 5,
     * so it is false and the sound plays once. If the loop starts at or below the timeout, it
     * never fires.
     */
    private boolean isWithinTimeout(int currentMinutesToDeparture) {
        int lastAlarmTimeout = appPrefs.lastAlarmTimeout().get();
        int previousMinutesToDeparture = alarmPrefs.minutesToDeparture().get();

        return previousMinutesToDeparture > lastAlarmTimeout && lastAlarmTimeout >= currentMinutesToDeparture;
    }

    private BusStopForecast fetchForecast(BartebussService service) {
        return service.getForecast(alarmPrefs.quayId().get());
    }


    /**
     * Fetches the forecast and sets the text, channel and retry state. As side effects it updates
     * minutesToDeparture, retries and possibly isRunning, so it must run once per tick.
     */
    public Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ALARM_ONGOING)
                .setSmallIcon(R.drawable.ic_directions_bus_black_24dp)
                .setColor(getResources().getColor(R.color.color_primary))
                .setContentIntent(ScheduleIntents.createScheduleIntent(this, alarmPrefs.quayId().get()))
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(0)
                .setContentTitle(getString(R.string.line_x_to_y, alarmPrefs.lineNumber().get(), alarmPrefs.lineName().get()));

        try {
            BusStopForecast forecast = api.go(this::fetchForecast);
            DepartureWrapper target = new DepartureWrapper(findDeparture(forecast));
            int minutesToDeparture = target.getMinutesToDeparture();

            // hasAlarmTimeout treats 0 or a negative value as no timeout.
            if (hasAlarmTimeout() && isWithinTimeout(minutesToDeparture)) {
                // From Android O on, the channel decides sound and vibration. setSound and
                // setVibrate cover older versions. The pattern alternates off and on durations in
                // milliseconds.
                builder.setChannelId(CHANNEL_ALARM);
                builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.basic));
                builder.setVibrate(new long[]{100, 300, 100, 500});
            }

            // Stored after the timeout check, so the next tick compares against this tick's value.
            alarmPrefs.edit().minutesToDeparture().put(minutesToDeparture).apply();
            builder.setContentText(getString(R.string.departure_at, target.getDepartureTimeString(this, false)));
            // Any successful lookup restores the full budget of failures.
            alarmPrefs.edit().retries().put(3).apply();
        } catch (DepartureNotFoundException | BartebussApiException e) {
            builder.setContentText(getString(R.string.scheduled_departure_at, alarmPrefs.scheduleTimeString().get()));

            // Starting from 3, failures take retries to 2, 1 and then 0, so the fourth consecutive
            // failure stops the loop and leaves retries at -1.
            if (alarmPrefs.retries().get() <= 0) {
                builder.setContentText(getString(R.string.departure_not_found_or_bus_departed));
                alarmPrefs.edit().isRunning().put(false).apply();
            }

            alarmPrefs.edit().retries().put(alarmPrefs.retries().get() - 1).apply();
        }

        // After the loop stops, the last notification is shown without a cancel button. This
        // PendingIntent differs from createPendingIntent only by action, which is enough to keep
        // them separate.
        if (alarmPrefs.isRunning().get()) {
            builder.addAction(new NotificationCompat.Action(
                    R.drawable.ic_alarm_off_black_24dp,
                    getString(R.string.cancel_alarm),
                    PendingIntent.getService(
                            this,
                            0,
                            ScheduleAlarmService_.intentBuilder(this).cancelAllAction().get(),
                            PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0))
            ));
        }

        return builder.build();
    }

    /**
     * Fixed id 1000 makes each tick replace the previous notification. With notifications
     * disabled, no forecast is fetched and retries never change, but the alarm still re-arms.
     */
    protected void showAndScheduleNext() {
        if (notificationManager.areNotificationsEnabled()) {
            notificationManager.notify(1000, buildNotification());
        }

        if (alarmPrefs.isRunning().get()) {
            // Uses the elapsedRealtime clock to match ELAPSED_REALTIME_WAKEUP in
            // scheduleExactAlarm.
            scheduleExactAlarm(SystemClock.elapsedRealtime() + 20_000);
        }
    }

    public void startNotificationLoop(Quay quay, DepartureWrapper departure) {
        if (quay == null || departure == null) {
            throw new RuntimeException("StopCode and departure cannot be null");
        }

        // These values are the identity findDeparture later matches on: the line and the schedule
        // time string.
        alarmPrefs.edit()
                .quayId().put(quay.getQuayId())
                .tripId().put(departure.getForecast().getTripId())
                .lineNumber().put("" + departure.getForecast().getLine())
                .lineName().put(departure.getForecast().getDestinationDisplay())
                .scheduleTimeString().put(departure.getScheduleTimeString())
                .primaryDepartureTime().put(departure.getPrimaryDepartureTime().getTime())
                .minutesToDeparture().put(departure.getMinutesToDeparture())
                .isRunning().put(true)
                .retries().put(3)
                .apply();

        // An alarm at the current time fires at once, so the first notification appears without a
        // 20-second wait.
        scheduleExactAlarm(SystemClock.elapsedRealtime());
    }


    private void scheduleExactAlarm(long elapsedRealtime) {
        // On S and later without exact-alarm permission, nothing is scheduled and the loop
        // silently ends after this tick.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    elapsedRealtime,
                    createPendingIntent(this)
            );
        }
    }

    /**
     * Returns the first departure on the stored line with the stored schedule time that has not
     * passed. Throwing lets buildNotification fall back to the scheduled time and spend a retry.
     */
    private DepartureForecast findDeparture(BusStopForecast forecast) throws DepartureNotFoundException {
        List<DepartureForecast> departures = forecast.getDepartureForecasts(null);
        for (DepartureForecast departureForecast : departures) {
            DepartureWrapper departure = new DepartureWrapper(departureForecast);
            if (
                    alarmPrefs.lineNumber().get().equals(departure.getForecast().getLine()) &&
                            alarmPrefs.scheduleTimeString().get().equals(departure.getScheduleTimeString()) &&
                            !departure.isPassed()
            ) {
                return departureForecast;
            }
        }

        throw new DepartureNotFoundException("No departure found");
    }

    private boolean hasAlarmTimeout() {
        return appPrefs.lastAlarmTimeout().get() > 0;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Both channels must exist before any notify call targets them.
        notificationManager = NotificationManagerCompat.from(this);
        notificationManager.createNotificationChannelsCompat(Arrays.asList(
                new NotificationChannelCompat.Builder(CHANNEL_ALARM_ONGOING, NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.alarm_channel_ongoing)).build(),
                new NotificationChannelCompat.Builder(CHANNEL_ALARM, NotificationManagerCompat.IMPORTANCE_HIGH).setName(getString(R.string.alarm_channel)).build()));
    }


    /**
     * Intentionally empty. ScheduleAlarmService_ overrides it, calls it first and then dispatches
     * on the intent action.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
