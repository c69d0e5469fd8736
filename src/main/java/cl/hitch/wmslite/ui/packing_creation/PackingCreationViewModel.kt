/*
 * Builds packages for a single order and saves them. On creation it loads the order's products and
 * keeps an unchanged copy in originalProducts as the baseline. Scans and quantity edits change
 * currentPackageItems. After each change, syncPendingProducts works out what is still pending as
 * the baseline minus the current and generated package quantities. generatePackage moves the
 * current package into allGeneratedPackages, and finishPacking saves everything once nothing is
 * pending. All UI data lives in one Compose state object that is replaced through copy on every
 * change.
 */
package cl.hitch.wmslite.ui.packing_creation

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.PackingItem
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.WmsLiteRepository
import kotlinx.coroutines.launch

class PackingCreationViewModel(
    application: Application,
    private val repository: WmsLiteRepository,
    private val orderNum: Int
) : AndroidViewModel(application) {

    /**
     * Each update assigns a new copy, so Compose sees a new value and recomposes; only this class
     * can assign it.
     */
    var state by mutableStateOf(PackingCreationState())
        private set

    init {
        loadOrderProducts()
    }

    private fun loadOrderProducts() {
        viewModelScope.launch {
            // A null result from the repository is treated as an empty list, and only products
            // whose referenceNumber2 equals orderNum are kept.
            val products = (repository.getProducts(false) ?: emptyList()).filter { it.referenceNumber2 == orderNum }
            // The load runs asynchronously, so any scan made before it finishes finds nothing and
            // reports "no encontrado". productsInOrder is rewritten later, while originalProducts
            // stays fixed.
            state = state.copy(
                productsInOrder = products,
                originalProducts = products.map { it.copy() }
            )
        }
    }

    fun toggleManual() {
        state = state.copy(isManual = !state.isManual)
    }

    fun onBarcodeChange(newBarcode: String) {
        state = state.copy(barcode = newBarcode)
    }

    fun processRead(code: String) {
        if (code.isBlank()) return
        // The code matches either the item code or its double-quoted form inside the barcodes
        // text, so "12" does not match a stored "123". Searching originalProducts means a fully
        // packed product still reports "ya completado" rather than "no encontrado".
        val product = state.originalProducts.find { it.itemCode == code || it.barcodes?.contains("\"$code\"") == true }
        if (product != null) {
            val pending = getPendingForProduct(product.itemCode)
            // Pending is read from productsInOrder, which no longer holds fully packed products,
            // so it is 0 for them; for example, stock 3 with 3 already scanned gives 0 and the
            // error message.
            if (pending > 0) {
                val items = state.currentPackageItems.toMutableList()
                val idx = items.indexOfFirst { it.itemCode == product.itemCode }
                if (idx != -1) {
                    val newQty = items[idx].quantity + 1.0
                    items[idx] = items[idx].copy(quantity = newQty)
                    state = state.copy(
                        currentPackageItems = items,
                        selectedItemCode = product.itemCode,
                        barcode = "",
                        quantity = newQty.toInt().toString(),
                        message = "Leído: ${product.itemCode}"
                    )
                } else {
                    // The new line takes packageCounter as its pickNumber, which ties it to the
                    // package being built; palletCode is the order's referenceNumber2.
                    items.add(
                        PackingItem(
                            pickNumber = state.packageCounter,
                            pickEntry = product.pickEntry,
                            lineNumber = product.lineNum,
                            quantity = 1.0,
                            itemCode = product.itemCode,
                            itemDescription = product.name,
                            palletCode = product.referenceNumber2,
                            directoryLine = product.referenceNumber
                        )
                    )
                    state = state.copy(
                        currentPackageItems = items,
                        selectedItemCode = product.itemCode,
                        barcode = "",
                        quantity = "1",
                        message = "Leído: ${product.itemCode}"
                    )
                }
                // Recomputes pending stock so the next scan sees the quantity just added.
                syncPendingProducts()
            } else {
                state = state.copy(barcode = "", message = "Error: Producto ya completado")
            }
        } else {
            state = state.copy(barcode = "", message = "Error: Producto no encontrado")
        }
    }

    /**
     * Does something only when the selected item is already in the current package; after
     * generatePackage clears the selection, the early return fires.
     */
    fun sumToSelected() {
        val code = state.selectedItemCode ?: return
        val pending = getPendingForProduct(code)
        if (pending > 0) {
            val items = state.currentPackageItems.toMutableList()
            val idx = items.indexOfFirst { it.itemCode == code }
            if (idx != -1) {
                val newQty = items[idx].quantity + 1.0
                items[idx] = items[idx].copy(quantity = newQty)
                state = state.copy(currentPackageItems = items, quantity = newQty.toInt().toString())
                syncPendingProducts()
            }
        } else {
            state = state.copy(message = "Error: No hay más stock pendiente")
        }
    }

    fun confirmManualEdit() {
        val code = state.selectedItemCode ?: return
        // Text that is not numeric, or not above zero, is ignored without a message.
        val newVal = state.quantity.toDoubleOrNull()?.takeIf { it > 0 } ?: return
        // Calcular pendiente excluyendo lo ya guardado en allGeneratedPackages
        val originalStock = state.originalProducts.find { it.itemCode == code }?.stockDocument?.toDouble() ?: 0.0
        val alreadyPackedQty = state.allGeneratedPackages.filter { it.itemCode == code }.sumOf { it.quantity }
        // The current package quantity is not subtracted because newVal replaces it. With stock 10
        // and 4 in earlier packages, the limit is 6 whatever the current line holds.
        val availableToModify = originalStock - alreadyPackedQty

        if (newVal <= availableToModify) {
            val items = state.currentPackageItems.toMutableList()
            val idx = items.indexOfFirst { it.itemCode == code }
            if (idx != -1) {
                items[idx] = items[idx].copy(quantity = newVal)
                state = state.copy(currentPackageItems = items, message = "Cantidad actualizada")
                syncPendingProducts()
            }
        } else {
            state = state.copy(message = "Error: Cantidad excede el pendiente ($availableToModify)")
        }
    }

    /**
     * Returns 0 when the item is missing from productsInOrder, which is what happens once sync
     * drops it.
     */
    private fun getPendingForProduct(itemCode: String): Double {
        return state.productsInOrder.find { it.itemCode == itemCode }?.stockDocument?.toDouble() ?: 0.0
    }

    fun onQuantityTextChange(newVal: String) {
        state = state.copy(quantity = newVal)
    }

    private fun syncPendingProducts() {
        val updated = state.originalProducts.map { std ->
            val inCur = state.currentPackageItems.find { it.itemCode == std.itemCode }?.quantity ?: 0.0
            val alreadyPacked = state.allGeneratedPackages.filter { it.itemCode == std.itemCode }.sumOf { it.quantity }
            // Remaining = document stock − current line − earlier packages, truncated to Int; for
            // example, 5 − (2 + 1) = 2. The filter then drops products at zero or below.
            std.copy(stockDocument = (std.stockDocument - (inCur + alreadyPacked)).toInt())
        }.filter { it.stockDocument > 0 }
        state = state.copy(productsInOrder = updated)
    }

    fun generatePackage() {
        // An empty package is ignored and packageCounter does not advance.
        if (state.currentPackageItems.isEmpty()) return
        state = state.copy(
            currentPackageItems = emptyList(),
            allGeneratedPackages = state.allGeneratedPackages + state.currentPackageItems,
            selectedItemCode = null,
            quantity = "1",
            packageCounter = state.packageCounter + 1
        )
        // Quantities only move from the current list to the generated list here, so the pending
        // totals stay the same; the call keeps productsInOrder consistent anyway.
        syncPendingProducts()
    }

    fun finishPacking(onSuccess: () -> Unit) {
        // Saving is blocked while any product still has pending stock.
        if (state.productsInOrder.isNotEmpty()) {
            state = state.copy(message = "Error: Quedan productos sin empacar")
            return
        }
        viewModelScope.launch {
            // Items in the unfinished current package are saved too, so the last package does not
            // need generatePackage. onSuccess runs only after savePackages returns without
            // throwing.
            repository.savePackages(state.allGeneratedPackages + state.currentPackageItems)
            onSuccess()
        }
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            orderNum: Int
        ): ViewModelProvider.AndroidViewModelFactory {
            // A custom factory is needed because the constructor takes the repository and
            // orderNum, which a default factory cannot supply.
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(PackingCreationViewModel::class.java)) {
                        @Suppress("UNCHECKED_CAST")
                        return PackingCreationViewModel(application, repository, orderNum) as T
                    }
                    // Any other requested ViewModel class is rejected.
                    throw IllegalArgumentException("Cannot create Instance for PackingCreationViewModel class")
                }
            }
        }
    }
}
