/*
 * Drives DocumentsViewModel and WarehousesSelectionViewModel against the stub server. It checks
 * which documents each type lists, that picking one makes it current and loads its products, and
 * that free transfers, entradas and salidas made in the app are stored and listed under their
 * type. Each test starts from a supervisor login in login(), and stop() shuts the server and
 * empties the shared database. The documents helper runs the load to the end before reading the
 * state, so assertions see the finished result.
 */
package cl.hitch.wmslite.ui.documents

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.data.WmsLiteDatabase
import cl.hitch.wmslite.logInAsSupervisor
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.ui.warehouses_selection.WarehousesSelectionViewModel
import cl.hitch.wmslite.waitFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Document lists and the documents they open, through the view models, the app's repository and the replacement server. */
@RunWith(RobolectricTestRunner::class)
class DocumentsTest {

    /**
     * A new server is started for each test instance, since JUnit builds one instance per test
     * method, and stop() shuts it.
     */
    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repository: WmsLiteRepository = (app as WmsLiteApp).repository

    @Before
    fun login() = runBlocking {
        repository.logInAsSupervisor()
        // runBlocking returns its last expression, so this Unit keeps login() a void method, which
        // JUnit requires of @Before methods.
        Unit
    }

    /** The database instance is static: the documents stored here are cleared for the other test classes. */
    @After
    fun stop() {
        server.stop()
        // Room refuses clearAllTables on the main thread, so it runs on Dispatchers.IO, and
        // runBlocking waits for it before the next test starts.
        runBlocking(Dispatchers.IO) { WmsLiteDatabase.getInstance(app).clearAllTables() }
    }

    /**
     * Builds a view model for the type, runs getDocuments to completion inside runBlocking and
     * returns the resulting uiState.
     */
    private fun documents(type: String) = DocumentsViewModel(app, repository, type).also { runBlocking { it.getDocuments() } }.uiState

    @Test
    fun receptionListsTheSeededPurchaseOrdersOnly() {
        val state = documents("recepcion")
        assertNull(state.error)
        val docs = state.documents!!
        // containsAll rather than equality, so other receptions in the list don't fail the test.
        assertTrue(docs.map { it.docNum }.containsAll(listOf(1001, 1002)))
        assertTrue(docs.all { it.type == "recepcion" })
        assertTrue(docs.none { it.docNum == 4101 })
    }

    @Test
    fun aTypeWithNoPendingDocumentsGivesTheEmptyMessage() {
        val state = documents("picking_ot")
        // With nothing pending, the list stays null rather than empty and the message goes to
        // error instead.
        assertNull(state.documents)
        assertEquals("No se encontraron documentos pendientes", state.error)
    }

    @Test
    fun pickingADocumentMakesItCurrentAndLoadsItsProducts() {
        val viewModel = DocumentsViewModel(app, repository, "recepcion")
        runBlocking {
            viewModel.getDocuments()
            viewModel.pickDocument(viewModel.uiState.documents!!.first { it.docNum == 1001 })
        }
        val current = repository.getCurrentDocument()
        assertEquals(1001, current.docNum)
        // current is the flag set on the picked document, and 1 marks it as the open one.
        assertEquals(1, current.current)
        // Products arrive asynchronously after the pick, so the test polls before comparing item
        // codes.
        waitFor { repository.productRepository.products.value.isNotEmpty() }
        assertEquals(setOf("A1001", "B2001", "S3001"), repository.productRepository.products.value.map { it.itemCode }.toSet())
    }

    @Test
    fun confirmingTheWarehousesStoresAFreeTransfer() {
        // orEmpty covers the null list that a type with no documents gives, so with no stored
        // transfers before is 0 and the count afterwards must be 1.
        val before = documents("_transferencia_").documents.orEmpty().size
        val viewModel = WarehousesSelectionViewModel.provideFactory(app, repository).create(WarehousesSelectionViewModel::class.java)
        // The view model loads the warehouse list on its own, so origin and target are set only
        // once the list has arrived.
        waitFor { viewModel.uiState.warehouses != null }
        viewModel.setWarehouseOrigin("01")
        viewModel.setWarehouseTarget("02")
        runBlocking { viewModel.finishSelection() }

        val transfers = documents("_transferencia_").documents!!
        assertEquals(before + 1, transfers.size)
        assertTrue(transfers.all { it.type == "_transferencia_" })
        assertTrue(transfers.any { it.initialWarehouse == "01" && it.targetWarehouse == "02" })
    }

    @Test
    fun aNewEntradaOrSalidaIsStoredUnderItsTypeAndOpened() {
        runBlocking {
            // addInventoryInOrOut both stores the new document and opens it, so the current
            // document right after is the one just made.
            DocumentsViewModel(app, repository, "entrada").addInventoryInOrOut("Ajuste de entrada")
            assertEquals("entrada", repository.getCurrentDocument().type)
            DocumentsViewModel(app, repository, "salida").addInventoryInOrOut("Merma")
            assertEquals("Merma", repository.getCurrentDocument().name)
        }
        assertTrue(documents("entrada").documents!!.any { it.type == "entrada" && it.name == "Ajuste de entrada" })
        val salidas = documents("salida").documents!!
        assertTrue(salidas.all { it.type == "salida" } && salidas.any { it.name == "Merma" })
    }
}
