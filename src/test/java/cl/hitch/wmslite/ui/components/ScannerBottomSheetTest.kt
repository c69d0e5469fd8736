/*
 * Tests the scanner sheet and other shared composables with a compose rule. FakeVm stands in for
 * the sheet's view model: it refuses every product code, accepts everything else, and records each
 * call as a tagged string. That lets a test check which calls the sheet made and in what order.
 * Other tests cover the quantity editor of a product shown in the sheet, a picking route with two
 * lines in one bin, and a lifecycle observer next to the inventory summary.
 */
package cl.hitch.wmslite.ui.components

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.ProductBatchSerie
import cl.hitch.wmslite.model.ProductLine
import cl.hitch.wmslite.model.ProductLocation
import androidx.lifecycle.Lifecycle
import cl.hitch.wmslite.model.InventoryCountLocation
import cl.hitch.wmslite.repository.ProductScanResult
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScannerBottomSheetTest {
    @get:Rule val rule = createComposeRule()

    /**
     * addProductQuantity is the only method here that records nothing.
     */
    class FakeVm : IScannerViewModel {
        val calls = mutableListOf<String>()
        // The refusal message contains the code, so the test can find it on screen.
        override suspend fun processScanCode(code: String, validWarehouse: String?) =
            ProductScanResult(false, "No existe $code").also { calls += "scan:$code" }
        override suspend fun processLocationScanCode(code: String, validWarehouse: String?) =
            ProductScanResult(true, "").also { calls += "loc:$code" }
        override suspend fun processScanCodeWithLocation(code: String, location: String, validWarehouse: String?) =
            ProductScanResult(true, "").also { calls += "scanloc:$code@$location" }
        override suspend fun changeProductQuantity(quantity: Int) = ProductScanResult(true, "").also { calls += "qty:$quantity" }
        override suspend fun addProductQuantity() = ProductScanResult(true, "")
    }

    @Test
    fun refusedCodeShowsError() {
        val vm = FakeVm()
        rule.setContent {
            ScannerBottomSheet(onDismiss = {}, viewModel = vm, isManualInput = false, requireLocation = false,
                initialCode = null, validWarehouse = null, product = null)
        }
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("P001")
        // The test clock is moved on 2 s before checking, so any time-based work started by the
        // input can run.
        rule.mainClock.advanceTimeBy(2000)
        rule.waitForIdle()
        assertEquals(listOf("scan:P001"), vm.calls)
        rule.onNodeWithText("No existe P001").assertIsDisplayed()
    }

    @Test
    fun locationFirstThenProduct() {
        val vm = FakeVm()
        rule.setContent {
            // With requireLocation set, the first code is taken as a bin, and the product scanned
            // next is sent with that bin.
            ScannerBottomSheet(onDismiss = {}, viewModel = vm, isManualInput = false, requireLocation = true,
                initialCode = null, validWarehouse = "01", product = null)
        }
        rule.onNodeWithText("Escanea el codigo de la ubicacion").assertIsDisplayed()
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("01-A-1")
        rule.mainClock.advanceTimeBy(2000)
        rule.waitForIdle()
        rule.onNodeWithText("Registrando en la ubicacion: 01-A-1").assertIsDisplayed()
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("P001")
        rule.mainClock.advanceTimeBy(2000)
        rule.waitForIdle()
        // The bin goes to processLocationScanCode first, then the product and the bin go to
        // processScanCodeWithLocation.
        assertEquals(listOf("loc:01-A-1", "scanloc:P001@01-A-1"), vm.calls)
    }

    /** A picking product whose lines each take 5 from bin 01-A01. */
    private fun product(vararg lineNums: Int) = Product("p", "5001", "d", "picking_fr", 0, "A1001", "Tornillo", "", null, 0, 0, 10, 0, 0, 0,
        lineNums.map { n ->
            ProductLine(id = "l$n", productId = "p", lineNum = n, stockDocument = 5, stockRead = 0, warehouseOrigin = "01", warehouseDestination = "01",
                pickEntry = n, referenceNumber = 0, batchSeries = listOf(ProductBatchSerie("b$n", "l$n", "", null, 5, listOf(ProductLocation("x$n", "b$n", "01-A01", 5, "")))))
        }, emptyList())

    @Test
    fun aClearedQuantityIsNotSentAndATypedOneIs() {
        val vm = FakeVm()
        rule.setContent {
            ScannerBottomSheet(onDismiss = {}, viewModel = vm, isManualInput = false, requireLocation = false,
                initialCode = null, validWarehouse = null, product = product(0))
        }
        // The edit button is the first node with the Button role and no text.
        val editButton = rule.onAllNodes(SemanticsMatcher("icon button") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button && SemanticsProperties.Text !in it.config
        }).onFirst()
        // Clicking edit with the field cleared must send nothing; only the 7 typed after it
        // reaches changeProductQuantity.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextClearance()
        editButton.performClick()
        rule.waitForIdle()
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("7")
        editButton.performClick()
        rule.mainClock.advanceTimeBy(2500)
        rule.waitForIdle()
        assertEquals(listOf("qty:7"), vm.calls)
    }

    @Test
    fun aRouteWithTwoLinesOfOneItemInOneBinShowsBothSteps() {
        rule.setContent {
            // Both lines are for A1001 in bin 01-A01 with 5 each, and the route keeps one step per
            // line, so the bin shows twice.
            PickingRoute(listOf(product(0, 1)), DocumentItem("d", 0, 5001, "picking_fr", "", "", "2025-06-10", "01", "01", 0, 0, "", "", ""))
        }
        rule.waitForIdle()
        rule.onAllNodesWithText("Ubicación: 01-A01").assertCountEquals(2)
    }

    @Test
    fun lifecycleResumeAndInventorySummary() {
        val events = mutableListOf<Lifecycle.Event>()
        rule.setContent {
            // The observer records every event, and composing in the test activity must reach
            // ON_RESUME.
            OnLifecycleEvent { _, event -> events += event }
            // One location, 01-A-1, is enough for the summary to show its full-count button.
            InventorySummary(listOf(InventoryCountLocation("1", "D1", null, null, "01", "01-A-1")))
        }
        rule.waitForIdle()
        assert(Lifecycle.Event.ON_RESUME in events) { events.toString() }
        rule.onNodeWithText("Contar Ubicación Completa").assertIsDisplayed()
    }
}
