package cl.hitch.wmslite.ui.home

import android.content.Context

/**
 * The app's wrapper over the device's camera code scanner: startScan hands the read code to
 * onResult. scanner is the device part; this host has no camera, so by default it reads nothing,
 * and a test (or the stand-in in stubs/) sets it.
 */
object BarcodeScanner {
    var scanner: (Context, (String) -> Unit) -> Unit = { _, _ -> }

    fun startScan(context: Context, onResult: (String) -> Unit) {
        scanner(context, onResult)
    }
}
