package com.dranebex.core.models

/**
 * A JSON:API document holding one resource.
 */
data class KusObjectBaseModel(val data: KusModel? = null)
