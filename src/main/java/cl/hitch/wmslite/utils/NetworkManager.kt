/*
 * Reports whether the active network claims internet capability, answering false when the
 * connectivity service or network is missing.
 */
package cl.hitch.wmslite.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import androidx.core.content.ContextCompat

class NetworkManager(context: Context) {
    private val manager = ContextCompat.getSystemService(
        context,
        ConnectivityManager::class.java
    )

    fun checkForActiveNetwork(): Boolean {
        val network = manager?.activeNetwork
        // A null network yields null capabilities rather than an exception.
        val capabilities = manager?.getNetworkCapabilities(network)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    }
}
