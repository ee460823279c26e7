/*
 * Runs a load function on BackgroundExecutor and reports its progress on the main thread through a
 * main-looper Handler. The fluent setters must be called before execute, because the callbacks are
 * read when the posted runnables run. Each run posts onStart, then onSuccess or onError, then
 * onComplete. The looper runs these in that order, but onStart may still run after loading has
 * started.
 */
package app.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zalvano.bartebuss.api.BartebussAPI
import com.zalvano.bartebuss.api.BartebussService
import org.androidannotations.api.BackgroundExecutor

class AsyncLoader<T>(private val context: Context) {

    private val handler = Handler(Looper.getMainLooper())
    private var onStart: (() -> Unit)? = null
    /**
     * Neither setOnLoadExecute nor load has run? Reading this throws inside doLoad's try, so the
     * failure goes to onError.
     */
    private lateinit var onLoadExecute: () -> T?
    private var onSuccess: ((T) -> Unit)? = null
    private var onError: ((Context, Exception) -> Unit)? = null
    private var onComplete: ((Context) -> Unit)? = null

    fun execute() {
        BackgroundExecutor.execute(object : BackgroundExecutor.Task("", 0L, "") {
            override fun execute() {
                try {
                    doLoad()
                } catch (e: Throwable) {
                    // Exceptions are already handled in doLoad. Only Errors arrive here, and
                    // onComplete is then skipped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e)
                }
            }
        })
    }

    fun setOnComplete(block: (Context) -> Unit): AsyncLoader<T> {
        this.onComplete = block
        return this
    }

    fun setOnError(block: (Context, Exception) -> Unit): AsyncLoader<T> {
        this.onError = block
        return this
    }

    fun setOnLoadExecute(block: () -> T?): AsyncLoader<T> {
        onLoadExecute = block
        return this
    }

    fun load(api: BartebussAPI, block: (BartebussService) -> T?): AsyncLoader<T> {
        // Replaces any load function set earlier.
        return setOnLoadExecute { api.go { service: BartebussService -> block.invoke(service) } }
    }

    fun setOnStart(block: () -> Unit): AsyncLoader<T> {
        onStart = block
        return this
    }

    fun setOnSuccess(block: (T) -> Unit): AsyncLoader<T> {
        onSuccess = block
        return this
    }

    private fun doLoad() {
        handler.post { onStart?.invoke() }

        try {
            // A null result is thrown as an exception, so it reaches onError instead of onSuccess.
            val result = onLoadExecute.invoke()
                ?: throw RuntimeException("onLoadExecute is not set")

            handler.post { onSuccess?.invoke(result) }
        } catch (e: Exception) {
            handler.post { onError?.invoke(context, e) }
        }

        handler.post { onComplete?.invoke(context) }
    }
}
