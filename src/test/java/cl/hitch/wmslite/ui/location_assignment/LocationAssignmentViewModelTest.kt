/*
 * Drives the location assignment screens against the server from startStubServer and the app's
 * repository, checking the results through each view model's uiState, its scan results and the
 * rows Room holds afterwards. Every test first calls openAndRead, which empties Room, logs in as
 * supervisor, picks a document by type and docEntry, waits for B2001 to appear and records a
 * quantity for it. Only after that is the view model under test built from its factory. The tests
 * then poll until assignmentData is filled, so the document must be picked before the view model
 * exists.
 */
package cl.hitch.wmslite.ui.location_assignment

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.data.WmsLiteDatabase
import cl.hitch.wmslite.logInAsSupervisor
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.ui.location_assignment_2.LocationAssignmentViewModel2
import cl.hitch.wmslite.ui.location_recommendation.LocationRecommendationViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Location assignment rules (picking 501, transfer 401) through the view models, the app's repository and the replacement server. */
@RunWith(RobolectricTestRunner::class)
class LocationAssignmentViewModelTest {

    private val server = startStubServer()
    /**
     * The cast fails with ClassCastException unless the application Robolectric provides is a
     * WmsLiteApp.
     */
    private val app = ApplicationProvider.getApplicationContext<Context>() as WmsLiteApp
    /**
     * The same repository object is handed to every view model factory below, so the document
     * picked in openAndRead is the one the view models see.
     */
    private val repo: WmsLiteRepository = app.repository

    @After
    fun stop() = server.stop()

