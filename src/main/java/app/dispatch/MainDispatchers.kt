/*
 * Builds the main-thread dispatcher on an asynchronous Handler. API 28+ calls Handler.createAsync
 * through reflection; older versions use the three-argument Handler constructor, and a plain
 * Handler is the fallback.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Constructor
import java.lang.reflect.Method

object MainDispatchers {

    @JvmField
    val Main: CoroutineDispatcherBase? = runCatching {
        // runCatching turns any failure while building the handler or dispatcher into a null Main.
        HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean) = if (async) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var method: Method = Handler::class.java.getDeclaredMethod("createAsync",
                Looper::class.java
            )

            // createAsync is static, so it is invoked with a null receiver.
            method.invoke(null, looper) as Handler
        } else {
            var constructor: Constructor<Handler>? = null

            try {
                constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.java
                )

                // Passes a null callback and true as the third argument.
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
    } else {
        Handler(looper)
    }
}
