/*
 * Shows the details of one trip that departs from a quay, using the forecast and quay passed in as
 * extras. onCreate sets up the toolbar, the tab pager and the departure header, then starts
 * loadTripDetails. That method fetches the trip through BartebussAPI off the UI path and fills the
 * pager adapter. The index of the last selected tab is saved in AppPrefs_ and restored once a trip
 * has loaded. showTripPoint jumps to the first page and passes a selected point to every tab, and
 * up navigation carries the quay back to the parent.
 */
package com.zalvano.bartebuss.activity

import app.transit.list.TripPagerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.google.android.material.tabs.TabLayout
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.api.BartebussAPI
import com.zalvano.bartebuss.model.DepartureForecast
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.model.Trip
import com.zalvano.bartebuss.model.TripPoint
import com.zalvano.bartebuss.prefs.AppPrefs_
import com.zalvano.bartebuss.prefs.FavoriteLinesStorage
import app.binding.TripActivityBinding
import app.tabs.TripTab
import java.text.SimpleDateFormat
import java.util.Locale
import app.widget.AsyncLoaders
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.sharedpreferences.Pref

/**
 * Declared open so the subclass generated by AndroidAnnotations can extend it and inject the
 * extras, preferences and bean below.
 */
@EActivity
@SuppressLint("Registered")
open class TripActivity : UpNavigationActivity() {

    private lateinit var vb: TripActivityBinding

    private lateinit var adapter: TripPagerAdapter

    /**
     * Departure whose trip is loaded: its tripId and scheduledDepartureTime build the request, and
     * when it is null the header stays empty and the load throws.
     */
    @Extra
    @JvmField
    var forecast: DepartureForecast? = null

    /**
     * Quay the trip is viewed from: its quayId is the first request parameter, and the whole
     * object is sent back to the parent as "currentQuay".
     */
    @Extra
    @JvmField
    var quay: Quay? = null

    @Pref
    lateinit var appPrefs : AppPrefs_

    @Bean
    @JvmField
    var favoriteLinesStorage: FavoriteLinesStorage? = null

    /**
     * Renders the departure day as dd.MM.yyyy for the date request parameter; the pattern uses
     * only digits and dots.
     */
    private val tripDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    override val upIntent: Intent?
        get() {
            // Takes the parent intent from the base class and adds the quay to it; with no parent
            // there is nothing to add, so the result is null.
            val intent = super.upIntent
            if (intent != null) {
                val q = quay
                if (q != null) {
                    intent.putExtra("currentQuay", q)
                }
                return intent
            }
            return null
        }

    fun showTripPoint(tripPoint: TripPoint) {
        // Switches to the first page before the tabs are told about the point.
        vb.pager.currentItem = 0
        // Posting to the main looper runs the notification after this call returns, so it comes
        // after the page change above.
        Handler(Looper.getMainLooper()).post {
            for (index in 0..adapter.count - 1) {
                // Every page the adapter returns must be a TripTab, or this cast throws; with a
                // count of zero the loop does not run.
                val fragment = adapter.getItem(index) as TripTab
                fragment.onTripPointSelected(tripPoint)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = TripActivityBinding.inflate(layoutInflater)
        setContentView(vb.rootView)

        setSupportActionBar(vb.toolbar)
        supportActionBar?.let {
            it.setTitle("")
            // Enables the home button, whose press UpNavigationActivity turns into up navigation.
            it.setDisplayHomeAsUpEnabled(true)
        }

        adapter = TripPagerAdapter(this)
        vb.pager.adapter = adapter
        val tabs = vb.tabs
        // Builds one tab per adapter page, so the tabs follow whatever setupTrip later puts in the
        // adapter.
        tabs.setupWithViewPager(vb.pager)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Remembers the selected tab for the next trip shown
            override fun onTabSelected(tab: TabLayout.Tab) {
                appPrefs.edit().lastTripTabSelection().put(tab.position).apply()
            }
        })

        // The header is filled straight from the extra, without waiting for the network load.
        forecast?.let { vb.departureView.showForecast(it) }

        loadTripDetails()
    }

    private fun loadTripDetails() {
        // The pager stays hidden while loading. setOnComplete shows it again after both success and
        // error.
        AsyncLoaders.create<Trip>(this)
                .setOnStart {
                    vb.pager.visibility = View.GONE
                    vb.progressBar.visibility = View.VISIBLE
                }
                .setOnLoadExecute {
                    // Checks quay, then quayId, then forecast, and throws when any of them is
                    // missing; a missing quayId also reports "Quay is null".
                    val q = quay
                    if (q != null) {
                        val quayIdString = q.quayId
                        if (quayIdString != null) {
                            val f = forecast
                            if (f != null) {
                                val api = BartebussAPI(this@TripActivity)
                                val tripId = f.tripId
                                // A null tripId is sent as an empty string, and the date comes
                                // from the scheduled departure, not the live one.
                                return@setOnLoadExecute api.getTrip(quayIdString, if (tripId == null) "" else tripId, tripDateFormat.format(f.scheduledDepartureTime))
                            }
                            throw RuntimeException("Forecast is null")
                        }
                        throw RuntimeException("Quay is null")
                    }
                    throw RuntimeException("Quay is null")
                }
                .setOnSuccess { trip ->
                    val lastTabIndex = appPrefs.lastTripTabSelection().get()

                    adapter.setupTrip(trip, quay)
                    // The saved index is checked against the page count after setupTrip, so an
                    // index of 3 with only 2 pages leaves the pager on its current page.
                    if (lastTabIndex < adapter.count) {
                        vb.pager.setCurrentItem(lastTabIndex)
                    }
                }
                .setOnError { ctx, e ->
                    Toast.makeText(ctx, getString(R.string.no_trip_details_found) + " (" + e.message + ")", Toast.LENGTH_SHORT).show()
                }
                .setOnComplete {
                    vb.progressBar.visibility = View.GONE
                    vb.pager.visibility = View.VISIBLE
                }
                .execute()
    }

}
