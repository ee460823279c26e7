/*
 * Shows the departures of one quay as a list or a table, with a header describing the quay, a
 * static map of its position and menus for favorite stops, favorite lines and switching to the
 * stop's other quays. The quay id comes from a VIEW intent's URI or from quay when that is already
 * set, and the activity finishes when none is known. onResume draws from the current fields, then
 * fetchSchedule starts a ForecastLoader whose ScheduleLoaderCallback writes busStopForecast, quay
 * and quays back into these fields and redraws. initViews expects the view fields to be set
 * already.
 */
package com.zalvano.bartebuss.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.api.BartebussAPI;
import com.zalvano.bartebuss.model.BusStopForecast;
import com.zalvano.bartebuss.model.DepartureForecast;
import com.zalvano.bartebuss.model.Quay;
import com.zalvano.bartebuss.prefs.AppPrefs_;
import com.zalvano.bartebuss.prefs.FavoriteLinesStorage;
import com.zalvano.bartebuss.prefs.FavoriteStopsStorage;
import com.zalvano.bartebuss.prefs.SettingsPrefs_;
import com.zalvano.bartebuss.view.DepartureListView;
import com.zalvano.bartebuss.view.DepartureTableView;
import com.zalvano.bartebuss.view.ScheduleBasedView;

import exceptions.InvalidQuayUriException;
import exceptions.BearingNotFoundException;

import app.geo.GeoUtils;

import listener.ForecastMenuListener;

import loader.ForecastLoader;

import navigation.AlarmDialogFragment;

import app.widget.DrawableBitmaps;
import app.widget.LocationPermissions;

import java.util.ArrayList;

/**
 * Shows a single quay and its forecast.
 */
@SuppressLint("Registered")
public class ScheduleActivity extends UpNavigationActivity implements ForecastMenuListener, ScheduleBasedView.PopupMenuListener {

    /**
     * Id sent to the forecast API; it is copied from quay whenever quay is set, and a null value
     * makes updateQuayId finish the activity.
     */
    protected String quayId;

    /**
     * Used by ScheduleLoaderCallback.load to run both the forecast request and the quay search.
     */
    protected BartebussAPI api = new BartebussAPI(this);

    protected AppPrefs_ appPrefs;

    protected FavoriteStopsStorage favoriteStops;

    protected FavoriteLinesStorage favoriteLines;

    protected SettingsPrefs_ settingsPrefs;

    /**
     * Null until the loader callback finds the matching quay, so the header, menus and map marker
     * each handle the null case.
     */
    protected Quay quay;

    /**
     * Set by the callback on success, replaced by an empty forecast on error and cleared to null
     * by onNewIntent.
     */
    protected BusStopForecast busStopForecast;
    protected Toolbar toolbar;
    protected TextView headingText, nameText, placeNameText, directionText;
    protected RadioButton listTabButton, tableTabButton;
    protected ImageView quayIcon;
    protected SwipeRefreshLayout swipeRefresh;
    protected View mapContainer;
    protected DepartureListView departureListView;
    protected DepartureTableView departureTableView;

    /**
     * The loader callback checks reloadItem for null before toggling it, since loading can start
     * before the menu exists.
     */
    protected MenuItem reloadItem, addFavoriteItem, removeFavoriteItem, quaySwitchItem, onlyFavoriteLinesItem;

    /**
     * Quays of the same stop, sorted by QuayComparator; null means they have not been searched
     * yet, which makes the next load search again.
     */
    protected ArrayList quays;

    /**
     * Stops showStaticMap from adding a second map fragment for the same stop; onNewIntent resets
     * it.
     */
    private boolean mapShown = false;

    /**
     * Set for VIEW intents so that Up navigation recreates the task.
     */
    private boolean startedFromUri = false;

    /**
     * Wires the toolbar as the action bar, pull-to-refresh to refresh, and both departure views'
     * popup menus and show-all-lines buttons back to this activity.
     */
    protected void initViews() {
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefresh.setColorSchemeResources(R.color.color_primary);
        swipeRefresh.setOnRefreshListener(() -> ScheduleActivity.this.refresh());

        departureListView.setPopupMenuListener(this);
        departureTableView.setPopupMenuListener(this);

        departureListView.setShowAllLinesButtonListener(this::showAllLines);
        departureTableView.setShowAllLinesButtonListener(this::showAllLines);
    }

    @Override
    public boolean isUpRecreateTaskForced() {
        // Up recreates the task when the activity was opened from the widget extra or from a quay
        // URI.
        return getIntent().getBooleanExtra("com.example.bartebuss.extra.STARTED_FROM_WIDGET", false) || startedFromUri;
    }

    /**
     * Only ACTION_VIEW intents set quayId here; other intents keep whatever quayId or quay is
     * already set.
     */
    protected void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            startedFromUri = true;

