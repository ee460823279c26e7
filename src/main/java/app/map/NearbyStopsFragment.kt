/*
 * Shows the stops near the device's position alongside a list of favorite stops, and refreshes the
 * nearby list as the position changes. onCreate builds both adapters and asks for location
 * permission. Once any permission is held, the LocationTracker, given this fragment as its
 * callbacks, delivers positions to onLocationChanged. A large enough move, or a resume with a
 * known position, runs loadNearbyStops, which fetches stops in the background and refills the
 * nearby adapter. lastLocation and nearbyStops are shared between these paths, and the destroyed
 * flag guards view access from callbacks that can outlive the fragment.
 */
package app.map

import android.app.SearchManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.activity.ScheduleActivity_
import com.zalvano.bartebuss.activity.StopListActivity_
import com.zalvano.bartebuss.api.BartebussAPI
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.prefs.SettingsPrefs_
import app.binding.MainFragmentBinding
import exceptions.DistanceException
import app.geo.GeoUtils
import app.geo.LocationCallbacks
import app.geo.LocationTracker
import app.transit.list.NearbyStopListAdapter
import app.transit.list.StopListAdapter
import app.transit.list.SwipeDragCallback
import app.widget.AsyncLoaders
import app.widget.LocationPermissions
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import androidx.activity.result.contract.ActivityResultContracts

open class NearbyStopsFragment : SaveStateFragment(), TitleProvider, LocationCallbacks {
    /**
     * Most recent position, null until a fix arrives; loadNearbyStops does nothing while it is
     * null.
     */
    @JvmField protected var lastLocation: LatLng? = null
    /**
     * Copy of the last successful load, used by onResume to fill the list at once before a fresh
     * load completes.
     */
    @JvmField protected var nearbyStops: ArrayList<Quay>? = null
    private lateinit var binding: MainFragmentBinding
    protected lateinit var settings: SettingsPrefs_
    private lateinit var nearbyAdapter: NearbyStopListAdapter
    private lateinit var favoriteAdapter: StopListAdapter
    private lateinit var locator: LocationTracker
    /**
     * Also checked by hideLoadingViews and showLoadingViews before they touch the binding.
     */
    private var destroyed = false

