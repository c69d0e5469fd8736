/*
 * Tests PackagesViewModel's dispatch flow against the server from startStubServer. Scanned codes
 * collect in uiState.packages. preDispatchPackages moves to a confirm step marked by isFinish, and
 * dispatchPackages sends the packages with the name from setTransportName. cancelDispatch goes
 * back to scanning and keeps what was scanned. The server's dispatch state is read back through
 * getPackageInformation.pickEntry.
 */
package cl.hitch.wmslite.ui.packages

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

/** Scanning and dispatching packages through the view model, the app's repository and the replacement server. */
@RunWith(RobolectricTestRunner::class)
class PackagesViewModelTest {

    /**
     * Field initializers run in order: the server is started before the repository below logs in,
     * and the login finishes before the view model is built.
     */
    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Application>() as WmsLiteApp
    private val repository = app.repository.apply {
        setCompany(Company("DEMO", "Comercial Demo SpA"))
        runBlocking { login("11111111-1", "1234") }
    }
    private val viewModel = PackagesViewModel(app, repository)

    @After
    fun stop() = server.stop()

    @Test
    fun twoScannedPackagesAreDispatchedWithTheTransportNameAndCannotBeDispatchedAgain() = runBlocking {
        // With nothing scanned, pre-dispatch is refused and the confirm step is not entered.
        viewModel.preDispatchPackages()
        assertEquals("Debes ingresar al menos un bulto", viewModel.uiState.error)
        assertFalse(viewModel.uiState.isFinish)

        // The error of the scan result carries the server lookup's message.
        assertEquals("No se encontro el paquete", viewModel.processScanCode("PKG-NO-EXISTE", null).error)
        assertTrue(viewModel.processScanCode("PKG-3001-1", null).isValid)
        assertTrue(viewModel.processScanCode("PKG-3001-2", null).isValid)
        // Packages are keyed by the scanned code.
        assertEquals(3001, viewModel.uiState.packages["PKG-3001-2"]!!.orderDocNum)
        // Each read package holds its own number and items, not the whole packing.
        assertEquals(listOf(1 to "A1001"), viewModel.uiState.packages["PKG-3001-1"]!!.items.map { it.packageNumber to it.itemCode })
        assertEquals(listOf(2 to "B2001"), viewModel.uiState.packages["PKG-3001-2"]!!.items.map { it.packageNumber to it.itemCode })

        // With two packages scanned, pre-dispatch now enters the confirm step.
        viewModel.preDispatchPackages()
        assertTrue(viewModel.uiState.isFinish)
        viewModel.setTransportName("Transportes Sur")
        viewModel.dispatchPackages()
        // A successful dispatch reports its message through the error field and clears the scanned
        // list.
        assertEquals("Despacho finalizado!", viewModel.uiState.error)
        assertTrue(viewModel.uiState.packages.isEmpty())

        val packing = repository.getPackageInformation("PKG-3001-1")!!
        // The server marks the packing "dispatched" and keeps the transport name sent with it.
        assertEquals("dispatched", packing.pickEntry)
        assertEquals("Transportes Sur", packing.transport)

        // The server refuses a second dispatch and its message is shown.
        viewModel.processScanCode("PKG-3001-1", null)
        viewModel.preDispatchPackages()
        viewModel.setTransportName("Transportes Sur")
        viewModel.dispatchPackages()
        // The message is passed first so that a failure prints the actual error.
        assertTrue(viewModel.uiState.error!!, viewModel.uiState.error!!.contains("ya fue despachado"))
    }

    @Test
    fun aDispatchWithoutTheDriverNameIsRefusedAndCancelGoesBackToScanning() = runBlocking {
        viewModel.processScanCode("PKG-3002-1", null)
        viewModel.preDispatchPackages()
        // No transport name was set, so the dispatch is refused and the screen stays on confirm.
        viewModel.dispatchPackages()
        assertEquals("Debes ingresar el nombre del chofer", viewModel.uiState.error)
        assertTrue(viewModel.uiState.isFinish)
        // The refusal happens before the server is reached: the package is still "closed".
        assertEquals("closed", repository.getPackageInformation("PKG-3002-1")!!.pickEntry)

        viewModel.cancelDispatch()
        assertFalse(viewModel.uiState.isFinish)
        assertEquals(setOf("PKG-3002-1"), viewModel.uiState.packages.keys)
    }
}
