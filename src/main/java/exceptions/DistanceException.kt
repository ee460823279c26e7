package exceptions

/**
 * Thrown when a distance can't be computed, for instance without a position.
 */
class DistanceException(message: String? = null) : Exception(message)
