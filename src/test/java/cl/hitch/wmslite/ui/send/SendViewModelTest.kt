/*
 * Drives SendViewModel end to end against a fresh stub server for each test. Each test opens a
 * document through the app's repository, scans items and sets quantities through
 * productRepository, then builds the view model and waits until it stops loading. The tests check
 * its error or success text and whether the document is still pending. The cases are a reception,
 * a reservation, a free transfer that fails on stock and is then sent again, and an inventory
 * count whose quantities are read back from the server's private state.
 */
package cl.hitch.wmslite.ui.send

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.logInAsSupervisor
import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.repository.ProductScanResult
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.stubs.Seed
import cl.hitch.wmslite.stubs.WmsStubServer
import cl.hitch.wmslite.waitFor
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sending through SendViewModel and the app's repository to the replacement server in stubs/. */
@RunWith(RobolectricTestRunner::class)
class SendViewModelTest {

    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Context>() as WmsLiteApp
    private val repo: WmsLiteRepository = app.repository

    @After
    fun stop() = server.stop()

    /** Logs in and opens the document as the documents screen does; waits for its products. */
    private fun open(type: String, pick: (List<DocumentItem>) -> DocumentItem, loaded: () -> Boolean) = runBlocking {
        // Login comes first because the documents are fetched from the server with that session.
        repo.logInAsSupervisor()
        // first throws NoSuchElementException if no pending document of the type matches, which
        // fails the test before anything is sent.
        repo.pickDocument(pick(repo.getDocuments(type)))
        // The ready condition depends on the document type: products for receptions and
        // reservations, warehouses for transfers, count locations for inventories.
        waitFor(loaded)
    }

    /**
     * The result's error text becomes the assertion message, so a refused scan shows why it
     * failed.
     */
    private fun ok(result: ProductScanResult) = assertTrue(result.error, result.isValid)

    private fun send(): SendViewModel {
        // The tests read the outcome right after this wait without calling sendDocument, so
        // building the view model and letting it finish loading counts as one send attempt.
        val vm = SendViewModel.provideFactory(app, repo).create(SendViewModel::class.java)
        waitFor { !vm.uiState.isLoading }
        return vm
    }

    @Test
    fun aReceptionSentWithItsFolioReturnsTheServersNumberAndLeavesThePendingList() {
        open("recepcion", { docs -> docs.first { it.docNum == 1002 } }) { repo.productRepository.getProducts().isNotEmpty() }
        val products = repo.productRepository
        runBlocking {
            ok(products.processUserInput("A1002"))
            ok(products.changeProductQuantity(products.selectedProduct.value!!, 40, null))
        }
        // Both preference entries are written after the quantity is set and before send() builds
        // the view model that reads them.
        repo.putInPreferences("102/code", "33")
        repo.putInPreferences("102/folio", "1234")

        val state = send().uiState
        assertNull(state.error)
        assertEquals("Se han registrado los documento(s) en SAP con numero(s): 9001", state.success)
        // A successful send removes the document from the pending list, so docNum 1002 no longer
        // appears.
        assertFalse(runBlocking { repo.getDocuments("recepcion") }.any { it.docNum == 1002 })
    }

    @Test
    fun aReservationWithoutFolioIsNotSentAndStaysPending() {
        open("reservacion", { docs -> docs.first { it.docNum == 2001 } }) { repo.productRepository.getProducts().isNotEmpty() }
        runBlocking { ok(repo.productRepository.processUserInput("A1003")) }

        val state = send().uiState
        // This test writes no preference entries before sending, unlike the reception test.
        assertEquals("Error desconocido", state.error)
        assertNull(state.success)
        assertTrue(runBlocking { repo.getDocuments("reservacion") }.any { it.docNum == 2001 })
    }

    @Test
    fun aTransferWithInsufficientStockShowsTheErrorKeepsTheDocumentAndRetrySendsAgain() {
        // A free transfer as warehouses_selection adds it: from 03 (25 of A1001) to 01
        val transfer = DocumentItem(UUID.randomUUID().toString(), 0, 0, "_transferencia_", "", "", "2025-06-10", "03", "01", 0, 0, "", "", "")
        // The transfer is added before open so that pick can find it by its random id.
        runBlocking { repo.addTransfer(transfer) }
        open("_transferencia_", { docs -> docs.first { it.id == transfer.id } }) { repo.productRepository.allWarehouses.isNotEmpty() }
        Thread.sleep(300) // the (empty) local products are set right after the warehouses
        val products = repo.productRepository
        runBlocking {
            ok(products.processUserInput("A1001"))
            ok(products.changeProductQuantity(products.selectedProduct.value!!, 30, null))
        }

        val vm = send()
        assertTrue(vm.uiState.error!!, vm.uiState.error!!.contains("ERROR") && vm.uiState.error!!.contains("stock insuficiente"))
        // After the refusal the screen cannot finish, and the transfer stays pending for a retry.
        assertFalse(vm.uiState.canFinish)
        assertTrue(runBlocking { repo.getDocuments("_transferencia_") }.any { it.id == transfer.id })

        runBlocking {
            // single() requires exactly one scanned product; 25 matches the stock in 03 that the
            // 30 above exceeded.
            products.changeProductQuantity(products.getProducts().single(), 25, null)
            vm.sendDocument()
        }
        // Getting 9001 again after the refused attempt shows the failure used up no document
        // number on this test's server.
        assertEquals("Se han registrado los documento(s) en SAP con numero(s): 9001", vm.uiState.success)
        assertFalse(runBlocking { repo.getDocuments("_transferencia_") }.any { it.id == transfer.id })
    }

    @Test
    fun aCountsQuantitiesReachTheServer() {
        open("inventory", { docs -> docs.first { it.docNum == 6001 } }) { repo.productRepository.inventoryLocations.value.isNotEmpty() }
        val products = repo.productRepository
        runBlocking {
            // The location passed here ties the scan to bin 01-A01 of the count.
            ok(products.processUserInput("A1001", "01-A01"))
            ok(products.changeProductQuantity(products.selectedProduct.value!!, 7, "01-A01"))
        }

        val state = send().uiState
        assertEquals("Se ha actualizado el recuento de inventario con numero 6001 correctamente en SAP", state.success)
        // This reads the private field "state" by reflection, so renaming that field breaks the
        // test with NoSuchFieldException.
        val seed = WmsStubServer::class.java.getDeclaredField("state").apply { isAccessible = true }.get(server) as Seed
        // The count is looked up by docEntry 601, while the screen picked it by docNum 6001.
        val counted = seed.data.getValue("DEMO").inventoryCounts.first { it.docEntry == 601 }.counted
        assertEquals(listOf("A1001" to 7), counted.map { it.itemCode to it.quantity })
        // Only the location 01-A01 was given, yet the recorded line carries warehouse 01.
        assertEquals("01", counted.single().warehouse)
    }
}
