/*
 * Factory so Java callers can create a typed AsyncLoader.
 */
package app.widget

import android.content.Context

object AsyncLoaders {

    @JvmStatic
    fun <T> create(context: Context): AsyncLoader<T> {
        return AsyncLoader(context)
    }
}
