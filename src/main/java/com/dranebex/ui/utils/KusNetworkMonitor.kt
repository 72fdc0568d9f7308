package com.dranebex.ui.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Watches the device's default network: observeNetworkState gives true while connected.
 */
class KusNetworkMonitor internal constructor(context: Context) {
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    private val networkState = MutableLiveData(
        connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    )
    private var wasDisconnected = false

    init {
        connectivityManager?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = networkState.postValue(true)

            override fun onLost(network: Network) {
                wasDisconnected = true
                networkState.postValue(false)
            }
        })
    }

    fun observeNetworkState(): LiveData<Boolean> = networkState

    /**
     * True for a connected state once the connection was lost before: the screens then fetch
     * again what failed while offline.
     */
    fun shouldReconnect(isConnected: Boolean): Boolean = isConnected && wasDisconnected
}
