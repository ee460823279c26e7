/*
 * Creates its instance at most once using double-checked locking. The first call's param decides
 * the value, and later params are ignored.
 */
package app.widget

abstract class SynchronizedLazy<T, A>(factory: (A) -> T) {

    private var creator: ((A) -> T)? = factory

    @Volatile
    private var instance: T? = null

    fun getInstance(param: A): T {
        var current = instance
        if (current == null) {
            synchronized(this) {
                // Reads the value again under the lock, because another thread may have created it
                // after the first check.
                current = instance
                if (current == null) {
                    val creator = creator!!
                    current = creator.invoke(param)
                    instance = current
                    // Drops the factory so that anything it captured can be released.
                    this.creator = null
                }
            }
        }
        return current!!
    }
}
