package collection

/**
 * Values grouped in lists by key. Keys keep the order in which they were first added.
 */
class GroupingMap<T> {
    private val groups = LinkedHashMap<String?, MutableList<T>>()

    fun add(key: String?, value: T) {
        groups.getOrPut(key) { ArrayList() }.add(value)
    }

    fun keySet(): Set<String?> = groups.keys

    fun get(key: String?): MutableList<T>? = groups[key]
}
