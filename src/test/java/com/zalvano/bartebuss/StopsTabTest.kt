/*
 * Robolectric tests for the main activity's first bottom-navigation tab, which shows nearby stops,
 * favorite stops, a more-stops button and a search box, run against the backend whose URL
 * TestSupport sets. Each test calls start first. start points the app at the backend, grants
 * location and places the device at here. It then resolves each favorite name to a quay through
 * the API, saves those quays to favorite storage and only then builds MainActivity, so the tab
 * reads them when it is created. The helpers reach views through the NavHostFragment's primary
 * fragment, and clearFavorites empties the shared favorite storage after every test.
 * SearchablesShadow supplies searchable info to SearchManager so that the search box can start a
 * search.
 */
package com.zalvano.bartebuss

import android.app.SearchManager
import android.app.SearchableInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Xml
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.transit.list.ItemListAdapter
import com.google.android.gms.maps.model.LatLng
import com.zalvano.bartebuss.activity.MainActivity
import com.zalvano.bartebuss.activity.ScheduleActivity_
import com.zalvano.bartebuss.activity.StopListActivity_
import com.zalvano.bartebuss.api.BartebussAPI
import com.zalvano.bartebuss.model.Quay
import com.zalvano.bartebuss.prefs.FavoriteStopsStorage_
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.xmlpull.v1.XmlPullParser
import java.time.Duration

