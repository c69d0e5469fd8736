/*
 * Holds the packing screen's state as one Compose-observed InventoryViewState, which is replaced
 * through copy on every change. Creating the model starts collecting the repository's packing
 * items into that state. getProducts, a suspend call the caller must launch, loads the products
 * and the current document. isOrderComplete and canSendDocument compare the collected quantities
 * with each product's stockDocument, and both return false while products is null. sendDocument
 * submits the packing and clears the stored items only if the submission succeeds.
 */
package cl.hitch.wmslite.ui.packing

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.repository.WmsLiteRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PackingViewModel(
    application: Application,
    val repository: WmsLiteRepository
) : AndroidViewModel(application) {

    /**
     * Only this class assigns it. Each assignment replaces the whole state object, and that
     * triggers recomposition.
     */
    var uiState by mutableStateOf(InventoryViewState())
        private set

    init {
        observePackingItems()
    }

    private fun observePackingItems() {
        viewModelScope.launch {
            // Each emission overwrites packingItems. Collection runs until viewModelScope is
            // cancelled.
            repository.getPackingItems().collectLatest { items ->
                uiState = uiState.copy(packingItems = items)
            }
        }
    }

    fun selectTab(index: Int) {
        uiState = uiState.copy(selectedTab = index)
    }

    fun setError(value: String) {
        uiState = uiState.copy(errorMessage = value)
    }

    fun resetState() {
        // packingItems also empties here until the repository flow emits again.
        uiState = InventoryViewState()
    }

    /**
     * Totals are compared per order, not per item. Example: products for order 10 with
     * stockDocument 3 and 2 require 5. Items with quantities 4 and 1 give 5, so the result is true
     * even if one product is short.
     */
    fun isOrderComplete(orderDocNum: Int): Boolean {
        val allProducts = uiState.products ?: return false
        val orderProducts = allProducts.filter { it.referenceNumber2 == orderDocNum }
        if (orderProducts.isEmpty()) return false
        
        val items = uiState.packingItems.filter { it.orderDocNum == orderDocNum }
        
        val totalRequired = orderProducts.sumOf { it.stockDocument }
        val totalCollected = items.sumOf { it.quantity }
        
        // Condición: se espera al menos 1 unidad y lo recolectado cubre el total esperado
        return totalRequired >= 1 && totalRequired <= totalCollected.toInt()
    }

    /**
     * Checks each product separately against items matching both its order and its itemCode.
     * Example: stockDocument 3 with collected quantities 2 and 1 passes, while a product with no
     * items fails.
     */
    fun canSendDocument(): Boolean {
        val allProducts = uiState.products ?: return false
        return allProducts.all { product ->
            val totalCollected = uiState.packingItems
                .filter { it.orderDocNum == product.referenceNumber2 && it.itemCode == product.itemCode }
                .sumOf { it.quantity }
            totalCollected >= product.stockDocument
        }
    }


    fun sendDocument(  comments:String,
                       indications:String,
                       transport:String) {
        // The state changes happen inside the launched coroutine, so the caller returns before the
        // send finishes.
        viewModelScope.launch {
            // Primero mostramos el estado de envío y limpiamos mensajes anteriores
            uiState = uiState.copy( successMessage = null, errorMessage = null, isSending = true)

            try {
                repository.sendPacking(comments, indications, transport)

                // Runs only after sendPacking returns without throwing, so a failed send keeps the
                // collected items for a retry.
                repository.clearPackingItems()
                uiState = uiState.copy(
                    isSent = true,
                    isSending = false,
                    successMessage = "El packing se ha registrado exitosamente en SAP",
                )
            } catch (e: Exception) {
                // Capturamos el mensaje de error real
                uiState = uiState.copy(
                    isSending = false,
                    errorMessage = e.message ?: "Error desconocido al enviar el documento",
                    isSent = false
                )
            }
        }
    }

    suspend fun getProducts(){
        try {
            // The document is fetched before the products. If either call throws, both are set to
            // null in the catch below.
            val document = repository.getCurrentDocument()
            val productsResult = repository.getProducts(withQuantity = true)
            if(!productsResult.isNullOrEmpty()){
                uiState = uiState.copy(
                    products = productsResult,
                    document = document,
                    isLoading = false,
                    errorMessage = null
                )
            }else{
                // A null or empty product list is stored as null, so both checks above return
                // false.
                uiState = uiState.copy(
                    products = null,
                    document = document,
                    isLoading = false,
                    errorMessage = "No se encontraron productos"
                )
            }
        }catch (e:Exception){
            uiState = uiState.copy(
                products = null,
                document = null,
                errorMessage = "No lograron cargarse los productos",
                isLoading = false
            )
        }
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Any class request that PackingViewModel cannot satisfy throws instead of
                    // returning a different model.
                    if (modelClass.isAssignableFrom(PackingViewModel::class.java)) {
                        return PackingViewModel(application, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for PackingViewModel class")
                }
            }
        }
    }
}
