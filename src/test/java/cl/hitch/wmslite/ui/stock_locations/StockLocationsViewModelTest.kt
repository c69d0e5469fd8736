/*
 * Loads one item's bins in a warehouse through StockLocationsViewModel against a stub server
 * started for each test, with the repository set to company DEMO and logged in during
 * construction. One test expects the item's name and its two stocked bins in warehouse 01. The
 * other passes warehouse 99 and expects an error with loading finished.
 */
package cl.hitch.wmslite.ui.stock_locations

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.startStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An item's stock per bin in one warehouse. */
@RunWith(RobolectricTestRunner::class)
class StockLocationsViewModelTest {

    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repository = (app as WmsLiteApp).repository.also {
        it.setCompany(Company("DEMO", "Demo"))
        runBlocking { it.login("11111111-1", "1234") }
    }

    @After
    fun stop() = server.stop()

    @Test
    fun theBinsHoldingTheItemAreListedWithTheirStock() = runBlocking {
        val viewModel = StockLocationsViewModel(app, repository, "A1001", "01")
        // Loading is started explicitly and awaited inside runBlocking before the state is read.
        viewModel.loadOnResume()
        assertEquals("Tornillo hexagonal 1/4\"", viewModel.sharedSim?.name)
        // Bin order and stock are compared as one list of pairs.
        assertEquals(listOf("01-A01" to 120, "01-A02" to 30), viewModel.uiState.results!!.map { it.locations to it.stock })
    }

    @Test
    fun anUnknownWarehouseShowsTheServersError() = runBlocking {
        val viewModel = StockLocationsViewModel(app, repository, "A1001", "99")
        viewModel.loadOnResume()
        assertNotNull(viewModel.uiState.error)
        // This checks that isLoading is cleared on failure as well as on success.
        assertEquals(false, viewModel.uiState.isLoading)
    }
}
