/*
 * Provides the error-description fragments that KontomanagerWebViewClient matches to decide
 * whether to show the error page, and the connectivity check it runs before handling each
 * overridden navigation.
 */
@file:JvmName("KontomanagerWebViewClientKt")

package at.rallevex.android.kontomanager.ui

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Matched as a substring of the error description. It suppresses the error page only for failing
 * URLs outside the base domain.
 */
internal const val WEBVIEW_ERROR_ADDRESS_UNREACHABLE = "net::ERR_ADDRESS_UNREACHABLE" // no connection
internal const val WEBVIEW_ERROR_BLOCKED_BY_ORB = "net::ERR_BLOCKED_BY_ORB"
internal const val WEBVIEW_ERROR_CACHE_MISSING = "ERR_CACHE_MISS" // not available in cache
internal const val WEBVIEW_ERROR_FAILED = "net::ERR_FAILED"

/**
 * Checks if the network is available.
 *
 * @receiver The activity to get the ConnectivityManager.
 * @return Boolean - Whether the network is available or not.
 */
internal fun Activity.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network, or no capabilities for it, the check reports false.
    val network = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

    // Only transport types are checked, so any of the listed transports counts as available,
    // whatever the network's other capabilities.
    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> true
        else -> false
    }
}
