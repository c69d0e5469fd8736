/*
 * Draws InventoryScreen under Robolectric for each of nine document types and checks that both of
 * its tabs can be selected and that tapping a product selects it. open() logs in and gets the
 * document the way the documents list does: created locally for entrada, salida and free
 * transfers, or taken from the server otherwise. It then picks the document and polls, idling the
 * main looper, until the view model has loaded. The composable is set once and receives each new
 * view model through Compose state.
 */
package cl.hitch.wmslite.ui.inventory

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cl.hitch.wmslite.WmsLiteApp
import cl.hitch.wmslite.logInAsSupervisor
import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.startStubServer
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The inventory screen drawn for each document type that the document lists open. */
@RunWith(RobolectricTestRunner::class)
class InventoryScreenTest {
    /**
     * The Compose rule hosts the screen, and setContent may be called on it only once per test.
     */
    @get:Rule val rule = createComposeRule()
    private val server = startStubServer()
    private val app = ApplicationProvider.getApplicationContext<Context>() as WmsLiteApp
    private val repo: WmsLiteRepository = app.repository

    @After
    fun stop() = server.stop()

    private fun open(type: String): InventoryViewModel {
        runBlocking {
            repo.logInAsSupervisor()
            if (type in listOf("entrada", "salida", "_transferencia_")) {
                // Created locally, as "Nueva" in the documents list does
                val document = DocumentItem(UUID.randomUUID().toString(), 0, 0, type, "", "", "2025-06-10", "03", "01", 0, 0, "", "", "")
                // Free transfers are stored through addTransfer, and entradas and salidas through
                // addInventoryInOut.
                if (type == "_transferencia_") repo.addTransfer(document) else repo.addInventoryInOut(document)
                repo.pickDocument(document)
            } else {
                // Any document of a server type will do, so the first one listed is taken.
                repo.pickDocument(repo.getDocuments(type).first())
            }
        }
        val vm = InventoryViewModel.provideFactory(app, repo).create(InventoryViewModel::class.java)
        val end = System.currentTimeMillis() + 5000
        // Documents that start empty are loaded once the warehouses are; the others once their products or locations come
        val free = type in listOf("entrada", "salida", "_transferencia_")
        // The loop gives up after five seconds even if loading stalls, and returns the view model
        // as it stands.
        while (System.currentTimeMillis() < end && !(repo.productRepository.allWarehouses.isNotEmpty() &&
                    (free || vm.uiState.value.products.isNotEmpty() || vm.uiState.value.inventoryLocations.isNotEmpty()))) {
            // Robolectric's main looper does not run posted work by itself, so it is idled on each
            // pass to let main-thread updates land.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return vm
    }

    @Test
    fun everyDocumentTypeShowsItsProductsTabAndItsSummaryTab() {
        // Held in Compose state so that assigning a new view model recomposes the single
        // setContent with it.
        var vm by mutableStateOf<InventoryViewModel?>(null)
        val opened = mutableListOf<String>()
        rule.setContent {
            vm?.let {
                // Only the fifth callback records anything, and the other callbacks do nothing.
                InventoryScreen({}, {}, {}, {}, { opened += "detail" }, {}, {}, {}, it)
            }
        }
        // Each type maps to the labels of its two tabs, first the products tab and then the second
        // one.
        listOf(
            "recepcion" to ("Productos" to "Resumen"), "reservacion" to ("Productos" to "Resumen"),
            "picking_fr" to ("Productos" to "Ruta"), "picking_sr" to ("Productos" to "Ruta"),
            "transferencia" to ("Productos" to "Movimientos"), "_transferencia_" to ("Productos" to "Movimientos"),
            "inventory" to ("Contado" to "Inventario"), "entrada" to ("Productos" to "Resumen"), "salida" to ("Productos" to "Resumen"),
        ).forEach { (type, tabs) ->
            vm = open(type)
            rule.waitForIdle()
            // Clicking the second tab and then the first fails if either label is missing or
            // appears more than once, and leaves the products tab showing for the tap.
            rule.onNodeWithText(tabs.second).performClick()
            rule.waitForIdle()
            rule.onNodeWithText(tabs.first).performClick()
            rule.waitForIdle()
            // A product's tap opens the quantity dialog
            vm!!.uiState.value.products.firstOrNull()?.let { product ->
                rule.onAllNodesWithText(product.itemCode).onFirst().performClick()
                rule.waitForIdle()
                // The tap must set selectedProduct to the product that was tapped.
                assertEquals(product.id, vm!!.uiState.value.selectedProduct?.id)
            }
        }
        // Across the nine types the detail callback must have fired exactly five times, so a
        // change in which types have products, or in which route a tap to it, changes this count.
        assertEquals(5, opened.size)
    }
}
