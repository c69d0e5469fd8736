/*
 * Runs item search through SearchViewModel and the app's repository against a stub server. Each
 * test instance gets its own server, and the repository is set to company DEMO and logged in while
 * the fields are built. The test scans a known barcode and expects one item across three
 * warehouses. It then scans a code that matches nothing and expects an invalid result, an error
 * message and an empty list.
 */
package cl.hitch.wmslite.ui.search

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.startStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Item search against the replacement server, through the app's repository. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {

    /**
     * JUnit makes a new instance for each test, so every test starts its own server before the
     * repository logs in below.
     */
    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The cast fails unless the test application is WmsLiteApp; runBlocking makes login finish
     * before any test body runs.
     */
    private val repository = (app as WmsLiteApp).repository.also {
        it.setCompany(Company("DEMO", "Demo"))
        runBlocking { it.login("11111111-1", "1234") }
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aBarcodeFindsItsItemOneRowPerWarehouseAndNoMatchEmptiesTheList() = runBlocking {
        val viewModel = SearchViewModel(app, repository, "stock")
        assertTrue(viewModel.processScanCode("7800000000011", null).isValid)
        val results = viewModel.uiState.results!!
        assertEquals(setOf("A1001"), results.map { it.itemCode }.toSet())
        // This compares a list, so the warehouse order of the rows is part of the expectation.
        assertEquals(listOf("01", "02", "03"), results.map { it.warehouse })

        val none = viewModel.processScanCode("NO-EXISTE", null)
        assertFalse(none.isValid)
        assertEquals("No se encontraron productos", viewModel.uiState.error)
        // The second scan replaces the earlier rows with an empty list, not with null.
        assertEquals(emptyList<Any>(), viewModel.uiState.results)
    }
}
