// Stands in for the device's camera code scanner (camera and Play services are not on this host),
// so a run here can hand BarcodeScanner a code: set pendingCode, install(), then tap the scan icon.
package cl.hitch.wmslite.stubs

import cl.hitch.wmslite.ui.home.BarcodeScanner

object StubBarcodeScanner {
    /** The code the next scan reads; null reads nothing. */
    var pendingCode: String? = null

    fun install() {
        BarcodeScanner.scanner = { _, onResult -> pendingCode?.let(onResult) }
    }
}
