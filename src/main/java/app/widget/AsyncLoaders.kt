package app.widget

import android.content.Context

object AsyncLoaders {

    @JvmStatic
    fun create(context: Context): AsyncLoader {
        return AsyncLoader(context)
    }
}
