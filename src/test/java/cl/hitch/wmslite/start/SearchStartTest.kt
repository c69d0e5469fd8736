/*
 * Starts from home on a tall screen, searches item A1001 in the stock and audit modules, and opens
 * warehouse 01 to see its bins or its movements. A third test feeds a code to the stub barcode
 * scanner for home's Scan icon.
 */
package cl.hitch.wmslite.start

import cl.hitch.wmslite.stubs.StubBarcodeScanner
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search, audit and stock from the start. */
@RunWith(RobolectricTestRunner::class)
// A phone tall enough that home shows every module
@Config(qualifiers = "w411dp-h914dp")
class SearchStartTest {

    private val app = AppHost()

    @After
    fun stop() = app.stop()

    /**
     * The code is typed into the first text field of the window opened last.
     */
    private fun search(module: String, code: String) {
        app.start().logIn()
        app.click(module)
        app.click("Activar lector")
        app.typeInField(0, code)
        app.waitFor("Código: A1001")
    }

    @Test
    fun stockShowsAnItemsLocationsInAWarehouse() {
        search("Stock", "A1001")
        app.click("Bodega: 01")
        app.waitFor("Ubicación: 01-A01")
        assertTrue(app.has("Stock: 120"))
    }

    @Test
    fun auditShowsAnItemsMovements() {
        search("Auditoria", "A1001")
        app.click("Bodega: 01")
        app.waitFor("Documento: 8001")
        assertTrue(app.has("Saldo: 150"))
    }

    @Test
    fun homesScanIconSearchesTheReadCode() {
        // The code is set and the stub installed before the app starts.
        StubBarcodeScanner.pendingCode = "7800000000011"
        StubBarcodeScanner.install()
        app.start().logIn()
        app.click("Scan")
        app.waitFor("Código: A1001")
    }
}
