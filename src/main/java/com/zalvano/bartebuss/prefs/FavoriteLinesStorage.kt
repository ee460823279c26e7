/*
 * Keeps favorite line identifiers in one preference string as a singleton bean. It hands the
 * parent storage identity conversions and the read and write of that string.
 */
package com.zalvano.bartebuss.prefs

import org.androidannotations.annotations.EBean
import org.androidannotations.annotations.sharedpreferences.Pref

@EBean(scope = EBean.Scope.Singleton)
open class FavoriteLinesStorage : ConcatenatedStringStorage<String>() {

    @Pref
    lateinit var prefs: FavoriteLinesPrefs_

    override fun itemToString(item: String) = item
    override fun stringToItem(itemString: String) = itemString
    override fun getConcatenatedString(): String = prefs.favorites().get()
    override fun saveConcatenatedString(prefsString: String) {

        // apply() writes the edit to disk asynchronously.
        prefs.edit().favorites().put(prefsString).apply()
    }
}
