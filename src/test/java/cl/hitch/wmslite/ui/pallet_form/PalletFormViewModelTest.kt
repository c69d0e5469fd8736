/*
 * Tests PalletFormViewModel when it creates a pallet (null id) and when it edits one (given id),
 * saving through the screen's savePallet function. A created pallet is read back through
 * PalletQueryViewModel and an edited one through the repository. Creating takes a location scan, a
 * product scan at that location and a search result added by hand. Each flow saves twice to check
 * that the second save sends nothing again.
 */
package cl.hitch.wmslite.ui.pallet_form

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.State
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.model.WmsPalletProduct
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.ui.pallet_query.PalletQueryViewModel
import cl.hitch.wmslite.waitFor
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Creating and editing a pallet through the form's view model, the app's repository and the replacement server. */
@RunWith(RobolectricTestRunner::class)
class PalletFormViewModelTest {

    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Application>() as WmsLiteApp
    /**
     * Company and login are set while the test is built, after the server field above has started.
     */
    private val repository = app.repository.apply {
        setCompany(Company("DEMO", "Comercial Demo SpA"))
        runBlocking { login("11111111-1", "1234") }
    }

    @After
    fun stop() = server.stop()

    /** The "Guardar Pallet" button: the screen hands its collected state to savePallet. */
    private fun save(viewModel: PalletFormViewModel) = runBlocking {
        // The anonymous State reads viewModel.uiState on each access, so savePallet sees the state
        // as it is when it reads it.
        savePallet(object : State<PalletFormViewState> { override val value get() = viewModel.uiState.value }, viewModel)
    }

    @Test
    fun aPalletCreatedWithTwoProductsGetsItsCodeAndIsFoundWithBoth() {
        val viewModel = PalletFormViewModel(app, null, repository)
        runBlocking {
            // An unknown bin is refused with the server lookup's message.
            assertEquals("La ubicacion no se encuentra registrada en SAP", viewModel.processLocationScanCode("01-Z99", null).error)
            assertTrue(viewModel.processLocationScanCode("01-A02", null).isValid)
            assertTrue(viewModel.processScanCodeWithLocation("7800000000011", "01-A02", null).isValid)
        }
        // The location scan of "01-A02" leaves the form with warehouse "01".
        assertEquals("01", viewModel.uiState.value.warehouse)

        // "Buscar por Código o Nombre": the dialog's query, then the chosen row as the screen adds it.
        viewModel.setSearchQuery("Tuerca")
        // Moves the main looper clock 600 ms so the delayed search can run; the results are then
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        waitFor { viewModel.uiState.value.searchResults.isNotEmpty() }
        val found = viewModel.uiState.value.searchResults.first()
        viewModel.addProduct(WmsPalletProduct(itemCode = found.code, itemName = found.name, quantity = 1.0, lotOrSerial = ""))
        // Index 1 is the searched product, since the scanned one sits at index 0; it becomes 12
        // units with lot "T-1".
        viewModel.updateProduct(1, viewModel.uiState.value.content[1].copy(quantity = 12.0, lotOrSerial = "T-1"))

        save(viewModel)
        assertNull(viewModel.uiState.value.error)
        val code = viewModel.uiState.value.pallet!!.palletCode!!
        // The server gives the new pallet the code PAL-00003.
        assertEquals("PAL-00003", code)
        // Saving the created pallet again adds none of its products a second time.
        save(viewModel)
        assertNull(viewModel.uiState.value.error)

        val query = PalletQueryViewModel(app, repository)
        runBlocking { query.findPallet(code) }
        val pallet = query.uiState.value.foundPallet!!
        assertEquals("01-A02", pallet.location)
        // Content keeps the order the products were added, with quantities 1 and 12.
        assertEquals(listOf("A1001" to 1.0, "A1002" to 12.0), pallet.content.map { it.itemCode to it.quantity })
    }

    @Test
    fun anEditThatRemovesAProductAndChangesAQuantityUpdatesThePallet() {
        // The pallet is opened by its id "pal-0001"; its code, checked below, is "PAL-00001".
        val viewModel = PalletFormViewModel(app, "pal-0001", repository)
        waitFor { !viewModel.uiState.value.isLoading }
        assertEquals("PAL-00001", viewModel.uiState.value.pallet!!.palletCode)
        val content = viewModel.uiState.value.content
        viewModel.updateProduct(0, content[0].copy(quantity = 25.0))
        // Of the two products, the first is set to 25 and the second is removed.
        viewModel.removeProduct(1)

        save(viewModel)
        assertNull(viewModel.uiState.value.error)
        // The id is unchanged, so the save updated the existing pallet.
        assertEquals("pal-0001", viewModel.uiState.value.pallet!!.id)

        // A second save sends nothing already saved again.
        save(viewModel)
        assertNull(viewModel.uiState.value.error)

        val pallet = runBlocking { repository.getPalletById("pal-0001")!! }
        // Only A1001 is left, at 25.
        assertEquals(listOf("A1001" to 25.0), pallet.content.map { it.itemCode to it.quantity })
        // No new pallet was created by the save.
        assertFalse(runBlocking { repository.searchPallet("PAL-00003") } != null)
    }
}
