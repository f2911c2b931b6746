/*
 * Holds one event's session id, timestamp and extra custom key-value pairs.
 */
package app.metadata

data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, Any>)
