/*
 * Lists transit quays either near the device or matching a search query. Tapping a quay opens its
 * schedule, or in pick mode returns it to the caller as a result. Location updates run from
 * onResume to onPause once permission is granted. Each fix updates the adapter and reloads nearby
 * stops when the position moved past a threshold and no search is active. Opening search clears
 * the list and each query change loads matching quays, while closing search brings nearby stops
 * back. Loading goes through AsyncLoaders, which is given the API and a function object that calls
 * the service.
 */
package com.zalvano.bartebuss.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.StopListActivityBinding
import app.geo.GeoUtils
import app.geo.LocationCallbacks
import app.geo.LocationTracker
import app.transit.list.NearbyStopListAdapter
import app.widget.AsyncLoaders
import app.widget.LocationPermissions
import com.google.android.gms.maps.model.LatLng
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.api.BartebussAPI
import com.zalvano.bartebuss.api.BartebussService
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.prefs.StopListPrefs_
import com.zalvano.bartebuss.view.SearchToolbar
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import exceptions.DistanceException

@SuppressLint("Registered")
open class StopListActivity : UpNavigationActivity(), LocationCallbacks, SearchToolbar.SearchToolbarListener {
    protected lateinit var api: BartebussAPI
    @JvmField
    protected var prefs: StopListPrefs_? = null
    @JvmField
    protected var pickMode = false
    protected lateinit var adapter: NearbyStopListAdapter
    @JvmField
    protected var locationItem: MenuItem? = null
    @JvmField
    protected var actionSearch: MenuItem? = null
    @JvmField
    protected var query: String? = null
    @JvmField
    protected var lastLocation: LatLng? = null
    private lateinit var locator: LocationTracker
    private lateinit var vb: StopListActivityBinding

    protected fun openSearch(menuItem: MenuItem) {
        // Expands search from the tapped item's view with no initial query.
        vb.searchView.expandSearch(findViewById(menuItem.itemId), null)
    }

    protected fun openStopMap() {
        // pickMode is passed on so the map can select and return a quay. The result comes back
        // under REQUEST_CODE_MAP_INTENT.
        StopMapActivity_.createIntentBuilder(this).withSelectAndReturn(pickMode).startForResult(REQUEST_CODE_MAP_INTENT)
    }

    protected fun sortByDistance() {
        adapter.setSortMode(NearbyStopListAdapter.SortMode.DISTANCE)
    }

    protected fun sortByName() {
        adapter.setSortMode(NearbyStopListAdapter.SortMode.NAME)
    }

    /**
     * Only an OK result that carries a quay is returned. A cancelled result or a null quay leaves
     * this activity open.
     */
    protected fun onQuayResult(resultCode: Int, quay: Quay?) {
        if (resultCode == Activity.RESULT_OK && quay != null) {
            returnQuay(quay)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = BartebussAPI(this)
        locator = LocationTracker(this, this)
        adapter = NearbyStopListAdapter(this)
        adapter.setClickListener { _, _, quay: Quay ->
            if (pickMode) {
                returnQuay(quay)
            } else {
                ScheduleActivity_.createIntentBuilder(this)
                    .withQuay(quay)
                    .start()
            }
        }

        val binding = StopListActivityBinding.inflate(layoutInflater)
        binding.stopList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.stopList.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.divider_color)
                .build()
        )
        binding.stopList.adapter = adapter
        binding.searchView.setListener(this)
        // The progress indicator is shown from the start and hidden by a loader's completion
        // callback.
        binding.progressView.show()
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        this.vb = binding

