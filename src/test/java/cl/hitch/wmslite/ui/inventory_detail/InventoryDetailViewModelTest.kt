/*
 * Tests InventoryDetailViewModel, the quantity dialog's view model, on products selected in an
 * open reception. It covers setting and adding quantities, the limit set by the document's
 * required quantity, how a quantity sits on location lines and on two lines of one item, and the
 * dialog's buttons in InventoryDetailScreen. select() leaves the product chosen through the
 * inventory view model, and a detail view model created afterwards picks it up. Because of that,
 * select must come before the detail view model is created.
 */
package cl.hitch.wmslite.ui.inventory_detail

import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.logInAsSupervisor
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.ui.inventory.InventoryViewModel
import cl.hitch.wmslite.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The quantity dialog (inventory_detail) on a product tapped in an open reception. */
@RunWith(RobolectricTestRunner::class)
class InventoryDetailViewModelTest {
    @get:Rule val rule = createComposeRule()

    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Context>() as WmsLiteApp
    private val repo: WmsLiteRepository = app.repository

    @After
    fun stop() = server.stop()

    /** Opens a reception and taps its product, which selects it before inventory_detail opens. */
    private fun select(docNum: Int, itemCode: String): InventoryViewModel {
        runBlocking {
            repo.logInAsSupervisor()
            repo.pickDocument(repo.getDocuments("recepcion").first { it.docNum == docNum })
        }
        val inventory = InventoryViewModel.provideFactory(app, repo).create(InventoryViewModel::class.java)
        waitFor { inventory.uiState.value.products.isNotEmpty() }
        inventory.selectProduct(inventory.uiState.value.products.single { it.itemCode == itemCode })
        return inventory
    }

    @Test
    fun theQuantityDialogSetsAndAddsAQuantityAndRefusesMoreThanTheDocument() {
        val inventory = select(1001, "A1001")

        // The third factory argument is the ActiveScanner, null here and MANUAL in the screen
        // test.
        val vm = InventoryDetailViewModel.provideFactory(app, repo, null).create(InventoryDetailViewModel::class.java)
        // The product reaches the dialog's state asynchronously, so the test waits for it.
        waitFor { vm.uiState.value.product?.itemCode == "A1001" }

        assertTrue(runBlocking { vm.changeProductQuantity(7) }.isValid)
        waitFor { vm.uiState.value.product?.stockRead == 7 }
        // addProductQuantity adds one to the current count, so 7 becomes 8.
        assertTrue(runBlocking { vm.addProductQuantity() }.isValid)
        // The change must also reach the product in the inventory view model's list.
        waitFor { vm.uiState.value.product?.stockRead == 8 && inventory.uiState.value.products.single { it.itemCode == "A1001" }.stockRead == 8 }

        // 60 exceeds the 50 the document requires for A1001, so it is refused.
        val tooMany = runBlocking { vm.changeProductQuantity(60) }
        assertFalse(tooMany.isValid)
        assertEquals("La cantidad (60) es mayor a la requerida (50).", tooMany.error)
        // The refusal is also put in the dialog's error, and the count stays at 8.
        assertEquals(tooMany.error, vm.uiState.value.error)
        assertEquals(8, vm.uiState.value.product?.stockRead)
    }

    @Test
    fun aQuantitySetAtALocationKeepsTheLineInStepWithTheTotal() {
        val inventory = select(1001, "A1001")
        // Reading A1001 at 01-A01 first records one unit there.
        assertTrue(runBlocking { inventory.processScanCodeWithLocation("A1001", "01-A01", null) }.isValid)
        val vm = InventoryDetailViewModel.provideFactory(app, repo, null).create(InventoryDetailViewModel::class.java)
        waitFor { vm.uiState.value.product?.itemCode == "A1001" }
        // 5 at the location beside the one unit read before it
        assertTrue(runBlocking { vm.changeProductQuantity(5) }.isValid)
        waitFor { vm.uiState.value.product?.stockRead == 6 }
        // The product keeps a single line whose count equals the total of 6.
        assertEquals(listOf(6), vm.uiState.value.product!!.lines.map { it.stockRead })
    }

    @Test
    fun aQuantityLoweredAcrossTwoLinesOfOneItemEmptiesTheLineNoLongerReachedAndItsBatch() {
        // Document 10000003 holds A1002 on two lines, as the two-element lists below show.
        select(10000003, "A1002")
        val vm = InventoryDetailViewModel.provideFactory(app, repo, null).create(InventoryDetailViewModel::class.java)
        waitFor { vm.uiState.value.product?.itemCode == "A1002" }
        assertTrue(runBlocking { vm.changeProductQuantity(8) }.isValid)
        waitFor { vm.uiState.value.product?.stockRead == 8 }
        // Lowering from 8 to 2 leaves all 2 on the first line, while the second line and its
        // single batch drop to 0.
        assertTrue(runBlocking { vm.changeProductQuantity(2) }.isValid)
        waitFor { vm.uiState.value.product?.stockRead == 2 }
        val lines = vm.uiState.value.product!!.lines
        assertEquals(listOf(2, 0), lines.map { it.stockRead })
        assertEquals(listOf(2, 0), lines.map { it.batchSeries.single().batchSerieQuantity })
    }

    @Test
    fun theDialogsSaveAndAddButtonsChangeTheQuantityWhileTheSheetStaysOpen() {
        select(1001, "B2001")
        val vm = InventoryDetailViewModel.provideFactory(app, repo, ActiveScanner.MANUAL).create(InventoryDetailViewModel::class.java)
        var closed = false
        // onDismiss only sets closed, so the test can tell whether the close button reached it.
        rule.setContent { InventoryDetailScreen(onDismiss = { closed = true }, viewModel = vm) }
        rule.waitForIdle()
        // Replaces the Cantidad field's text with 12, which Guardar Cantidad then saves.
        rule.onNodeWithText("Cantidad").performTextReplacement("12")
        rule.onNodeWithContentDescription("Guardar Cantidad").performClick()
        waitFor { vm.uiState.value.product?.stockRead == 12 }
        // The add-one button raises 12 to 13.
        rule.onNodeWithContentDescription("Sumar uno a la cantidad").performClick()
        waitFor { vm.uiState.value.product?.stockRead == 13 }
        // Cerrar must call onDismiss, which the flag records.
        rule.onNodeWithContentDescription("Cerrar").performClick()
        rule.waitForIdle()
        assertTrue(closed)
    }
}
