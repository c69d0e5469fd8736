/*
 * Tests how PalletQueryViewModel finds a pallet by scanned code and how changePalletStatus reaches
 * the server. A second view model reads the pallet back, so the check does not rest on the first
 * one's state.
 */
package cl.hitch.wmslite.ui.pallet_query

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.startStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Finding a pallet and changing its status through the view model, the app's repository and the replacement server. */
@RunWith(RobolectricTestRunner::class)
class PalletQueryViewModelTest {

    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Application>() as WmsLiteApp
    private val repository = app.repository.apply {
        setCompany(Company("DEMO", "Comercial Demo SpA"))
        runBlocking { login("11111111-1", "1234") }
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aStatusChangeReachesTheServerAndIsReadBack() = runBlocking {
        val viewModel = PalletQueryViewModel(app, repository)
        // The scan fills foundPallet, which changePalletStatus then acts on.
        viewModel.processScanCode("PAL-00001", null)
        assertEquals("in_use", viewModel.uiState.value.foundPallet!!.status)

        viewModel.changePalletStatus("quarantine")
        // A null error means the server accepted the change.
        assertNull(viewModel.uiState.value.error)

        val again = PalletQueryViewModel(app, repository)
        again.findPallet("PAL-00001")
        assertEquals("quarantine", again.uiState.value.foundPallet!!.status)
        // The status change leaves the pallet's content as it was.
        assertEquals(listOf("A1001", "B2001"), again.uiState.value.foundPallet!!.content.map { it.itemCode })
    }

    @Test
    fun anUnknownCodeShowsNoPallet() = runBlocking {
        val viewModel = PalletQueryViewModel(app, repository)
        val result = viewModel.processScanCode("PAL-99999", null)
        assertFalse(result.isValid)
        assertEquals("No se ha encontrado un pallet", result.error)
        // A failed lookup leaves no pallet in the state.
        assertNull(viewModel.uiState.value.foundPallet)
    }
}
