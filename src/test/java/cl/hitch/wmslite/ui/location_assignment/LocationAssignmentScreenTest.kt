/*
 * Drives the location assignment screens by taps under Robolectric: LocationAssignmentScreen for a
 * picking, and LocationAssignmentScreen2 for transfers together with its multi-assignment dialog.
 * It also draws both dialogs' contents on their own. Each flow test empties the database, logs in,
 * picks a seeded document and sets quantities through the product repository. Only then does it
 * build the view model, draw the screen and tap through it. Results are checked in the view
 * model's state or, after Guardar, in the product stored in the database, which is read on
 * Dispatchers.IO.
 */
package cl.hitch.wmslite.ui.location_assignment

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.data.WmsLiteDatabase
import cl.hitch.wmslite.logInAsSupervisor
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.ui.location_assignment_2.LocationAssignmentScreen2
import cl.hitch.wmslite.ui.location_assignment_2.MultiAssignItemState2
import cl.hitch.wmslite.ui.location_assignment_2.MultiAssignmentDialog2Content
import cl.hitch.wmslite.ui.location_assignment_2.LocationAssignmentViewModel2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The picking's and the transfer's location assignment screens driven by taps, with the app's repository and the replacement server. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp") // the whole expanded card fits above the bottom bar
class LocationAssignmentScreenTest {
    @get:Rule val rule = createComposeRule()

    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Context>() as WmsLiteApp
    private val repo = app.repository

    @After
    fun stop() = server.stop()

    @Test
    fun aBinScannedForABatchReachesTheFormAndGuardarSavesIt() {
        runBlocking {
            // The database instance outlives each test, so it is emptied on IO and joined before
            // logging in, leaving only what this test adds.
            launch(Dispatchers.IO) { WmsLiteDatabase.getInstance(app).clearAllTables() }.join()
            repo.logInAsSupervisor()
            // Picking document 501 loads its products into the product repository.
            repo.pickDocument(repo.getDocuments("picking_fr").first { it.docEntry == 501 })
        }
        val products = repo.productRepository
        // Products load asynchronously after the pick, so the quantities wait for them.
        rule.waitUntil(5000) { products.getProducts().isNotEmpty() }
        runBlocking {
            // Reading B2001 at 01-A02 makes it the selected product, which the next line uses.
            products.processUserInput("B2001", "01-A02")
            // Sets 5 units at 01-A02, so the screen opens with 5 of 5 assigned.
            products.changeProductQuantity(products.selectedProduct.value!!, 5, "01-A02")
        }
        // The view model is built after the quantities are set, so the screen's totals include
        // them.
        val vm = LocationAssignmentViewModel.provideFactory(app, repo).create(LocationAssignmentViewModel::class.java)
        var back = false
        var recommendation: Triple<String, String, String>? = null
        rule.setContent {
            LocationAssignmentScreen(
                goBack = { back = true },
                goToRecommendations = { item, batch, warehouse -> recommendation = Triple(item, batch, warehouse) },
                viewModel = vm,
                navController = rememberNavController()
            )
        }

        // The header shows assigned over total, here 5 / 5 from the read at 01-A02.
        rule.waitUntilExactlyOneExists(hasText("Asignado: 5 / 5"), 5000)
        // Tapping the item code expands its card, which lists its bins.
        rule.onNodeWithText("B2001").performClick()
        rule.onNodeWithText("• 01-A02").assertExists()
        // Removing the only bin drops the assigned count to 0 / 5.
        rule.onNodeWithContentDescription("Eliminar").performClick()
        rule.onNodeWithText("Asignado: 0 / 5").assertExists()

        rule.onNodeWithContentDescription("Recomendación").performClick()
        // The recommendation callback receives item, batch and warehouse: B2001, batch L2401 and
        // warehouse 02.
        assertEquals(Triple("B2001", "L2401", "02"), recommendation)

        rule.onNodeWithContentDescription("Escanear").performClick()
        // Escanear opens a text field labelled Codigo, which takes a typed code as a scan.
        rule.waitUntilExactlyOneExists(hasSetTextAction() and hasText("Codigo"), 5000)
        rule.onNode(hasSetTextAction() and hasText("Codigo")).performTextInput("02-C01")
        // The entered bin fills the Ubicacion field of the form.
        rule.waitUntilExactlyOneExists(hasText("Ubicacion") and hasText("02-C01"), 5000)

        // 6 exceeds the maximum of 5, so the field refuses it and never shows 6.
        rule.onNode(hasSetTextAction() and hasText("Cantidad (Max: 5)")).performTextInput("6")
        rule.onNode(hasSetTextAction() and hasText("Cantidad (Max: 5)")).assert(hasText("6").not())
        // 5 is within the limit and is accepted.
        rule.onNode(hasSetTextAction() and hasText("Cantidad (Max: 5)")).performTextInput("5")
        rule.onNodeWithText("Asignar").performClick()
        rule.onNodeWithText("• 02-C01").assertExists()
        // Asignar adds the bin, with its quantity, to the card.
        rule.onNodeWithText("Cant: 5").assertExists()

        rule.onNodeWithText("Guardar").performClick()
        // Guardar stores the assignment and calls goBack, which sets back.
        rule.waitUntil(5000) { back }
        val stored = runBlocking(Dispatchers.IO) {
            WmsLiteDatabase.getInstance(app).productDao().getFullProductById(products.getProducts().first { it.itemCode == "B2001" }.id)!!
        }
        // The stored B2001 has one line, one batch and only the new bin with 5 units, so the
        // deleted 01-A02 is gone.
        assertTrue(stored.lines.single().batchSeries.single().locations.map { it.location to it.locationQuantity } == listOf("02-C01" to 5))
    }

