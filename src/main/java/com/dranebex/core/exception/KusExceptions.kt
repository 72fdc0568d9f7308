package com.dranebex.core.exception

/**
 * A core call failed; the message says which and why.
 */
class KusApplicationException(message: String) : Exception(message)

/**
 * The realtime service kept denying access after every allowed re-authentication.
 */
class KusAuthorizationException(message: String) : Exception(message)

/**
 * A message was sent to a conversation that is already closed (HTTP 423).
 */
class KusConversationClosedException(message: String) : Exception(message)

/**
 * A required configuration property (for example "apiKey") is missing or unreadable.
 */
class KusMissingPropertyException(val propertyName: String?) :
    Exception("Missing required property: $propertyName")

/**
 * The SDK was used before its init.
 */
class KusNotInitializedException(message: String) : Exception(message)