    /**
     * Polls for up to 5000 ms and returns the first non-null value of what. It sleeps 20 ms
     * between rounds and throws AssertionError("timed out") when time runs out, so a lambda that
     * keeps returning null fails the test instead of hanging.
     */
    private fun <T> waitFor(what: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper on each round; without this, work posted to
            // the main thread would not run while the test thread polls.
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Opens the document as the documents list does and reads [quantity] of B2001 as the inventory does. */
    private fun openAndRead(type: String, docEntry: Int, quantity: Int, location: String?): Product {
        runBlocking {
            // Room keeps one instance across tests: each test starts from the server's documents
            launch(Dispatchers.IO) { WmsLiteDatabase.getInstance(app).clearAllTables() }.join()
            repo.logInAsSupervisor()
            // first throws NoSuchElementException when the server lists no document with this
            // docEntry.
            repo.pickDocument(repo.getDocuments(type).first { it.docEntry == docEntry })
        }
        val products = repo.productRepository
        // The product list is filled after pickDocument returns, so it is polled rather than read
        // once.
        val b2001 = waitFor { products.products.value.firstOrNull { it.itemCode == "B2001" } }
        runBlocking {
            // The read must leave B2001 as selectedProduct, which the next line dereferences with
            // !!, so these two calls cannot be swapped.
            assertTrue(products.processUserInput("B2001", location).isValid)
            assertTrue(products.changeProductQuantity(products.selectedProduct.value!!, quantity, location).isValid)
        }
        return b2001
    }

    /**
     * Reads the saved product from Room off the main thread; !! fails the test when the product
     * was never stored.
     */
    private fun stored(product: Product) = runBlocking(Dispatchers.IO) {
        WmsLiteDatabase.getInstance(app).productDao().getFullProductById(product.id)!!
    }.lines

    @Test
    fun aBinOfAnotherWarehouseOrAnUnknownBinIsRefused() {
        openAndRead("transferencia", 401, 10, null)
        val vm = LocationAssignmentViewModel2.provideFactory(app, repo).create(LocationAssignmentViewModel2::class.java)
        // single() fails unless the transfer line carries exactly one batch.
        val batch = waitFor { vm.uiState.value.assignmentData.firstOrNull() }.batchSeries.single()
        assertTrue(vm.canValidateWarehouse)

        // The destination side validates against the batch's destination warehouse (02)
        val other = runBlocking { vm.processScanCode("01-A01", batch.warehouseDestination) }
        assertFalse(other.isValid)
        assertEquals("La ubicación no corresponde a la bodega 02", other.error)
        // A bin that has the right warehouse prefix but is unknown to the server gets a different
        // error from a bin of the wrong warehouse.
        val unknown = runBlocking { vm.processScanCode("02-Z99", batch.warehouseDestination) }
        assertEquals("Ubicación no encontrada en SAP", unknown.error)
        assertTrue(runBlocking { vm.processScanCode("02-C01", batch.warehouseDestination) }.isValid)
    }

    @Test
    fun aTransferPairSavedInVersion2StoresOriginAndDestination() {
        // Kept so stored can find the saved lines by product.id.
        val product = openAndRead("transferencia", 401, 10, null)
        val vm = LocationAssignmentViewModel2.provideFactory(app, repo).create(LocationAssignmentViewModel2::class.java)
        val batch = waitFor { vm.uiState.value.assignmentData.firstOrNull { it.itemCode == "B2001" } }.batchSeries.single()
        assertEquals(Triple("L2402", "01", "02"), Triple(batch.batchSerie, batch.warehouseOrigin, batch.warehouseDestination))

        // A pair added and removed leaves nothing behind
        vm.addTransferLocation("B2001", "L2402", "01-A01", "02-DESP", 4)
        // One add produces two entries, a FROM and a TO, which share the quantity 4.
        val pair = vm.uiState.value.assignmentData.single().batchSeries.single().locations
        assertEquals(listOf("FROM", "TO"), pair.map { it.type })
        // Removing by the id of the TO entry alone leaves the list empty, as asserted next, so the
        // whole pair goes.
        vm.removeTransferLocation("B2001", "L2402", pair.last().id)
        assertTrue(vm.uiState.value.assignmentData.single().batchSeries.single().locations.isEmpty())

        vm.onFromLocationChange("B2001", "L2402", "01-A02")
        vm.onToLocationChange("B2001", "L2402", "02-C01")
        vm.onQuantityChange("B2001", "L2402", "10")
        // Form state is keyed by "itemCode|batch", here "B2001|L2402".
        val form = vm.uiState.value.batchItemUiStates.getValue("B2001|L2402")
        // "Añadir"
        vm.addTransferLocation("B2001", "L2402", form.fromLocation, form.toLocation, form.quantityInput.toInt())
        // A pair counts its quantity once: the FROM and TO entries of 10 give 10, not 20.
        assertEquals(10, vm.uiState.value.assignmentData.single().assignedQuantity)

        runBlocking { vm.saveLocations() }
        val line = stored(product).single()
        assertEquals("01" to "02", line.line.warehouseOrigin to line.line.warehouseDestination)
        val locations = line.batchSeries.single().locations.map { Triple(it.location, it.locationQuantity, it.locationType) }
        // Compared as sets so the order of the FROM and TO rows in Room does not matter.
        assertEquals(setOf(Triple("01-A02", 10, "FROM"), Triple("02-C01", 10, "TO")), locations.toSet())
    }

    @Test
    fun aRecommendationTakenFillsTheBatchsLocation() {
        // Picking 501 with 5 units read at 01-A02.
        openAndRead("picking_fr", 501, 5, "01-A02")
        val vm = LocationAssignmentViewModel.provideFactory(app, repo).create(LocationAssignmentViewModel::class.java)
        waitFor { vm.uiState.value.assignmentData.firstOrNull() }
        // Recommendations for batch L2401 of B2001 in warehouse 02.
        val recommendations = LocationRecommendationViewModel.provideFactory(app, repo, "B2001", "L2401", "02")
            .create(LocationRecommendationViewModel::class.java)
        // Moves the main looper clock 2 seconds so the delayed loading finishes, which is why
        // isLoading is false next.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        val list = recommendations.uiState.value
        assertFalse(list.isLoading)
        // The fourth recommendation has no location, which the last step uses.
        assertEquals(listOf("A-01-01", "A-01-02", "B-03-05", null), list.recommendations.map { it.location })

        vm.applyRecommendation(list.recommendations.first())
        assertEquals("A-01-01", vm.uiState.value.batchItemUiStates.getValue("B2001|L2401").selectedLocation)
        // Without a location the warehouse is taken
        vm.applyRecommendation(list.recommendations.last())
        assertEquals("02", vm.uiState.value.batchItemUiStates.getValue("B2001|L2401").selectedLocation)
    }
}