    @Test
    fun aTransferToABinlessWarehouseLocksTheDestinationAndAnOriginOfAnotherWarehouseIsRefused() {
        runBlocking {
            launch(Dispatchers.IO) { WmsLiteDatabase.getInstance(app).clearAllTables() }.join()
            repo.logInAsSupervisor()
            // Document 402 is a transfer whose destination warehouse, 03, has no bins.
            repo.pickDocument(repo.getDocuments("transferencia").first { it.docEntry == 402 })
        }
        val products = repo.productRepository
        rule.waitUntil(5000) { products.getProducts().isNotEmpty() }
        runBlocking {
            // A1002 is read without a location and 15 is set with none, so nothing is assigned yet
            // and the header reads 0 / 15.
            products.processUserInput("A1002")
            products.changeProductQuantity(products.selectedProduct.value!!, 15, null)
        }
        val vm = LocationAssignmentViewModel2.provideFactory(app, repo).create(LocationAssignmentViewModel2::class.java)
        var back = false
        rule.setContent {
            LocationAssignmentScreen2(goBack = { back = true }, goToRecommendations = { _, _, _ -> }, viewModel = vm, navController = rememberNavController())
        }

        rule.waitUntilExactlyOneExists(hasText("Asignado: 0 / 15"), 5000)
        rule.onNodeWithText("A1002").performClick()
        // 03 has no bins: the destination shows the warehouse and has no scan buttons
        rule.onNode(hasText("Ubicación de Destino") and hasText("03")).assertIsNotEnabled()
        rule.onNodeWithContentDescription("Escanear").performClick()
        val code = hasSetTextAction() and hasText("Codigo")
        rule.waitUntilExactlyOneExists(code, 5000)
        // 02-DESP belongs to a warehouse other than the origin warehouse 01, so it is refused with
        // that message.
        rule.onNode(code).performTextInput("02-DESP")
        rule.waitUntilExactlyOneExists(hasText("La ubicación no corresponde a la bodega 01"), 5000)
        rule.onNode(code).performTextInput("01-A01")
        // A bin of warehouse 01 is accepted as the origin.
        rule.waitUntilExactlyOneExists(hasText("Ubicación de Origen") and hasText("01-A01"), 5000)

        // 15, within the maximum, covers the whole quantity, and Añadir adds the origin and
        // destination pair.
        rule.onNode(hasSetTextAction() and hasText("Cantidad (Máx: 15)")).performTextInput("15")
        rule.onNodeWithText("Añadir").performClick()
        rule.onNodeWithText("Asignado: 15 / 15").assertExists()
        rule.onNodeWithText("Guardar").performClick()
        rule.waitUntil(5000) { back }
        val stored = runBlocking(Dispatchers.IO) {
            WmsLiteDatabase.getInstance(app).productDao().getFullProductById(products.getProducts().single().id)!!
        }
        // Each stored location keeps its name, its quantity and its FROM or TO type.
        val locations = stored.lines.single().batchSeries.single().locations.map { Triple(it.location, it.locationQuantity, it.locationType) }
        // The pair is stored (the two locations read before, untyped, are carried over by the view model)
        assertTrue(locations.containsAll(listOf(Triple("01-A01", 15, "FROM"), Triple("03", 15, "TO"))))
    }

