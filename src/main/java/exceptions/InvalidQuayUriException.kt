package exceptions

/**
 * Thrown when a stop link holds no quay id.
 */
class InvalidQuayUriException(message: String? = null) : Exception(message)
