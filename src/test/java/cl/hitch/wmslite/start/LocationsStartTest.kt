package cl.hitch.wmslite.start

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From home to a document's locations and pallets: a transfer's origin and destination bins, a reception's pallet. */
@RunWith(RobolectricTestRunner::class)
class LocationsStartTest {

    private val app = AppHost()

    @After
    fun stop() = app.stop()

    /** Types a code in the open scanner sheet and waits until the sheet has taken it and closed. */
    private fun scan(code: String) {
        app.type("Codigo", code)
        app.waitGone("Drag handle")
    }

    /** In the open document, reads a product's barcode once with the scanner sheet, then closes the sheet. */
    private fun readOnce(barcode: String) {
        app.clickBottomIcon(1) // bottom bar: menu, scanner, keyboard
        app.type("Codigo", barcode)
        app.waitFor("LEIDO: 1")
        app.click("Close sheet") // a tap outside the sheet
        app.waitGone("Drag handle")
    }

    /** Opens the document's menu (bottom bar: menu, scanner, keyboard). */
    private fun openMenu() = app.clickBottomIcon(0)

    @Test
    fun aTransferBatchGetsAnOriginAndADestinationBinAndGuardarStoresThem() {
        app.start().logIn()
        app.scrollTo("Transferencias")
        app.click("Transferencias")
        app.click("Transferencia con solicitud")
        app.click("Numero 4101")
        app.waitFor("Transferencia N° 4101")
        readOnce("7800000000011") // A1001, 01 -> 02

        openMenu()
        app.click("Asignar ubicación destino")
        app.waitFor("Asignado: 0 / 1")
        app.waitGone("LEIDO: 1") // the inventory has left
        app.click("A1001")
        app.click("Escanear", 0) // origin
        scan("01-A01")
        app.click("Escanear") // destination
        scan("02-C01")
        app.type("Cantidad (Máx", "1")
        app.click("Añadir")
        app.waitFor("Asignado: 1 / 1")
        app.click("Guardar")

        app.waitFor("Transferencia N° 4101")
        val product = app.repository.productRepository.getProducts().first { it.itemCode == "A1001" }
        val locations = product.lines.flatMap { it.batchSeries }.flatMap { it.locations }
        assertTrue(locations.map { Triple(it.location, it.locationQuantity, it.locationType) }
            .containsAll(listOf(Triple("01-A01", 1, "FROM"), Triple("02-C01", 1, "TO"))))
    }

    @Test
    fun aReceivedBatchGoesOnAnExistingPalletAndFinalizarStoresIt() {
        app.start().logIn()
        app.click("Recepción")
        app.click("Recepcion pedido")
        app.click("Numero 1001")
        app.waitFor("Recepcion N° 1001")
        readOnce("7800000000011") // A1001

        openMenu()
        app.click("Asignar números de serie") // the item that opens pallet assignment
        app.click("Seleccionar item")
        app.click("Buscar Pallet")
        app.click("Escaner")
        scan("PAL-00002")
        app.waitFor("Agregar a Pallet PAL-00002")
        app.type("Cantidad", "1")
        app.click("Confirmar")
        app.click("Completados")
        app.click("Finalizar Recepción")

        app.waitFor("Recepcion N° 1001")
        val product = app.repository.productRepository.getProducts().first { it.itemCode == "A1001" }
        assertEquals(listOf("PAL-00002" to 1), product.pallets.map { it.palletCode to it.palletQuantity })
    }
}
