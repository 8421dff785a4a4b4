package j0

/**
 * No content at [uriString].
 */
class o_2(uriString: String, cause: Throwable?) : Exception("No content found at $uriString", cause)

/**
 * The content does not support the operation.
 */
class s_2(cause: Throwable?) : Exception("Operation not supported", cause)
