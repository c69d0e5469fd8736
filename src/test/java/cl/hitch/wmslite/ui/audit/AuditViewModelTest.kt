/*
 * Tests AuditViewModel with the app's own repository, which logs in on the stub server when each
 * test instance is built. The item comes from the repository's selection, made through
 * SearchViewModel or setSearchItem before the view model is created. loaded() then runs the main
 * looper until the load ends. The tests cover the transfer's rows, the warehouse and date filters,
 * a failed load, and the warehouse filter on the screen.
 */
package cl.hitch.wmslite.ui.audit

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.ui.search.SearchViewModel
import java.text.SimpleDateFormat
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An item's movements (getstockaudit) and their filters, after selecting it in the search. */
@RunWith(RobolectricTestRunner::class)
class AuditViewModelTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Initialised before repository, so the login in its initialiser reaches this server.
     */
    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repository = (app as WmsLiteApp).repository.also {
        it.setCompany(Company("DEMO", "Demo"))
        runBlocking { it.login("11111111-1", "1234") }
    }

    @After
    fun stop() = server.stop()

    /**
     * Gives up after 5 s and returns the state as it is, so a load that never ends fails on the
     * assertions.
     */
    private fun loaded(viewModel: AuditViewModel): AuditViewState {
        val end = System.currentTimeMillis() + 5000
        while (viewModel.uiState.isLoading && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return viewModel.uiState
    }

    @Test
    fun theSeededTransferShowsItsOutAndInRowsAndTheFiltersNarrowThem() {
        val search = SearchViewModel(app, repository, "audit")
        runBlocking { search.processScanCode("TOR-14", null) }
        search.selectSearchItem(search.uiState.results!!.first())

        val viewModel = AuditViewModel(app, repository)
        val transfer = loaded(viewModel).items!!.filter { it.docNum == "8002" }
        // Transfer 8002 is two rows, 25 out of 01 and 25 into 03. Summing outQty and inQty gives
        // 25 for each row, whichever side holds the amount.
        assertEquals(listOf("01" to 25, "03" to 25), transfer.map { it.warehouse to (it.outQty!! + it.inQty!!) })
        assertEquals(25, transfer.single { it.warehouse == "01" }.outQty)
        assertEquals(25, transfer.single { it.warehouse == "03" }.inQty)
        assertEquals("15/05/2025", transfer.first().createDate)
        assertEquals(listOf("01", "03"), viewModel.uiState.availableWarehouses)

        // With warehouse 03 only the transfer's incoming row is left.
        viewModel.applyWarehouseFilter("03")
        assertEquals(listOf("03"), viewModel.uiState.items!!.map { it.warehouse })

        val day = SimpleDateFormat("yyyy-MM-dd")
        // Filters are cleared first so the warehouse filter does not also narrow the date result.
        // The range 10 to 15 May keeps both rows of 8002, and the third row falls outside it.
        viewModel.clearFilters()
        viewModel.applyDateFilter(day.parse("2025-05-10")!!, day.parse("2025-05-15")!!)
        assertEquals(listOf("8002", "8002"), viewModel.uiState.items!!.map { it.docNum })
        viewModel.clearFilters()
        assertEquals(3, viewModel.uiState.items!!.size)
    }

    @Test
    fun aFailedLoadShowsTheErrorInsteadOfCrashing() {
        // An item code the server does not know must end in an error in the state.
        repository.setSearchItem(InventoryItem("NO-EXISTE", null, "", "01", 0, 0, 0, null))
        val state = loaded(AuditViewModel(app, repository))
        assertNotNull(state.error)
        assertTrue(state.items.isNullOrEmpty())
    }

    @Test
    fun theWarehouseDialogOfTheScreenKeepsOneWarehousesRows() {
        repository.setSearchItem(InventoryItem("A1001", null, "", "01", 0, 0, 0, null))
        val viewModel = AuditViewModel(app, repository)
        rule.setContent { AuditScreen(goBack = {}, viewModel = viewModel) }
        rule.waitUntil(5000) { !viewModel.uiState.isLoading }
        // Item A1001 has two rows in warehouse 01; after 03 is picked in the filter dialog, one
        // row is left.
        rule.onAllNodesWithText("Bodega: 01").assertCountEquals(2)

        rule.onNodeWithContentDescription("Filtrar").performClick()
        rule.onNodeWithText("Filtrar por bodega").performClick()
        rule.onNodeWithText("03").performClick()
        rule.onAllNodesWithText("Bodega: 03").assertCountEquals(1)
        rule.onAllNodesWithText("Bodega: 01").assertCountEquals(0)
    }
}