    /**
     * Registered as a field initializer because the launcher must be registered before the
     * fragment is created. One granted permission is enough to start tracking; if all are denied,
     * the nearby section is hidden.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        if (permissions.values.contains(true)) {
            startLocating()
        } else {
            hideLoadingViews()
        }
    }

    private fun openStopListActivity(view: View) {
        // Passes the last known position, which may still be null, on to the full stop list.
        StopListActivity_.createIntentBuilder(requireContext())
            .withLastKnownLocation(lastLocation)
            .start()
    }

    private fun startLocating() {
        locator.startLocationUpdates()
    }

    private fun requestLocationPermission() {
        val context = requireContext()
        // The spread operator passes the permission array as varargs; when a permission is already
        // held, no dialog is shown.
        if (LocationPermissions.hasAnyPermission(context, *LocationPermissions.LOCATION_PERMISSIONS)) {
            startLocating()
        } else {
            permissionLauncher.launch(LocationPermissions.LOCATION_PERMISSIONS)
        }
    }

    private fun loadNearbyStops() {
        // Copied to a local so the lambda below captures a fixed, non-null value even if
        // lastLocation changes before the request runs.
        val location = lastLocation
        if (location != null) {
            // getContext rather than requireContext, so a detached fragment skips the load instead
            // of throwing.
            val context = getContext()
            if (context != null) {
                AsyncLoaders.create<List<Quay>>(context)
                    .setOnStart {
                        // Loader callbacks can arrive after onDestroy has set destroyed, so every binding
                        // access in them is skipped from then on.
                        if (!destroyed) {
                            // The spinner only appears when the list is empty, so a refresh over
                            // existing rows does not flash it.
                            if (nearbyAdapter.itemCount == 0) {
                                binding.nearbyListProgressbar.visibility = View.VISIBLE
                            }
                        }
                    }
                    .load(BartebussAPI(context)) { api -> api.stopsNearby(location.longitude, location.latitude, 0.025, 0.015).items }
                    .setOnSuccess { quays ->
                        nearbyStops = ArrayList(quays)
                        // Replaces the rows rather than appending, so stops from an earlier
                        // position do not linger.
                        nearbyAdapter.clearItems()
                        nearbyAdapter.addItems(quays)
                        nearbyAdapter.sortItems()
                        favoriteAdapter.notifyDataSetChanged()
                    }
                    .setOnError { _, _ -> nearbyAdapter.clearItems() }
                    .setOnComplete {
                        if (!destroyed) {
                            // The more-stops button is shown after any completed load, whether it
                            // succeeded or failed.
                            binding.moreStops.visibility = View.VISIBLE
                            binding.nearbyListProgressbar.visibility = View.GONE
                        }
                    }
                    .execute()
            }
        }
    }

    public override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        val context = requireContext()

        settings = SettingsPrefs_(context)
        locator = LocationTracker(context, this)

        nearbyAdapter = NearbyStopListAdapter(context).apply {
            // Configured to order by distance; clicking a row opens that stop's schedule, as in
            // the favorites list below.
            setSortMode(NearbyStopListAdapter.SortMode.DISTANCE)
            setMaxItems(20)
            setClickListener { _, _, quay -> ScheduleActivity_.createIntentBuilder(context).withQuay(quay).start() }
        }

        favoriteAdapter = StopListAdapter(context).apply {
            setClickListener { _, _, quay -> ScheduleActivity_.createIntentBuilder(context).withQuay(quay).start() }
        }

        requestLocationPermission()
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = MainFragmentBinding.inflate(inflater)

        binding.favoritesList.apply {
            isNestedScrollingEnabled = false
            adapter = favoriteAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.divider_color).build())
        }

        binding.nearbyList.apply {
            isNestedScrollingEnabled = false
            adapter = nearbyAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.divider_color).build())
        }

        binding.searchWidget.apply {
            val searchManager = context.getSystemService(Context.SEARCH_SERVICE) as SearchManager
            setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))

            // Make the background of the search plate transparent
            try {
                // getIdentifier returns 0 when no such view exists; findViewById then yields null,
                // and the resulting exception is swallowed, leaving the default background.
                val id = context.resources.getIdentifier("android:id/search_plate", null, null)
                findViewById<View>(id).background = ColorDrawable(Color.TRANSPARENT)
            } catch (e: Exception) {
            }
        }

        binding.moreStops.setOnClickListener(::openStopListActivity)

        // Stored in the field only after the lists and search widget are set up.
        this.binding = binding

        // Swipe and drag gestures on the favorites list are handled by SwipeDragCallback acting on
        // favoriteAdapter.
        val swipeDragCallback = SwipeDragCallback(favoriteAdapter)
        val touchHelper = ItemTouchHelper(swipeDragCallback)
        touchHelper.attachToRecyclerView(binding.favoritesList)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set after super so loader callbacks arriving later skip all view access.
        destroyed = true
    }

    override fun onPause() {
        super.onPause()
        // Paired with startLocating in onResume, so no updates are delivered while the fragment is
        // paused.
        locator.stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()

        // Refreshed before the favorites header and list visibility below are decided from its
        // item count.
        favoriteAdapter.updateStops()

        if (lastLocation != null) {
            // Cached results fill the list immediately; loadNearbyStops then replaces them with
            // fresh ones.
            if (nearbyStops != null) {
                nearbyAdapter.clearItems()
                nearbyAdapter.addItems(nearbyStops!!)
                nearbyAdapter.sortItems()
            }

            loadNearbyStops()
        }

        binding.favoritesHeader.visibility = if (favoriteAdapter.itemCount > 0) View.VISIBLE else View.GONE
        binding.favoritesList.visibility = if (favoriteAdapter.itemCount > 0) View.VISIBLE else View.GONE

        binding.searchBox.visibility = if (settings.displaySearchBox().get()) View.VISIBLE else View.GONE

        // Only resumes updates when permission is already held; no request is made here.
        if (LocationPermissions.hasAnyPermission(requireContext(), *LocationPermissions.LOCATION_PERMISSIONS)) {
            startLocating()
        }
    }

    override fun getTitle(context: Context) = context.getString(R.string.main_tab)

    /**
     * Used when no location permission is granted: the whole nearby section, including its
     * spinner, is hidden.
     */
    override fun hideLoadingViews() {
        if (!destroyed) {
            binding.nearbyList.visibility = View.GONE
            binding.nearbyHeader.visibility = View.GONE
            binding.nearbyListProgressbar.visibility = View.GONE
        }
    }

    /**
     * Brings back the nearby list and header, leaving the spinner to loadNearbyStops.
     */
    override fun showLoadingViews() {
        if (!destroyed) {
            binding.nearbyList.visibility = View.VISIBLE
            binding.nearbyHeader.visibility = View.VISIBLE
        }
    }

    override fun onLocationChanged(location: Location?) {
        // A null location is passed on to the adapter as a null LatLng.
        val latLng = if (location != null) LatLng(location.latitude, location.longitude) else null
        var distance: Double

        nearbyAdapter.setLocation(latLng)

        try {
            distance = GeoUtils.distanceBetween(lastLocation, latLng)
        } catch (e: DistanceException) {
            // Any DistanceException counts as 1000, which is above the threshold, so a reload
            // follows.
            distance = 1000.0
        }

        lastLocation = latLng

        // Only reload the stop list when the distance moved is greater than 20
        if (distance > 20) {
            // Example: a move of 15 keeps the current list, while a move of 25 reloads it.
            // lastLocation is already updated above, so the load uses the new position.
            loadNearbyStops()
        }
    }

    companion object
}
