package com.dranebex.core.models.chat

/**
 * A customer's phone number.
 */
data class KusPhone(val phone: String)
