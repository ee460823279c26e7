/*
 * Runs one forecast load for a ScheduleActivity and writes the results straight into its fields.
 * onStart switches the views, reload item and pull-to-refresh into the loading state, and onLoaded
 * switches them back and redraws everything. load fetches the forecast for quayId and, while quay
 * or quays is still unknown, searches the stop's quays to fill quays and pick the one whose id
 * matches. A failed load leaves an empty forecast so that the later redraw has an object to work
 * with.
 */
package com.zalvano.bartebuss.activity;

import android.content.Context;
import android.widget.Toast;

import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.api.BartebussService;
import com.zalvano.bartebuss.model.BusStopForecast;
import com.zalvano.bartebuss.model.ItemWrapper;
import com.zalvano.bartebuss.model.Quay;

import app.widget.QuayComparator;

import java.util.ArrayList;
import java.util.Collections;

import loader.LoadCallback;

class ScheduleLoaderCallback implements LoadCallback {
    final ScheduleActivity scheduleActivity;

    ScheduleLoaderCallback(ScheduleActivity scheduleActivity) {
        this.scheduleActivity = scheduleActivity;
    }

    @Override
    public void onStart() {
        scheduleActivity.departureListView.setLoading(true);
        scheduleActivity.departureTableView.setLoading(true);

        if (scheduleActivity.reloadItem != null)
            scheduleActivity.reloadItem.setEnabled(false);
        scheduleActivity.swipeRefresh.setRefreshing(true);
    }

    @Override
    public BusStopForecast load() {
        BusStopForecast forecast = scheduleActivity.api.go(this::fetchForecast);

        // The search runs only while quay or quays is unknown, so later refreshes fetch just the
        // forecast.
        if (scheduleActivity.quay == null || scheduleActivity.quays == null) {
            Quay result = scheduleActivity.api.go(service -> searchQuay(forecast, service));
            if (result != null) {
                scheduleActivity.quay = result;

                // Update favorite
                if (scheduleActivity.favoriteStops.isFavorite(scheduleActivity.quay)) {
                    // A stored favorite is rewritten with the freshly loaded quay data.
                    scheduleActivity.favoriteStops.updateQuay(scheduleActivity.quay);
                }
            }
        }

        return forecast;
    }

    private BusStopForecast fetchForecast(BartebussService api) {
        return api.getForecast(scheduleActivity.quayId);
    }

    private Quay searchQuay(BusStopForecast forecast, BartebussService api) {
        // The forecast's bus stop id is used to list all quays of that stop.
        ItemWrapper<Quay> items = api.searchForStops(forecast.getBusStopID());
        scheduleActivity.quays = new ArrayList<>();
        try {
            for (Quay q : items.getItems()) {
                if (q != null) {
                    scheduleActivity.quays.add(q);
                }
            }
            // A NullPointerException while reading or sorting leaves quays holding whatever was
            // added before it.
            Collections.sort(scheduleActivity.quays, new QuayComparator());
        } catch (NullPointerException e) {
            // no-op
        }

        // Matches by quayId over the non-null items and gives null when none match.
        for (Object item : scheduleActivity.quays) {
            Quay quay = (Quay) item;
            if (quay.getQuayId().equals(scheduleActivity.quayId)) {
                return quay;
            }
        }
        return null;
    }

    @Override
    public void onResult(Object result) {
        onForecastLoaded((BusStopForecast) result);
    }

    public void onForecastLoaded(BusStopForecast forecast) {
        scheduleActivity.busStopForecast = forecast;
        scheduleActivity.updateViews();
    }

    @Override
    public void onError(Context context, Exception e) {
        // An empty forecast replaces the old one, so the lists are redrawn from an empty forecast
        // and not from stale data.
        scheduleActivity.busStopForecast = new BusStopForecast();
        Toast.makeText(context, R.string.failed_to_fetch_schedule, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoaded(Context context) {
        if (scheduleActivity.reloadItem != null)
            scheduleActivity.reloadItem.setEnabled(true);
        scheduleActivity.swipeRefresh.setRefreshing(false);
        scheduleActivity.invalidateOptionsMenu();

        scheduleActivity.departureListView.setLoading(false);
        scheduleActivity.departureTableView.setLoading(false);

        // The lists are redrawn here, after loading ends, so the result and the error path both
        // end in the same redraw.
        scheduleActivity.refreshLists();
        scheduleActivity.updateViews();
    }

}