    @Test
    fun iniciarTodasGivesTheCheckedBatchesOneOriginAndOneDestination() {
        runBlocking {
            launch(Dispatchers.IO) { WmsLiteDatabase.getInstance(app).clearAllTables() }.join()
            repo.logInAsSupervisor()
            // Document 401 carries two products, A1001 and B2001.
            repo.pickDocument(repo.getDocuments("transferencia").first { it.docEntry == 401 })
        }
        val products = repo.productRepository
        rule.waitUntil(5000) { products.getProducts().size == 2 }
        runBlocking {
            // Quantities 20 and 10 are set without locations, which leaves both unassigned.
            products.changeProductQuantity(products.getProducts().first { it.itemCode == "A1001" }, 20, null)
            products.changeProductQuantity(products.getProducts().first { it.itemCode == "B2001" }, 10, null)
        }
        val vm = LocationAssignmentViewModel2.provideFactory(app, repo).create(LocationAssignmentViewModel2::class.java)
        rule.setContent {
            LocationAssignmentScreen2(goBack = {}, goToRecommendations = { _, _, _ -> }, viewModel = vm, navController = rememberNavController())
        }
        // Only A1001's header reads 0 / 20, while B2001's reads 0 / 10.
        rule.waitUntilExactlyOneExists(hasText("Asignado: 0 / 20"), 5000)

        rule.onNodeWithContentDescription("Asignación Múltiple").performClick()
        // Iniciar Todas is disabled while no origin or destination has been scanned.
        rule.onNodeWithText("Iniciar Todas").assertIsNotEnabled()
        val code = hasSetTextAction() and hasText("Codigo")
        // The first Escanear Producto button fills the origin and the second fills the
        // destination.
        rule.onAllNodesWithContentDescription("Escanear Producto")[0].performClick()
        rule.waitUntilExactlyOneExists(code, 5000)
        rule.onNode(code).performTextInput("01-A01")
        rule.waitUntilExactlyOneExists(hasText("Ubicación Origen") and hasText("01-A01"), 5000)
        rule.onAllNodesWithContentDescription("Escanear Producto")[1].performClick()
        rule.waitUntilExactlyOneExists(code, 5000)
        rule.onNode(code).performTextInput("02-DESP")
        rule.waitUntilExactlyOneExists(hasText("Ubicación destino") and hasText("02-DESP"), 5000)

        // There is one checkbox per item, two in all.
        rule.onAllNodes(isToggleable()).assertCountEquals(2)
        // Only the first item, A1001, is checked.
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        // A quantity over the pending one is refused: "20" stays
        rule.onNode(hasSetTextAction() and hasText("20")).performTextInput("1")
        rule.onNode(hasSetTextAction() and hasText("20")).assertExists()
        // Iniciar Todas gives each checked item its pending quantity, from the origin to the
        // destination.
        rule.onNodeWithText("Iniciar Todas").performClick()

        val assigned = vm.uiState.value.assignmentData.associate { it.itemCode to it.assignedQuantity }
        // A1001 gets its whole 20, and unchecked B2001 stays at 0.
        assertEquals(mapOf("A1001" to 20, "B2001" to 0), assigned)
        val pair = vm.uiState.value.assignmentData.first { it.itemCode == "A1001" }.batchSeries.single().locations
        // A1001's single batch holds exactly the origin as FROM and the destination as TO.
        assertEquals(listOf("01-A01" to "FROM", "02-DESP" to "TO"), pair.map { it.location to it.type })
    }

    @Test
    fun bothMultiAssignmentDialogsListItemsWhoseCodeAndBatchJoinAlike() {
        // In both lists, each item's first two values join to A12 (A1 with 2, and A with 12).
        val items = mutableStateListOf(MultiAssignItemState("A1", "2", 1, false, ""), MultiAssignItemState("A", "12", 1, false, ""))
        val items2 = mutableStateListOf(MultiAssignItemState2("A1", "2", 1, false, ""), MultiAssignItemState2("A", "12", 1, false, ""))
        rule.setContent {
            Column {
                // Each content function returns a composable, which the trailing () calls at once.
                MultiAssignmentDialogContent(mutableStateOf(""), mutableStateOf(null), items, {}, {})()
                MultiAssignmentDialog2Content(mutableStateOf(""), mutableStateOf(null), mutableStateOf(null), mutableStateOf(""), items2, {}, {})()
            }
        }
        // Four checkboxes mean each dialog lists both items rather than merging them under the
        // joined A12.
        rule.onAllNodes(isToggleable()).assertCountEquals(4)
    }
}
