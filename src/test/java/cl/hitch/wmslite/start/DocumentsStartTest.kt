/*
 * Runs MainActivity on AppHost against the stub server through the reception flow for purchase
 * orders. Opening a document shows its products; a scanned item is counted and the document is
 * sent. A typed quantity above what the line requires is refused.
 */
package cl.hitch.wmslite.start

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Documents from the start: open a module and a document, scan a product, send. */
@RunWith(RobolectricTestRunner::class)
class DocumentsStartTest {

    private val app = AppHost()

    @After
    fun stop() = app.stop()

    /**
     * Waiting for order 1002 first makes sure the list has loaded before 1001 is tapped.
     */
    private fun openPurchaseOrder() {
        app.start().logIn()
        app.click("Recepción")
        app.click("Recepcion pedido")
        app.waitFor("Numero 1002")
        app.click("Numero 1001")
    }

    @Test
    fun aModuleListsItsDocumentsAndOneOpensWithItsProducts() {
        openPurchaseOrder()
        app.waitFor("Recepcion N° 1001")
        app.waitFor("Tornillo hexagonal")
        assertTrue(app.has("CANTIDAD: 50"))
    }

    @Test
    fun aScannedProductIsCountedAndTheDocumentIsSent() {
        openPurchaseOrder()
        // Icon 1 of the bottom bar opens the scanner sheet and icon 0 opens the document's menu.
        app.clickBottomIcon(1)
        app.typeInField(0, "A1001")
        app.waitFor("LEIDO: 1")
        app.click("Close sheet")
        app.clickBottomIcon(0)
        app.click("Asignar número folio")
        app.typeInField(0, "33")
        app.typeInField(1, "123")
        app.click("Confirmar")
        app.clickBottomIcon(0)
        app.click("Enviar documento")
        app.waitFor("numero(s): 9001")
        app.click("Ir al inicio")
        app.waitFor("Módulos disponibles")
    }

    @Test
    fun aTappedProductsQuantityIsSetAndOneOverTheDocumentIsRefused() {
        app.start().logIn()
        app.click("Recepción")
        app.click("Recepcion pedido")
        app.click("Numero 1002")
        app.click("Tuerca")
        app.typeInField(0, "7")
        app.click("Guardar Cantidad")
        app.waitFor("Cantidad actualizada!")
        // The first message must be gone before 99 is entered, or the final check could still see
        // it.
        app.waitGone("Cantidad actualizada!")
        app.typeInField(0, "99")
        app.click("Guardar Cantidad")
        app.waitFor("La cantidad (99) es mayor a la requerida (40).")
        assertTrue(!app.has("Cantidad actualizada!"))
    }
}
