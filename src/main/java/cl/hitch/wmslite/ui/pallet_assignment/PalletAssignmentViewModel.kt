/*
 * Runs a palletizing screen. It loads products once, tracks which batch series the user has
 * selected, and opens a palletizing session for either a new pallet or an existing one found by
 * scanning. A location scan sets the session's target location and warehouse. finalizePalletizing
 * then turns the typed quantities into ProductPallet entries on the in-memory products, and
 * savePallets writes every product back through the repository. All state is one
 * PalletizingUiState in a StateFlow, always replaced through update, and a session is built from
 * whatever is selected when it opens.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.ProductBatchSerie
import cl.hitch.wmslite.model.ProductPallet
import cl.hitch.wmslite.model.WmsPallet
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.repository.ProductScanResult
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.components.IScannerViewModel
import java.util.UUID
import kotlin.random.Random
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PalletAssignmentViewModel(application: Application, private val repository: WmsLiteRepository):
    AndroidViewModel(application), IScannerViewModel {

    private val _uiState = MutableStateFlow(PalletizingUiState())
    val uiState: StateFlow<PalletizingUiState> = _uiState.asStateFlow()

    init {
        // Inicializar el estado
        viewModelScope.launch {
            // Only the first emission of the products flow is taken, so later changes in the
            // repository do not reach this screen's state.
            val productsList = repository.productRepository.products.first()
            _uiState.update { currentState ->
                currentState.copy(
                    products = productsList
                )
            }
        }
    }

    fun toggleActiveScanner(value: ActiveScanner?){
        _uiState.update { currentState ->
            currentState.copy(
                activeScanner = value
            )
        }
    }

    /**
     * The selection is copied into a new set, so the previous state object is never mutated.
     * Calling this twice with the same id removes it again.
     */
    fun toggleProductSelection(batchSerieId: String) {
        _uiState.update { currentState ->
            val newSelection = currentState.selectedItems.toMutableSet().apply {
                if (contains(batchSerieId)) remove(batchSerieId) else add(batchSerieId)
            }
            currentState.copy(selectedItems = newSelection)
        }
    }

    /**
     * Walks products, then lines, then batch series, keeping product order, and builds one triple
     * per selected batch serie. Each triple gets a fresh empty quantity state for the dialog to
     * fill in. An empty selection yields an empty list.
     */
    private fun getSelectedItemsForSession(): List<Triple<Product, ProductBatchSerie, MutableState<String>>> {
        val selectedIds = uiState.value.selectedItems
        val allProducts = uiState.value.products
        return allProducts.flatMap { product ->
            product.lines.flatMap { line ->
                line.batchSeries.filter { it.id in selectedIds }.map {
                    Triple(product, it, mutableStateOf(""))
                }
            }
        }
    }

    fun openNewPalletDialog() {
        val itemsForSession = getSelectedItemsForSession()
        // With nothing selected no session is created, so the new-pallet dialog does not open.
        if (itemsForSession.isNotEmpty()) {
            _uiState.update { it.copy(palletizingSession = PalletizingSession(targetPallet = null, itemsToPalletize = itemsForSession)) }
        }
    }

    /**
     * Unlike openNewPalletDialog, this opens a session even when nothing is selected. In that case
     * the session has an empty item list.
     */
    private fun onPalletSelected(pallet: WmsPallet) {
        val itemsForSession = getSelectedItemsForSession()
        _uiState.update {
            it.copy(
                showFindPalletDialog = false,
                palletizingSession = PalletizingSession(targetPallet = pallet, itemsToPalletize = itemsForSession)
            )
        }
    }

    fun closeDialogs() {
        _uiState.update { it.copy(showFindPalletDialog = false, palletizingSession = null) }
    }

    /**
     * The pallet code is computed once, so every pallet created in one session shares it.
     */
    fun finalizePalletizing(session: PalletizingSession, newPalletLocation:String?, newPalletWarehouse: String?) {
        val uuid = repository.productRepository.document.docNum.toString()

        // New pallets take the first 8 characters of docNum, padded with random digits up to 8.
        // For example, docNum 12345 gives prefix "12345" and three digits, like "PALLET-12345807".
        // A docNum of 8 or more characters still gets 4 random digits, so each new pallet of that
        // document draws its own code.
        val finalPalletCode = session.targetPallet?.palletCode ?: run {
            // Código con el número de documento, completado con dígitos aleatorios hasta 8 caracteres
            val prefix = uuid.take(8)
            val suffixLength = if (prefix.length < 8) 8 - prefix.length else 4
            val randomNumbers = if (suffixLength > 0) {
                (1..suffixLength).map { Random.nextInt(0, 10) }.joinToString("")
            } else ""

            "PALLET-$prefix$randomNumbers"
        }

       // For each product, only the session items whose product id matches are applied. Items for
       // products no longer in the list are dropped.
       _uiState.update { currentState ->
            val newProductsList = currentState.products.map { product ->
                var updatedProduct = product
                session.itemsToPalletize
                    .filter { entry -> entry.first.id == product.id }
                    .forEach { (prod, serie, quantityState) ->
                        val quantity = quantityState.value.toIntOrNull() ?: 0
                        if (quantity > 0) {
                            val newPallet =  ProductPallet(
                                id = java.util.UUID.randomUUID().toString(),
                                palletCode = finalPalletCode,
                                location = newPalletLocation ?: session.targetPallet?.location,
                                warehouse = newPalletWarehouse ?: session.targetPallet?.warehouse,
                                palletQuantity = quantity,
                                batchSerieNumber = serie.batchSerieNumber.ifEmpty { null },
                                productId = prod.id,
                            )

                            updatedProduct =
                                updatedProduct.copy(pallets = updatedProduct.pallets + newPallet)
                        }
                    }
                updatedProduct
            }
            // The selection and session are cleared together, so the next session starts from a
            // fresh selection.
            currentState.copy(
                products = newProductsList,
                selectedItems = emptySet(), // Limpiar selección
                palletizingSession = null
            )
        }
    }
    /**
     * The product list is read once when the loop starts. Products are saved one by one, whether
     * or not they gained pallets.
     */
    suspend fun savePallets(){
        for (product in uiState.value.products){
            repository.productRepository.updatePalletsToProduct(product = product)
        }
    }
    override suspend fun processLocationScanCode(
        code: String,
        validWarehouse: String?
    ): ProductScanResult {
        return try{
            // The code needs word characters, a hyphen, then at least one more character. For
            // example, "A01-R2-3" passes, while "A01" and "-R2" fail.
            val regexLocation = Regex("\\w+-.+")
            val isValidCode = regexLocation.matches(code)


            if (!isValidCode) return ProductScanResult(isValid = false, error = "La ubicacion no tiene un formato valido")

            val foundValid = repository.validateLocation(code)

            // Only a false result rejects the code.
            if(foundValid == false) return ProductScanResult(isValid = false, error = "La ubicacion no se encuentra registrada en SAP")


            _uiState.update { currentState ->
                val session = currentState.palletizingSession!!

                val newLocation = session.targetPallet ?: WmsPallet()
                val updatedLocation = newLocation.copy(
                    location = code,
                    warehouse = code.split("-").first()
                )

                currentState.copy(
                    palletizingSession = session.copy(targetPallet = updatedLocation),
                    activeScanner = null
                )
            }
            ProductScanResult(isValid = true, error = "")
        } catch (e: CancellationException){
            throw e
        } catch (e: Exception){
            ProductScanResult(isValid = false, error = "Ha fallado la lectura del codigo. Error: \"${e.message}\"")
        }

    }

    override suspend fun processScanCode(
        code: String,
        validWarehouse: String?
    ): ProductScanResult {
        // Both pallet scan entry points resolve the code the same way, through getPallet.
        return getPallet(code)
    }

    override suspend fun processScanCodeWithLocation(
        code: String,
        location: String,
        validWarehouse: String?
    ): ProductScanResult {
        return getPallet(code)
    }

    override suspend fun changeProductQuantity(quantity: Int): ProductScanResult {
        TODO("Not yet implemented")
    }

    override suspend fun addProductQuantity(): ProductScanResult {
        TODO("Not yet implemented")
    }


    private suspend fun getPallet(code: String): ProductScanResult{
        val searchResults = repository.searchPallet(
            query = code,
        )

        // onPalletSelected returns Unit, so the elvis branch runs only when searchPallet returns
        // null.
        searchResults?.let {
            val pallet = it.pallet
            val data = it.content
            // A null content list becomes an empty list before the pallet is stored as the session
            // target.
            onPalletSelected(pallet = pallet.copy(content = data ?: listOf()))
        }
            ?: return ProductScanResult(isValid = false, error = "No se encontro un producto")

        return ProductScanResult(isValid = true, error = "")

    }
    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Any other requested class makes the factory throw IllegalArgumentException.
                    if (modelClass.isAssignableFrom(PalletAssignmentViewModel::class.java)) {
                        @Suppress("UNCHECKED_CAST")
                        return PalletAssignmentViewModel(application, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for PalletAssignmentViewModel class")
                }
            }
        }
    }
}