        supportActionBar?.let { actionBar ->
            actionBar.setTitle(R.string.stops)
            // pickMode is read at this point, so a value set later does not change the up button.
            actionBar.setDisplayHomeAsUpEnabled(!pickMode)
        }
        // This runs last, after the views are set, and may finish the activity at once.
        handleViewIntent()
    }

    private fun handleViewIntent() {
        // A view intent with data is forwarded to the schedule screen with the same action and
        // data, and this activity finishes so it is not left on the back stack.
        if (Intent.ACTION_VIEW == intent.action && intent.dataString != null) {
            ScheduleActivity_.createIntentBuilder(this)
                .action(Intent.ACTION_VIEW)
                .data(intent.data)
                .start()
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // Posted to the main looper so restoreSearch runs after menu creation has finished,
        // because it looks up the search item's view.
        restoreSearchLater()
        return result
    }

    private fun restoreSearchLater() {
        Handler(mainLooper).post { restoreSearch(this@StopListActivity) }
    }

    override fun onPause() {
        super.onPause()
        // Updates stop while paused and restart in onResume after the permission check.
        locator.stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        checkLocationPermission()
    }

    override fun onLocationUnavailable() {
        locationItem?.isEnabled = false
        adapter.setLocation(null)
    }

    override fun onLocationChanged(location: Location?) {
        // A null location becomes a null LatLng, which clears the adapter's location.
        val loc: LatLng? = location?.let { LatLng(it.latitude, it.longitude) }
        adapter.setLocation(loc)
        // A DistanceException falls back to 1000.0. Otherwise, a distance of 15.0 stays under the
        // 20.0 threshold and keeps the current list, while 25.0 triggers a reload.
        val distance = try {
            GeoUtils.distanceBetween(lastLocation, loc)
        } catch (e: DistanceException) {
            // Large enough to trigger a reload of nearby stops
            1000.0
        }
        // This is updated on every fix, so the threshold compares consecutive fixes, not the
        // position of the last load.
        lastLocation = loc
        if (query == null && distance > RELOAD_DISTANCE_THRESHOLD) {
            loadNearbyStops()
        }
    }

    override fun onLocationAvailable() {
        locationItem?.isEnabled = true
    }

    private fun loadNearbyStops() {
        // Does nothing until a location is known.
        lastLocation?.let {
            AsyncLoaders.create<List<Quay>>(this)
                .setOnStart { vb.progressView.show() }
                .load(api, NearbyStops(it))
                .setOnSuccess {
                    // Results replace the list and are re-sorted by the adapter's current sort
                    // mode.
                    adapter.clearItems()
                    adapter.addItems(it)
                    adapter.sortItems()
                }
                .setOnComplete { vb.progressView.hide() }
                .execute()
        }
    }

    override fun onSearchOpened() {
        // Only clears the list; results arrive through onQueryChanged.
        adapter.clearItems()
    }

    override fun onQueryChanged(query: String) {
        // Stored so that location updates stop reloading nearby stops and restoreSearch can reopen
        // this query. Each change starts its own load, whose success replaces the list.
        this.query = query;
        AsyncLoaders.create<List<Quay>>(this)
            .setOnStart { vb.progressView.show() }
            .load(api, SearchStops(query))
            .setOnSuccess {
                adapter.clearItems()
                adapter.addItems(it)
                adapter.sortItems()
            }
            .setOnComplete { vb.progressView.hide() }
            .execute()
    }

    override fun onSearchClosed() {
        // Clearing the query lets location updates reload nearby stops again. Without a known
        // location, the list is neither cleared nor reloaded.
        query = null
        if (null != lastLocation) {
            adapter.clearItems()
            loadNearbyStops()
        }
    }

    /**
     * Registered as a property initializer so that it exists before the activity starts, as the
     * activity result API requires.
     */
    private val locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        onPermissionResult(this@StopListActivity, result)
    }

    private fun checkLocationPermission() {
        val permissions = LocationPermissions.LOCATION_PERMISSIONS
        // Any one granted permission from the set is enough to start updates.
        val hasPermission = LocationPermissions.hasAnyPermission(this, *permissions)
        if (hasPermission) {
            locator.startLocationUpdates()
        } else {
            // The answer arrives in onPermissionResult.
            locationPermissionLauncher.launch(permissions)
        }
    }

    private fun returnQuay(quay: Quay) {
        val intent = Intent()
        intent.putExtra(EXTRA_QUAY, quay)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun getSearchQuery(): String? {
        // Both the platform search action and the Google search action count as a search.
        val isSearch = Intent.ACTION_SEARCH == intent.action || INTENT_ACTION_GMS_SEARCH == intent.action
        return if (isSearch) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            // The extra is overwritten with an empty string so that a later restoreSearch, for
            // example after search is closed, finds an empty query and loads nearby stops instead
            // of repeating the search.
            intent.putExtra(SearchManager.QUERY, "")
            query
        } else {
            null
        }
    }

    companion object {
        /**
         * Request code for the map screen started by openStopMap.
         */
        const val REQUEST_CODE_MAP_INTENT = 0

        /**
         * Key of the result extra that holds the chosen quay.
         */
        const val EXTRA_QUAY = "com.zalvano.bartebuss.extra.QUAY"

        /**
         * Movement between two fixes above this value reloads nearby stops. It uses the units
         * returned by GeoUtils.distanceBetween.
         */
        private const val RELOAD_DISTANCE_THRESHOLD = 20.0

        private const val INTENT_ACTION_GMS_SEARCH = "com.google.android.gms.actions.SEARCH_ACTION"

        /**
         * Starts updates if any requested permission was granted. Otherwise it reports location as
         * unavailable, which disables the location item and clears the adapter's location.
         */
        private fun onPermissionResult(activity: StopListActivity, result: Map<String, Boolean>) {
            if (result.values.contains(true)) {
                activity.locator.startLocationUpdates()
            } else {
                activity.onLocationUnavailable()
            }
        }

        /**
         * Prefers an existing query, then one taken from a search intent. A non-empty query
         * reopens search and reloads its results; otherwise nearby stops load if a location is
         * known.
         */
        private fun restoreSearch(activity: StopListActivity) {
            if (null == activity.query) {
                activity.query = activity.getSearchQuery()
            }

            if (!TextUtils.isEmpty(activity.query)) {
                // Expands search from the search item's view with the query already filled in.
                activity.vb.searchView.expandSearch(activity.findViewById(activity.actionSearch!!.itemId), activity.query)
                activity.onQueryChanged(activity.query ?: "")
            } else if (null != activity.lastLocation) {
                activity.loadNearbyStops()
            }
        }
    }

    /**
     * Function object handed to the loader. It runs the service's stop search and keeps only the
     * items list.
     */
    class SearchStops(private val query: String) : (BartebussService) -> List<Quay> {
        override fun invoke(api: BartebussService): List<Quay> {
            return api.searchForStops(query).items
        }
    }

    class NearbyStops(private val location: LatLng) : (BartebussService) -> List<Quay> {
        override fun invoke(api: BartebussService): List<Quay> {
            // Longitude is passed before latitude, and the service's items list is returned.
            return api.stopsNearby(location.longitude, location.latitude, 0.025, 0.015).items
        }
    }
}
