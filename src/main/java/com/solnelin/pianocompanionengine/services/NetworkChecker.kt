/*
 * Reports whether the device has an active network over WiFi, cellular or ethernet, as a Condition
 * and through isConnected. On Android M and later it inspects the active network's capabilities,
 * and on older versions it checks the type of the deprecated NetworkInfo. The companion keeps one
 * shared instance, built on first request from the application context.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class NetworkChecker(private var context: Context) : Condition {
    override fun isSatisfied(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetwork and getNetworkCapabilities need API 23, so older devices take the other
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork == null) {
                return false
            }
            
            // Only the transport type is checked, so a network on any other transport reports
            // false.
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            if (capabilities == null) {
                return false
            }
            
            // Check for WiFi, cellular or ethernet connection
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                   capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                   capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } else {
            // Fallback for older Android versions
            @Suppress("DEPRECATION")
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // A null NetworkInfo means no active network, so the result is false.
            return if (activeNetworkInfo != null) {
                @Suppress("DEPRECATION")
                activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE ||
                       activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI ||
                       activeNetworkInfo.type == ConnectivityManager.TYPE_ETHERNET
            } else {
                false
            }
        }
    }

    /** Whether the device has a usable connection; the name callers use for [isSatisfied]. */
    fun isConnected(): Boolean = isSatisfied()

    companion object {
        private var instance: NetworkChecker? = null
        
        // Synchronized so that concurrent first calls create only one instance. The first call
        // must pass a non-null context or !! throws, and later calls ignore the argument. Only the
        // application context is stored, so no Activity is held in the static field.
        @Synchronized
        fun getInstance(context: Context?): NetworkChecker {
            if (instance == null) {
                // Keep only the application context
                val applicationContext = context!!.applicationContext
                instance = NetworkChecker(applicationContext)
            }
            return instance!!
        }
    }
}
