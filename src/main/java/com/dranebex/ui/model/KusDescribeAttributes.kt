package com.dranebex.ui.model

import java.io.Serializable

/**
 * The attributes to describe a new conversation with; Serializable, so it travels in a Bundle.
 */
data class KusDescribeAttributes(val attributes: HashMap<String, Any?>) : Serializable
