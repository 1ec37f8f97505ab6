/*
 * Tracks whether the device has internet access and calls onReconnect when it goes from offline to
 * online. The flag starts from a one-off check; then the ConnectivityManager callback registered
 * by start keeps it current until stop unregisters it. No change is seen before start, and the
 * volatile flag lets other threads read it.
 */
package com.taldavia.nexus

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

class NetworkMonitor(
    context: Context,
    private val onReconnect: () -> Unit
) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Volatile
    private var isOnline: Boolean = checkConnectivity()

    private var callback: ConnectivityManager.NetworkCallback? = null

    /**
     * On API 23 and above, online means the active network reports the INTERNET capability, and a
     * missing network or capabilities gives false; older levels use the deprecated connected flag.
     */
    private fun checkConnectivity(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION")
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }
    }

    fun isOnline(): Boolean = isOnline

    fun start() {
        // API 24 and above register a default network callback. Lower levels register a request for internet
        // capability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Reading the old value first means two onAvailable calls in a row while
                    // offline fire onReconnect only once.
                    val wasOffline = !isOnline()
                    isOnline = true
                    if (wasOffline) {
                        onReconnect()
                    }
                }

                override fun onLost(network: Network) {
                    // Losing one network need not mean offline, so the state is rechecked rather
                    // than set to false.
                    isOnline = checkConnectivity()
                }
            }
            callback = networkCallback
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    val wasOffline = !isOnline()
                    isOnline = true
                    if (wasOffline) {
                        onReconnect()
                    }
                }

                override fun onLost(network: Network) {
                    isOnline = checkConnectivity()
                }
            }
            callback = networkCallback
            connectivityManager.registerNetworkCallback(request, networkCallback)
        }
    }

    fun stop() {
        // With no registered callback this does nothing, and clearing callback makes a second stop
        // a no-op.
        callback?.let {
            connectivityManager.unregisterNetworkCallback(it)
        }
        callback = null
    }
}
