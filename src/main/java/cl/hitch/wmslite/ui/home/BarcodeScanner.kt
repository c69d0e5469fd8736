package cl.hitch.wmslite.ui.home

import android.content.Context
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

/**
 * The app's wrapper over the device's camera code scanner: startScan hands the read code to
 * onResult; a cancel or a failure hands on nothing. scanner is the device part (Play services'
 * code scanner); a host without a camera sets it to a stand-in (stubs/StubBarcodeScanner).
 */
object BarcodeScanner {
    var scanner: (Context, (String) -> Unit) -> Unit = { context, onResult ->
        GmsBarcodeScanning.getClient(context).startScan()
            .addOnSuccessListener { barcode -> barcode.rawValue?.let(onResult) }
    }

    fun startScan(context: Context, onResult: (String) -> Unit) {
        scanner(context, onResult)
    }
}
