package com.zalvano.bartebuss

import android.app.Application
import com.activeandroid.ActiveAndroid

/**
 * The application class named in the manifest; opens the oracle questions' database.
 */
class BartebussApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ActiveAndroid.initialize(this)
    }
}
