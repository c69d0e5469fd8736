/*
 * Checks how InventoryViewModel handles scans on documents picked from the stub server. It covers
 * counts and completion on a reception, refusals of unknown codes, the location-first flow of an
 * inventory count, and the folio a reception needs before it is sent. open() picks the document
 * through the repository, builds the view model and waits on a predicate from the caller until the
 * state holds what the test needs. refused() asserts a failed scan whose error contains the
 * expected text.
 */
package cl.hitch.wmslite.ui.inventory

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.logInAsSupervisor
import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.repository.ProductScanResult
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The inventory screen's view model on documents opened as the documents list opens them. */
@RunWith(RobolectricTestRunner::class)
class InventoryViewModelTest {

    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Context>() as WmsLiteApp
    private val repo: WmsLiteRepository = app.repository

    @After
    fun stop() = server.stop()

    /** Logs in, picks the document (pickDocument loads its products) and builds the screen's view model. */
    private fun open(type: String, docNum: Int, loaded: (InventoryViewState) -> Boolean): InventoryViewModel {
        runBlocking {
            repo.logInAsSupervisor()
            repo.pickDocument(repo.getDocuments(type).first { it.docNum == docNum })
        }
        val vm = InventoryViewModel.provideFactory(app, repo).create(InventoryViewModel::class.java)
        waitFor { loaded(vm.uiState.value) }
        return vm
    }

    private fun refused(result: ProductScanResult, message: String) {
        assertFalse(result.isValid)
        // The error is passed as the assertion message, so a mismatch prints the actual text.
        assertTrue(result.error, result.error.contains(message))
    }

    @Test
    fun scanningAProductOfAReceptionRaisesItsQuantityAndCompletion() {
        // Three products, and a completion state for each, must be in place before scanning.
        val vm = open("recepcion", 1001) { it.products.size == 3 && it.completionStates.size == 3 }
        // Both helpers read uiState again on each call, so they see the latest state rather than a
        // snapshot taken before the scan.
        fun drill() = vm.uiState.value.products.single { it.itemCode == "S3001" }
        fun complete() = vm.uiState.value.completionStates[drill().id]!!.isQuantityComplete

        // A barcode counts like the item code, and this one brings S3001 to 1.
        assertTrue(runBlocking { vm.processScanCode("7800000000059", null) }.isValid)
        waitFor { drill().stockRead == 1 }
        assertFalse(complete())

        // The second read brings S3001 to 2, which the completion state treats as its full
        // quantity.
        assertTrue(runBlocking { vm.processScanCode("S3001", null) }.isValid)
        waitFor { drill().stockRead == 2 && complete() }
        // Once the quantity is complete, a further read is refused.
        refused(runBlocking { vm.processScanCode("S3001", null) }, "Ya se ha completado la cantidad para este producto.")
    }

    @Test
    fun aCodeNotInAReceptionIsRefusedWithTheMessage() {
        val vm = open("recepcion", 1001) { it.products.size == 3 }
        refused(runBlocking { vm.processScanCode("A1003", null) }, "El producto no existe en el documento.")
        // Part of a product's barcode is no match
        refused(runBlocking { vm.processScanCode("780000000005", null) }, "El producto no existe en el documento.")
        // Refused codes add no product to the list.
        assertEquals(3, vm.uiState.value.products.size)
    }

    @Test
    fun aCountReadsTheLocationFirstAndLooksUpNewCodes() {
        // The count needs its locations loaded and loading finished before any scan.
        val vm = open("inventory", 6002) { it.inventoryLocations.isNotEmpty() && !it.isLoading }
        // In a count, a product scan without a location is refused.
        refused(runBlocking { vm.processScanCode("A1001", null) }, "Se requiere una ubicación para este producto.")
        // Three location refusals follow: a code unknown to the server, a malformed one, and one
        // that exists but is not assigned to this count.
        refused(runBlocking { vm.processLocationScanCode("02-Z99", null) }, "La ubicacion no se encuentra registrada en SAP")
        refused(runBlocking { vm.processLocationScanCode("-01", null) }, "La ubicacion no tiene un formato valido")
        refused(runBlocking { vm.processScanCodeWithLocation("A1001", "01-A01", null) }, "La ubicación no corresponde a las asignadas para el inventario.")

        // 02-DESP is accepted, and a product scanned with it is counted at least once.
        assertTrue(runBlocking { vm.processLocationScanCode("02-DESP", null) }.isValid)
        assertTrue(runBlocking { vm.processScanCodeWithLocation("A1001", "02-DESP", null) }.isValid)
        waitFor { vm.uiState.value.products.any { it.itemCode == "A1001" && it.stockRead >= 1 } }
        // A code the server doesn't know is refused with the server's message
        refused(runBlocking { vm.processScanCodeWithLocation("ZZ404", "02-DESP", null) }, "Producto no encontrado: ZZ404")
    }

    @Test
    fun aReceptionIsSentOnlyWithItsFolio() {
        val vm = open("recepcion", 1001) { it.products.isNotEmpty() }
        var sent = 0
        // sendDocumentIfAllowed calls the block only when sending is allowed, and sent counts
        // those calls.
        runBlocking { sendDocumentIfAllowed(vm) { sent++ } }
        assertEquals(0, sent)
        // Without a folio the send is blocked, and the reason is put in error.
        assertEquals("Debes ingresar el folio de la recepcion", vm.uiState.value.error)

        vm.setReceptionFolio("33", "1234")
        // getReceptionFolio returns the two values in the order they were set.
        assertEquals(Pair<String?, String?>("33", "1234"), vm.getReceptionFolio())
        runBlocking { sendDocumentIfAllowed(vm) { sent++ } }
        assertEquals(1, sent)
    }
}
