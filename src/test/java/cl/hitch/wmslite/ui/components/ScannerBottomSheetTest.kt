package cl.hitch.wmslite.ui.components

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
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

    class FakeVm : IScannerViewModel {
        val calls = mutableListOf<String>()
        override suspend fun processScanCode(code: String, validWarehouse: String?) =
            ProductScanResult(false, "No existe $code").also { calls += "scan:$code" }
        override suspend fun processLocationScanCode(code: String, validWarehouse: String?) =
            ProductScanResult(true, "").also { calls += "loc:$code" }
        override suspend fun processScanCodeWithLocation(code: String, location: String, validWarehouse: String?) =
            ProductScanResult(true, "").also { calls += "scanloc:$code@$location" }
        override suspend fun changeProductQuantity(quantity: Int) = ProductScanResult(true, "")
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
        rule.mainClock.advanceTimeBy(2000)
        rule.waitForIdle()
        assertEquals(listOf("scan:P001"), vm.calls)
        rule.onNodeWithText("No existe P001").assertIsDisplayed()
    }

    @Test
    fun locationFirstThenProduct() {
        val vm = FakeVm()
        rule.setContent {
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
        assertEquals(listOf("loc:01-A-1", "scanloc:P001@01-A-1"), vm.calls)
    }

    @Test
    fun lifecycleResumeAndInventorySummary() {
        val events = mutableListOf<Lifecycle.Event>()
        rule.setContent {
            OnLifecycleEvent { _, event -> events += event }
            InventorySummary(listOf(InventoryCountLocation("1", "D1", null, null, "01", "01-A-1")))
        }
        rule.waitForIdle()
        assert(Lifecycle.Event.ON_RESUME in events) { events.toString() }
        rule.onNodeWithText("Contar Ubicación Completa").assertIsDisplayed()
    }
}
