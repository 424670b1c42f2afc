/*
 * Holds the three Base64-encoded values that PayloadHasher builds for one request.
 */
package ph.lanvetix.topsecure

data class HashData(
    val data: Any,
    val code : String,
    val hash : String
)