            try {
                quayId = Quay.Companion.quayIdFromUri(intent.getData());
            } catch (InvalidQuayUriException e) {
                // A URI without a valid quay id leaves the activity at once and skips
                // updateQuayId.
                navigateUp();
                finish();
                return;
            }
        }

        updateQuayId();
    }

    /**
     * Updates quayId from the Quay property if it is not null.
     * <p>
     * Finishes the activity when no quay id is known.
     */
    private void updateQuayId() {
        if (quay != null) quayId = quay.getQuayId();

        // finish() does not return from the caller, so onNewIntent still goes on to mark the views
        // as loading.
        if (quayId == null) {
            finish();
        }
    }

    protected void reload() {
        fetchSchedule();
    }

    private void refresh() {
        fetchSchedule();
    }

    public void updateViews() {
        // Tab index 0 shows the list and 1 the table; any other stored value unchecks both buttons
        // and hides both views.
        final int tabIndex = appPrefs.lastScheduleTabSelection().get();
        listTabButton.setChecked(tabIndex == 0);
        tableTabButton.setChecked(tabIndex == 1);
        departureListView.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        departureTableView.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);

        try {
            // Heading uses the quay's compass bearing; a missing bearing shows "(?)" instead.
            headingText.setText(quay == null ? "" : getString(R.string.departures_heading_x_from, GeoUtils.INSTANCE.describeBearingTitle(this, quay.getCompassBearing())));
        } catch (BearingNotFoundException e) {
            headingText.setText(getString(R.string.departures_heading_x_from, "(?)"));
        }
        // Before the quay is known, the raw quay id is shown in parentheses.
        nameText.setText(quay == null ? "(" + quayId + ")" : quay.getName());
        if (quay == null) {
            quayIcon.setImageDrawable(null);
        } else {
            quayIcon.setImageResource(quay.getType().getIconResource());
        }
        placeNameText.setText(quay == null ? "" : quay.getPlaceName());
        directionText.setText(quay == null ? "" : quay.getDirectionString(this));
    }

    /**
     * Repopulate lists based on {@link ScheduleActivity#busStopForecast}
     */
    public void refreshLists() {

        // Skip UI updates once the activity is finishing
        if (isFinishing()) return;

        // Both views get the same forecast whichever tab is visible, so switching tabs needs no
        // reload.
        departureListView.updateForecast(busStopForecast);
        departureTableView.updateForecast(busStopForecast);
        showStaticMap();
    }

    protected void fetchSchedule() {
        // Each call makes a new loader and callback; the callback's onStart and onLoaded switch
        // the loading state on and off.
        new ForecastLoader(this, new ScheduleLoaderCallback(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void selectListTab() {
        // The tab choice is stored in preferences, and updateViews reads it back, so it lasts
        // across launches.
        appPrefs.edit().lastScheduleTabSelection().put(0).apply();
        updateViews();
    }

    protected void selectTableTab() {
        appPrefs.edit().lastScheduleTabSelection().put(1).apply();
        updateViews();
    }

    protected void showAllLines() {
        // Turns off the favorite-lines filter, then redraws the lists and header and rebuilds the
        // menu so its checkbox shows unchecked.
        settingsPrefs.edit().onlyFavoriteLines().put(false).apply();
        refreshLists();
        updateViews();
        invalidateOptionsMenu();
    }

    protected void openStopMap() {
        (quay != null ? StopMapActivity_.createIntentBuilder(this).withCurrentQuay(quay) : StopMapActivity_.createIntentBuilder(this)).start();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The old stop's forecast, map, quay and sister quays are dropped. onResume follows and
        // fetches the forecast for the new quay.
        busStopForecast = null;
        mapShown = false;
        quay = null;
        quays = null;

        setIntent(intent);

        // With quay cleared, this only finishes the activity when quayId is null; it does not read
        // the new intent itself.
        updateQuayId();

        // The views stay in the loading state until the callback's onLoaded clears it.
        departureListView.setLoading(true);
        departureTableView.setLoading(true);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Exactly one of add or remove favorite is visible when the quay is known, and neither
        // while it is null.
        final boolean isFavorite = quay != null && favoriteStops.isFavorite(quay);
        removeFavoriteItem.setVisible(quay != null && isFavorite);
        addFavoriteItem.setVisible(quay != null && !isFavorite);
        onlyFavoriteLinesItem.setChecked(settingsPrefs.onlyFavoriteLines().get());

        // mutate() keeps the alpha change on this icon's own drawable state; the icon is fully
        // opaque with two or more quays and half transparent (128) otherwise.
        Drawable drawable = quaySwitchItem.getIcon().mutate();
        drawable.setAlpha(quays != null && quays.size() >= 2 ? 255 : 128);
        quaySwitchItem.setIcon(drawable);
        quaySwitchItem.setEnabled(quays != null && quays.size() >= 2);

        if (quaySwitchItem.hasSubMenu()) {
            final Menu submenu = quaySwitchItem.getSubMenu();
            submenu.clear();

            // The submenu is rebuilt on every prepare and only gets entries when there are more
            // than two quays; null quays are skipped and the current quay's entry is disabled.
            if (quays != null && quays.size() > 2) {
                for (int i = 0; i < quays.size(); i++) {
                    final int index = i;
                    final Quay quay = (Quay) quays.get(i);

                    if (quay == null) {
                        continue;
                    }
                    submenu.add(0, 0, i, quay.getName())
                            .setOnMenuItemClickListener((menuItem ->
                                    ScheduleActivity.this.onQuaySelected(index, menuItem)))
                            .setEnabled(!quay.equals(this.quay))
                            .setIcon(quay.getType().getIconResource());
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Switch to the selected quay
     * @param quayIndex index of selected Quay
     */
    private boolean onQuaySelected(int quayIndex, final MenuItem menuItem) {
        // Opens a new schedule for the chosen quay and returns true to mark the click handled.
        ScheduleActivity_.createIntentBuilder(this).withQuay((Quay) quays.get(quayIndex)).start();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached state is drawn first so the screen is filled while the new forecast loads.
        refreshLists();
        updateViews();
        fetchSchedule();
        invalidateOptionsMenu();
    }

    protected void addFavorite() {
        // Relies on quay being non-null, which the menu ensures by hiding this item while quay is
        // null.
        favoriteStops.addQuay(quay);
        Toast.makeText(this, R.string.favorite_added, Toast.LENGTH_SHORT).show();
        invalidateOptionsMenu();
    }

    protected void removeFavorite() {
        favoriteStops.removeQuay(quay);
        Toast.makeText(this, R.string.favorite_removed, Toast.LENGTH_SHORT).show();
        invalidateOptionsMenu();
    }

    protected void switchToNextQuay() {
        // Runs only for one or two quays. With two quays and the current one at index 1, (1 + 1) %
        // 2 gives 0; a quay missing from the list gives indexOf -1, so (−1 + 1) % 2 picks index 0.
        if (quays == null || quays.size() > 2) return;

        int index = (quays.indexOf(quay) + 1) % quays.size();
        ScheduleActivity_.createIntentBuilder(this).withQuay((Quay) quays.get(index)).start();
    }

    protected void toggleOnlyFavoriteLines(MenuItem item) {
        // Flips the stored filter and the checkbox together, then rebuilds the lists with the new
        // filter.
        boolean isChecked = item.isChecked();
        settingsPrefs.edit().onlyFavoriteLines().put(!isChecked).apply();
        item.setChecked(!isChecked);
        refreshLists();
    }

    private void styleMap(final LatLng position, final GoogleMap googleMap) {
        // The night map style is chosen when the configuration's night-mode bits are set.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                ScheduleActivity.this,
                (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                        ? R.raw.map_style_night : R.raw.map_style_standard));

        MarkerOptions options = new MarkerOptions()
                .position(position)
                .anchor(0.5f, 0.5f)
                .flat(true);

        // The marker is a heading dot rotated by the quay's bearing; if the bearing is missing or
        // quay is null, a plain dot without rotation is used.
        try {
            final Bitmap dot = DrawableBitmaps.createDotBitmap(
                    R.drawable.metro_dot_drawable_with_heading,
                    R.dimen.metro_dot_size, R.dimen.metro_dot_size, this);
            options.rotation((float) quay.getCompassBearing());
            options.icon(BitmapDescriptorFactory.fromBitmap(dot));
        } catch (NullPointerException | BearingNotFoundException e) {
            options.icon(BitmapDescriptorFactory.fromBitmap(DrawableBitmaps.createDotBitmap(
                    R.drawable.marker_dot, R.dimen.marker_dot_size, R.dimen.marker_dot_size, this)));
        }

        // My location is enabled only when at least one location permission is held.
        if (LocationPermissions.hasAnyPermission(this, LocationPermissions.LOCATION_PERMISSIONS)) {
            googleMap.setMyLocationEnabled(true);
        }
        googleMap.addMarker(options);
    }

    private void showStaticMap() {
        // The map is built once per stop and only after a forecast with a position has arrived.
        if (mapShown || busStopForecast == null) {
            return;
        }

        final LatLng position = busStopForecast.getPosition();
        if (position == null) {
            return;
        }

        GoogleMapOptions options = new GoogleMapOptions();
        options.camera(new CameraPosition.Builder().target(position).zoom(16f).build());
        final SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);
        mapFragment.getMapAsync((googleMap -> styleMap(position, googleMap)));
        // The fragment replaces anything in the holder, and mapShown blocks later calls from
        // adding another.
        getSupportFragmentManager().beginTransaction().replace(R.id.static_map_holder, mapFragment).commit();
        mapShown = true;

        mapContainer.setVisibility(View.GONE);
    }

    @Override
    public Quay getSelectedQuay() {
        return quay;
    }

    @Override
    public void onMenuItemSelected(MenuItem item, String lineNumber, DepartureForecast departure) {
        // Line favorites change the list filter, so the lists are redrawn; the alarm action only
        // opens a dialog for that departure.
        switch (item.getItemId()) {
            case R.id.action_add_favorite:
                favoriteLines.add(lineNumber);
                refreshLists();
                break;
            case R.id.action_remove_favorite:
                favoriteLines.remove(lineNumber);
                refreshLists();
                break;
            case R.id.action_add_alarm:
                AlarmDialogFragment.newInstance(departure).show(getSupportFragmentManager(), AlarmDialogFragment.class.getSimpleName());
        }
    }
}
