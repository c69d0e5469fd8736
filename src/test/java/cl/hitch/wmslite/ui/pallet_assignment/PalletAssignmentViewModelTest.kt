/*
 * Tests that PalletAssignmentViewModel builds pallets for a reception's read batches and that
 * savePallets stores them in Room. The helper read logs in, picks the reception by docNum, waits
 * for products, reads a code a number of times, and only then creates the view model. It then
 * waits until a product shows that stockRead. Each pallet goes through the same order:
 * toggleProductSelection, then either openNewPalletDialog or a scanned pallet code to start
 * palletizingSession, then a quantity set on the item, then finalizePalletizing. Pallets stay in
 * the view model until savePallets writes them.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.data.WmsLiteDatabase
import cl.hitch.wmslite.logInAsSupervisor
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.waitFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Palletizing a reception's batches through the view model, the app's repository, Room and the replacement server. */
@RunWith(RobolectricTestRunner::class)
class PalletAssignmentViewModelTest {

    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Application>() as WmsLiteApp
    private val repository = app.repository

    @After
    fun stop() = server.stop()

    /** Opens the reception, reads the code [times] times and builds the pallet screen's view model on it. */
    private fun read(docNum: Int, code: String, times: Int): PalletAssignmentViewModel {
        runBlocking {
            repository.logInAsSupervisor()
            repository.pickDocument(repository.getDocuments("recepcion").first { it.docNum == docNum })
        }
        // Products appear after pickDocument returns, so reads before this could find nothing.
        waitFor { repository.productRepository.getProducts().isNotEmpty() }
        // Each read must succeed; three reads of the code give stockRead 3.
        runBlocking { repeat(times) { assertTrue(repository.productRepository.processUserInput(code).isValid) } }
        // Built after the reads so that its state starts from them, then polled until the count
        // shows.
        val viewModel = PalletAssignmentViewModel(app, repository)
        waitFor { viewModel.uiState.value.products.any { it.stockRead == times } }
        return viewModel
    }

    @Test
    fun palletizedBatchesAreStoredOnTheProduct() {
        val viewModel = read(1001, "7800000000011", 3)
        val products = repository.productRepository
        // The first batch of the first line of A1001.
        val batch = viewModel.uiState.value.products.first { it.itemCode == "A1001" }.lines.first().batchSeries.first()

        // "Pendientes": select the batch, then a new pallet at a scanned location with 2 units.
        viewModel.toggleProductSelection(batch.id)
        viewModel.openNewPalletDialog()
        // The scanned location is checked before the new pallet is placed there.
        assertTrue(runBlocking { viewModel.processLocationScanCode("01-A02", null) }.isValid)
        var session = viewModel.uiState.value.palletizingSession!!
        // The third element of the item triple is a mutable state holding the quantity text: 2 of
        // the 3 units read.
        session.itemsToPalletize.single().third.value = "2"
        // A new pallet is given its location and warehouse, here "01-A02" and "01".
        viewModel.finalizePalletizing(session, "01-A02", "01")

        // The remaining unit goes to an existing pallet found by its code.
        viewModel.toggleProductSelection(batch.id)
        // Scanning an existing pallet's code starts a session for that pallet, so the finalize
        // below passes no location or warehouse.
        assertTrue(runBlocking { viewModel.processScanCode("PAL-00002", null) }.isValid)
        session = viewModel.uiState.value.palletizingSession!!
        session.itemsToPalletize.single().third.value = "1"
        viewModel.finalizePalletizing(session, null, null)

        // "Finalizar Recepción" stores the pallets on the product.
        runBlocking { viewModel.savePallets() }
        val product = products.getProducts().first { it.itemCode == "A1001" }
        val stored = runBlocking { withContext(Dispatchers.IO) { WmsLiteDatabase.getInstance(app).productDao().getProductPallets(product.id) } }
        // New pallets get a generated "PALLET-" code, so they are matched by location. Expected:
        // the existing PAL-00002 with 1 unit and the new pallet at 01-A02 with 2, adding up to the
        // 3 units read.
        assertEquals(setOf("PAL-00002" to 1, "01-A02" to 2), stored.map { (if (it.palletCode!!.startsWith("PALLET-")) it.location else it.palletCode) to it.palletQuantity }.toSet())
        assertTrue(stored.all { it.batchSerieNumber == null && it.warehouse != null })

        // Reading the product again after palletizing keeps its pallets.
        val rescan = runBlocking { products.processUserInput("7800000000011") }
        assertTrue(rescan.error, rescan.isValid)
        // Still the same 2 pallets after the rescan.
        assertEquals(2, runBlocking { withContext(Dispatchers.IO) { WmsLiteDatabase.getInstance(app).productDao().getProductPallets(product.id) } }.size)
    }

    @Test
    fun twoNewPalletsOfADocumentWithAnEightDigitNumberGetTheirOwnCodes() {
        // The document number has eight digits, and the code A1002 is read twice.
        val viewModel = read(10000003, "A1002", 2)
        val batch = viewModel.uiState.value.products.single().lines.first().batchSeries.first()

        // Each round makes one new pallet of 1 unit, at a different location.
        listOf("01-A01", "01-A02").forEach { location ->
            viewModel.toggleProductSelection(batch.id)
            viewModel.openNewPalletDialog()
            val session = viewModel.uiState.value.palletizingSession!!
            session.itemsToPalletize.single().third.value = "1"
            viewModel.finalizePalletizing(session, location, "01")
        }
        val codes = viewModel.uiState.value.products.single().pallets.map { it.palletCode }
        assertEquals(2, codes.size)
        // The set removes duplicates, so a size of 2 means the two codes differ.
        assertEquals(2, codes.toSet().size)
    }
}