/**
 * The shadow listed here replaces SearchManager.getSearchableInfo for every test in the class, not
 * just the search test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StopsTabTest.SearchablesShadow::class])
class StopsTabTest {
    /**
     * Fixed device position: the nearby list is checked against distances from it, and the
     * more-stops intent must carry it back unchanged.
     */
    private val here = LatLng(63.4305, 10.395)
    /**
     * A getter, so each access looks the storage up again through the current test's application.
     */
    private val favorites get() = FavoriteStopsStorage_.getInstance_(TestSupport.context())

    /**
     * Order matters: the backend URL is set before the API object is built, and the location is
     * set before the activity starts, so the first nearby load uses here. Each name goes through
     * the stop search and keeps the first quay found, so a name with no match makes first() throw
     * before the activity exists.
     */
    private fun start(favoriteNames: List<String> = emptyList()): MainActivity {
        TestSupport.useBackend()
        TestSupport.grantLocation()
        TestSupport.setLocation(here.latitude, here.longitude)
        val api = BartebussAPI(TestSupport.context())
        favorites.saveQuays(favoriteNames.map { name -> api.go { it.searchForStops(name) }.items.first() })
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Runs after every test and passes null to saveQuays, so the next test's start begins from its
     * own list of favorites.
     */
    @After
    fun clearFavorites() = favorites.saveQuays(null)

    /**
     * The host is found by its fragment tag for the first bottom-navigation item, and its primary
     * navigation fragment is the destination on screen. Both the !! and requireView throw if that
     * fragment is missing or has no view yet.
     */
    private fun tab(activity: MainActivity): View {
        val host = activity.supportFragmentManager.findFragmentByTag("bottomNavigation#0") as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    private fun list(activity: MainActivity, id: Int) = tab(activity).findViewById<RecyclerView>(id)

    /**
     * Reads every adapter position from 0 to itemCount - 1 and casts each item to Quay, so any
     * other item type throws ClassCastException.
     */
    private fun quays(list: RecyclerView) = (list.adapter as ItemListAdapter<*, *>).let { a -> (0 until a.itemCount).map { a.getItem(it) as Quay } }

    /**
     * Advances the main looper's clock by ms (50 by default) and runs the tasks that come due,
     * such as posted layout and animation frames.
     */
    private fun frames(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun showsNearbyAndFavoriteStops() {
        val activity = start(listOf("hospital", "central"))
        val nearby = list(activity, R.id.nearby_list)
        // Nearby stops load in the background, so the test waits until the first row arrives.
        TestSupport.idleUntil { nearby.adapter!!.itemCount > 0 }
        assertEquals("16010021", quays(nearby).first().quayId)
        val distances = quays(nearby).map { it.getDistance(here) }
        // Sorting the distances and comparing the result with the original list shows that the
        // rows come nearest first.
        assertEquals(distances.sorted(), distances)

        val favoriteList = list(activity, R.id.favorites_list)
        assertEquals(View.VISIBLE, tab(activity).findViewById<View>(R.id.favorites_header).visibility)
        // Favorites appear in the order start saved them, not in the order of their distance.
        assertEquals(listOf("Hospital", "Central Station"), quays(favoriteList).map { it.getName() })
        // Lets pending layout run, so that the second row has a view holder to click.
        frames()
        favoriteList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val schedule = shadowOf(activity).nextStartedActivity
        assertEquals(ScheduleActivity_::class.java.name, schedule.component!!.className)
        // The schedule screen receives the same Quay that the row holds, under the "currentQuay"
        // extra.
        assertEquals(quays(favoriteList)[1], schedule.getSerializableExtra("currentQuay"))

        val more = tab(activity).findViewById<View>(R.id.more_stops)
        assertEquals(View.VISIBLE, more.visibility)
        more.performClick()
        val stopList = shadowOf(activity).nextStartedActivity
        assertEquals(StopListActivity_::class.java.name, stopList.component!!.className)
        val sent = stopList.getParcelableExtra<LatLng>("lastKnownLocation")!!
        // The coordinates are compared one by one rather than as LatLng objects.
        assertEquals(listOf(here.latitude, here.longitude), listOf(sent.latitude, sent.longitude))
    }

    @Test
    fun showsAtMostTwentyAndReloadsOnlyAfterMovingMoreThanTwentyMetres() {
        val activity = start()
        val nearby = list(activity, R.id.nearby_list)
        TestSupport.idleUntil { nearby.adapter!!.itemCount > 0 }
        // The count before the moves. It is compared after the small move to show that no reload
        // has replaced the list.
        val shown = nearby.adapter!!.itemCount

        // With the backend gone, a reload fails and empties the list: that shows whether one ran.
        TestSupport.useUnreachableBackend()
        // Advances the looper clock 3 s before each location update, so the two updates are spaced
        // apart in time.
        frames(3000)
        // 0.000135° of latitude is about 111 km × 0.000135 ≈ 15 m, which is under the 20 m
        // threshold, so no reload may run.
        TestSupport.setLocation(here.latitude + 0.000135, here.longitude) // 15 m
        // Gives any reload that started the time to fail against the unreachable backend. An
        // unchanged count then shows that no reload ran.
        TestSupport.settle()
        assertEquals(shown, nearby.adapter!!.itemCount)
        frames(3000)
        // 0.000360° is about 40 m from here and 25 m beyond the previous point, so either distance
        // is past 20 m and the reload runs, fails and empties the list.
        TestSupport.setLocation(here.latitude + 0.000360, here.longitude) // 25 m further
        TestSupport.idleUntil { nearby.adapter!!.itemCount == 0 }

        @Suppress("UNCHECKED_CAST")
        (nearby.adapter as ItemListAdapter<Quay, *>).addItems(List(25) { Quay(quayId = "Q$it") })
        assertEquals(20, nearby.adapter!!.itemCount)
    }

    @Test
    fun dragReordersFavoritesAndTheOrderIsKept() {
        val activity = start(listOf("hospital", "central", "harbour", "university"))
        val favoriteList = list(activity, R.id.favorites_list)
        frames()
        // Drags Hospital from row 0 down past Harbour Street, row 2. Central Station and Harbour
        // Street each move up one place, and University stays last.
        drag(favoriteList, 0, 2)
        val moved = listOf("Central Station", "Harbour Street", "Hospital", "University")
        assertEquals(moved, quays(favoriteList).map { it.getName() })
        // The new order is written to favorite storage as well as shown in the list.
        assertEquals(moved, favorites.getQuays().map { it.getName() })

        // A fresh activity reads the favorites back from storage, so they come back in the dragged
        // order.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(moved, quays(list(again, R.id.favorites_list)).map { it.getName() })
    }

    @Test
    fun searchBoxQueryOpensTheStopSearch() {
        val activity = start()
        val searchView = tab(activity).findViewById<SearchView>(R.id.search_widget)
        // Passing true for submit sends the query, which the test expects to start the stop-list
        // activity with ACTION_SEARCH.
        searchView.setQuery("market", true)
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEARCH, search.action)
        assertEquals(StopListActivity_::class.java.name, search.component!!.className)

        // The search intent that was captured is fed to a real StopListActivity_, so the query
        // travels through the intent's extras.
        val stopList = Robolectric.buildActivity(StopListActivity_::class.java, search).setup().get()
        val results = stopList.findViewById<RecyclerView>(R.id.stop_list)
        TestSupport.idleUntil { results.adapter!!.itemCount > 0 }
        // The results are compared as a set of names, so several quays of Market Square still
        // count as one match.
        assertEquals(setOf("Market Square"), quays(results).map { it.getName() }.toSet())
        assertEquals(View.VISIBLE, stopList.findViewById<View>(R.id.search_view).visibility)
    }

    /**
     * Long-presses the row at [from] and moves it down, a few pixels a frame, until its bottom just
     * passes the bottom of the row at [to] (not the last row: beyond the list's end it would scroll).
     */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        // Child index is used as the row position, which holds only while the list is not
        // scrolled.
        val row = list.getChildAt(from)
        val x = row.width / 2f
        var y = row.top + row.height / 2f
        // endY is the row centre at which the row's bottom edge is 3 px below the target's bottom.
        // For a 100 px row and a target bottom at 300, endY = 300 + 3 − 50 = 253.
        val endY = list.getChildAt(to).bottom + 3f - row.height / 2f
        // Every event of the gesture shares this down time, so the list treats them as one
        // gesture.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            // Runs 20 ms of looper time after each event, so the drag handling and the item
            // animations keep pace with the finger.
            frames(20)
        }
        send(MotionEvent.ACTION_DOWN)
        // Holds the press for one second, longer than the long-press timeout, so the drag starts
        // before the first move.
        frames(1000)
        while (y < endY) {
            // Each move steps 5 px. With a row centre at 50 and an endY of 253, that takes 41
            // moves, and the row ends at 255.
            y += 5f
            send(MotionEvent.ACTION_MOVE)
        }
        send(MotionEvent.ACTION_UP)
        // Lets the drop and its item animations finish before the test reads the order.
        frames(500)
    }

    /**
     * The system's search service, which Robolectric leaves out: an activity's searchable info,
     * from its own or its default searchable activity's meta-data.
     */
    @Implements(SearchManager::class)
    class SearchablesShadow {
        @Implementation
        protected fun getSearchableInfo(component: ComponentName): SearchableInfo? {
            val context = RuntimeEnvironment.getApplication()
            val pm = context.packageManager
            var info = pm.getActivityInfo(component, PackageManager.GET_META_DATA)
            val default = info.metaData?.getString("android.app.default_searchable")
            if (default != null) info = pm.getActivityInfo(ComponentName(context, default), PackageManager.GET_META_DATA)
            val xmlId = info.metaData?.getInt("android.app.searchable") ?: return null
            val xml = context.resources.getXml(xmlId)
            // Skips ahead to the first start tag, the root element, so that the AttributeSet reads
            // that element's attributes.
            while (xml.next() != XmlPullParser.START_TAG) Unit
            // SearchableInfo's constructor that takes an AttributeSet is not public, so it is
            // reached through reflection.
            val make = SearchableInfo::class.java.getDeclaredConstructor(Context::class.java, AttributeSet::class.java, ComponentName::class.java)
            make.isAccessible = true
            return make.newInstance(context, Xml.asAttributeSet(xml), ComponentName(context, info.name))
        }
    }
}
