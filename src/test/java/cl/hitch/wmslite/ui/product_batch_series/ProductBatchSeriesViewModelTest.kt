/*
 * Tests how ProductBatchSeriesViewModel edits B2001's batches in reception 101 after 10 units are
 * read. openB2001 logs in, loads config, picks the document, waits for the product, records 10
 * units and selects it. viewModel() then builds the view model and waits until its state holds the
 * product. Saving must write the batches to Room and set the product's completion flag, and an
 * over-quantity save must leave Room unchanged.
 */
package cl.hitch.wmslite.ui.product_batch_series

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.data.WmsLiteDatabase
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.startStubServer
import cl.hitch.wmslite.utils.SaveState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Batches of B2001 in the reception of purchase order 101, through the app's repository. */
@RunWith(RobolectricTestRunner::class)
class ProductBatchSeriesViewModelTest {

    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Context>() as WmsLiteApp
    private val repository: WmsLiteRepository = app.repository

    @After
    fun stop() = server.stop()

    /**
     * Polls up to 5000 ms, draining the main looper and sleeping 20 ms between rounds, and returns
     * the first non-null value.
     */
    private fun <T> waitFor(what: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Opens the reception as the documents list does, counts 10 of B2001 and selects it as the inventory does. */
    private fun openB2001(): Product {
        runBlocking {
            // Company, login and config come first so that the document list can be fetched.
            repository.setCompany(Company("DEMO", "Demo"))
            repository.login("11111111-1", "1234")
            repository.getConfig()
            repository.pickDocument(repository.getDocuments("recepcion").first { it.docEntry == 101 })
        }
        val products = repository.productRepository
        val b2001 = waitFor { products.products.value.firstOrNull { it.itemCode == "B2001" } }
        // 10 is the total the batch quantities are checked against.
        runBlocking { products.changeProductQuantity(b2001, 10, null) }
        // The product is picked again from the list by id, because b2001 is the snapshot taken
        // before the quantity change.
        products.selectProduct(products.products.value.first { it.id == b2001.id })
        return b2001
    }

    private fun viewModel(): ProductBatchSeriesViewModel =
        ProductBatchSeriesViewModel(app as Application, repository).also { vm -> waitFor<Product> { vm.uiState.value.product } }

    /**
     * Flattens every line's batches into one list of rows.
     */
    private fun rows(vm: ProductBatchSeriesViewModel) = vm.uiState.value.product!!.lines.flatMap { it.batchSeries }

    @Test
    fun savingTwoBatchesStoresBothAndCompletesTheProductsBatches() {
        val product = openB2001()
        val completion = repository.productRepository.completionStates
        // Polls until the product has a completion entry, which must start out incomplete.
        assertFalse(waitFor { completion.value[product.id] }.isBatchAssignmentComplete)

        val vm = viewModel()
        assertEquals(1, vm.uiState.value.product!!.manageBatch)
        // Every existing row is removed so only the two batches below remain.
        rows(vm).forEach { vm.removeBatchSerie(it) }
        vm.addBatchSerie()
        vm.updateBatchSerie(rows(vm).last().copy(batchSerieNumber = "L2401", batchSerieQuantity = 6, batchSerieExpiration = "2026-01-31"))
        vm.addBatchSerie()
        vm.updateBatchSerie(rows(vm).last().copy(batchSerieNumber = "L2402", batchSerieQuantity = 4))
        // 6 + 4 = 10 equals the quantity read, so a third row is refused.
        vm.addBatchSerie()
        assertEquals("Ya se ha completado la cantidad.", vm.uiState.value.addRowError)

        runBlocking { vm.saveBatches() }
        assertEquals(SaveState.Success, vm.uiState.value.saveState)

        // Read back from Room as a map from batch number to quantity.
        val stored = runBlocking(Dispatchers.IO) {
            WmsLiteDatabase.getInstance(app).productDao().getFullProductById(product.id)!!
        }.lines.flatMap { it.batchSeries }.associate { it.batch.batchSerieNumber to it.batch.batchSerieQuantity }
        assertEquals(mapOf("L2401" to 6, "L2402" to 4), stored)
        // Polls until the completion flag turns true; takeIf yields null while it is still false.
        waitFor { completion.value[product.id]?.takeIf { it.isBatchAssignmentComplete } }
    }

    @Test
    fun aBatchOverTheReadQuantityIsRefusedAndNotStored() {
        val product = openB2001()
        val vm = viewModel()
        val before = runBlocking(Dispatchers.IO) { WmsLiteDatabase.getInstance(app).productDao().getFullProductById(product.id) }

        // 11 is more than the 10 units read.
        vm.updateBatchSerie(rows(vm).first().copy(batchSerieNumber = "L2401", batchSerieQuantity = 11))
        runBlocking { vm.saveBatches() }

        assertEquals(SaveState.Error("La cantidad de los lotes excede el total leído."), vm.uiState.value.saveState)
        val after = runBlocking(Dispatchers.IO) { WmsLiteDatabase.getInstance(app).productDao().getFullProductById(product.id) }
        // Room holds the same product before and after the refused save.
        assertEquals(before, after)
        // The in-memory product list also never takes the 11.
        assertTrue(repository.productRepository.products.value.first { it.id == product.id }.lines.flatMap { it.batchSeries }.none { it.batchSerieQuantity == 11 })
    }
}
