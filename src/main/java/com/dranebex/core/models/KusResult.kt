package com.dranebex.core.models

/**
 * The outcome of every core call: errors are returned, not thrown. Loading is the state before an
 * outcome exists.
 */
sealed class KusResult<out T> {
    data class Success<out T>(val data: T) : KusResult<T>()

    data class Error(val exception: Exception) : KusResult<Nothing>()

    object Loading : KusResult<Nothing>()

    /**
     * The data of a Success; null for Error and Loading.
     */
    val dataOrNull: T?
        get() = (this as? Success)?.data
}
