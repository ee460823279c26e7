/*
 * Calls each BartebussAPI entry point against the backend TestSupport selects and checks the
 * parsed models: a forecast with and without a line filter, stop search, nearby quays with
 * direction and bearing, a trip, and an oracle answer. The second test checks that a missing quay
 * and an unreachable backend both come out as BartebussApiException, whether the call goes through
 * go or askOracle.
 */
package com.zalvano.bartebuss

import com.zalvano.bartebuss.api.BartebussAPI
import exceptions.BartebussApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BackendTest {

    @Test
    fun callsComeBackThroughTheApi() {
        TestSupport.useBackend()
        val api = BartebussAPI(TestSupport.context())

        val forecast = api.go { it.getForecast("16010021") }
        assertEquals("Market Square", forecast.busStopName)
        val departures = forecast.getDepartureForecasts(null)
        assertTrue(departures.isNotEmpty())
        // Dates are parsed from the backend's text: every departure is a real time ahead of now.
        departures.forEach { assertTrue(it.scheduledDepartureTime!!.time > System.currentTimeMillis() - 60_000) }
        assertEquals(listOf("3"), forecast.getDepartureForecasts(listOf("3")).map { it.line }.distinct())

        val found = api.go { it.searchForStops("market") }.items
        assertTrue(found.isNotEmpty() && found.all { it.getName() == "Market Square" })

        // Longitude comes first and latitude second, the reverse of the order AppStart passes to
        // TestSupport.setLocation.
        val nearby = api.go { it.stopsNearby(10.395, 63.4305, 0.001, 0.001) }.items
        assertEquals(setOf("16010021", "16011022"), nearby.map { it.quayId }.toSet())
        // Kotlin vals such as the imported ids are read too: they give the direction.
        val quay = nearby.first { it.quayId == "16010021" }
        assertEquals("· " + TestSupport.context().getString(R.string.from_city_center), quay.getDirectionString(TestSupport.context()))
        assertEquals(180.0, quay.getCompassBearing(), 0.0)

        val first = departures.first()
        // The trip lookup takes the departure's day as dd.MM.yyyy text in the default locale.
        val date = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(first.scheduledDepartureTime!!)
        val trip = api.getTrip("16010021", first.tripId!!, date)
        assertTrue(trip.tripList.any { it.quayId == "16010021" })
        assertTrue(trip.tripList.size > 1)

        val answer = api.askOracle("When does bus 3 leave Market Square?")
        assertTrue(answer.answer.contains("3"))
        // The answer's time may not lie more than one minute in the future.
        assertTrue(answer.time.before(Date(System.currentTimeMillis() + 60_000)))
    }

    @Test
    fun failuresBecomeTheApiException() {
        TestSupport.useBackend()
        val api = BartebussAPI(TestSupport.context())
        // An unknown quay is a missing item on the server.
        assertThrows { api.go { it.getForecast("nope") } }
        TestSupport.useUnreachableBackend()
        assertThrows { api.go { it.searchForStops("market") } }
        assertThrows { api.askOracle("bus 3") }
    }

    /**
     * Only BartebussApiException counts as a failure here. Any other exception escapes and fails
     * the test with its own error, and a call that returns normally leaves failed false.
     */
    private fun assertThrows(call: () -> Unit) {
        val failed = try {
            call(); false
        } catch (e: BartebussApiException) {
            true
        }
        assertTrue(failed)
    }
}
