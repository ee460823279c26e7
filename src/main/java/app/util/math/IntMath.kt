package app.util.math

object IntMath {
    /**
     * The smaller of the two values.
     */
    @JvmStatic
    fun atMost(value: Int, limit: Int): Int = if (value < limit) value else limit
}
