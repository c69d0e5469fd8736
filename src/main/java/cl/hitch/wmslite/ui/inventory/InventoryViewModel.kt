/*
 * Holds the state of the inventory screen for one document and feeds it to the UI as a single
 * StateFlow. The initial state is built from the repository's document and assignment flags. Four
 * repository flows are then collected, and each one copies its latest value into that state. Scan
 * and quantity callbacks from IScannerViewModel go to the product repository, but location codes
 * are checked in this class. A reception code and folio are kept in preferences under the
 * document's docEntry, and canSendDocument reads them before a document may be sent.
 */
package cl.hitch.wmslite.ui.inventory

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.repository.ProductScanResult
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.components.IScannerViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class InventoryViewModel(
    application: Application,
    val repository: WmsLiteRepository
): AndroidViewModel(application), IScannerViewModel {

   /**
    * document, canAssignLocations and canAssignPallets are read from the repository only once,
    * here. No method in this class changes them afterwards, so every later check of document.type
    * sees this value.
    */
   private val _uiState = MutableStateFlow(
       InventoryViewState(
           document = repository.productRepository.document,
           canAssignLocations = repository.productRepository.canAssignLocations,
           canAssignPallets = repository.productRepository.canAssignPallets
       )
   )
    val uiState: StateFlow<InventoryViewState> = _uiState.asStateFlow()

    companion object{
        // The factory gives each InventoryViewModel the same repository. Asking it for any class
        // that InventoryViewModel is not assignable to throws IllegalArgumentException.
        fun provideFactory(application: Application, repository: WmsLiteRepository): ViewModelProvider.AndroidViewModelFactory{
            return object : ViewModelProvider.AndroidViewModelFactory(application){
                @Suppress("UNCHECKED_CAST")
                override fun <T: ViewModel> create(modelClass: Class<T>): T{
                    if(modelClass.isAssignableFrom(InventoryViewModel::class.java)){
                        return InventoryViewModel(application, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for InventoryViewModel class")
                }
            }
        }
    }

    init {
        // The sort is chosen by the document type: picking_fr and picking_sr use
        // sortPickingProducts, and every other type, such as recepcion, uses sortProducts. Each
        // emission sets isLoading to false and clears error, which is how resetState's loading
        // flag gets cleared.
        viewModelScope.launch {
            repository.productRepository.products.collect { products ->
                _uiState.update { state ->
                    state.copy(
                       products = if ((_uiState.value.document.type != "picking_fr") &&
                           (_uiState.value.document.type != "picking_sr")) {
                           repository.productRepository.sortProducts(products)
                       } else {
                           repository.productRepository.sortPickingProducts(products)
                       },
                        isLoading = false,
                        error = null
                    )
                }
            }
        }

        // This collector and the next two each copy exactly one repository flow into its own
        // field. They are independent coroutines, so their updates can arrive in any order
        // relative to the products list.
        viewModelScope.launch {
            repository.productRepository.inventoryLocations.collect { locations ->
                _uiState.update { state ->
                    state.copy(
                        inventoryLocations = locations
                    )
                }
            }
        }

        viewModelScope.launch {
            repository.productRepository.completionStates.collect { value ->
                _uiState.update { state ->
                    state.copy(
                        completionStates = value
                    )
                }
            }
        }

        viewModelScope.launch {
            repository.productRepository.selectedProduct.collect { selectedProduct ->
                _uiState.update { state ->
                    state.copy(
                        selectedProduct = selectedProduct
                    )
                }
            }
        }
    }

    /**
     * A code containing a dash must match word characters, a dash, and at least one more
     * character. For example, "A1-03" passes and is checked with validateLocation, while "-03"
     * fails with the format error. A code with no dash, such as "BOD01", is checked with
     * validateWarehouse. A null answer from either check counts as not registered.
     */
    override suspend fun processLocationScanCode(code: String, validWarehouse: String?): ProductScanResult {
        return try {
            // Codes containing a dash are validated as locations, others as warehouses
            val validationResult = if(code.contains("-")) {
                // This return leaves the whole function from inside the try, so the registration
                // checks below never run for a badly formed code.
                if(!Regex("\\w+-.+").matches(code)){
                    return ProductScanResult(isValid = false, error = "La ubicacion no tiene un formato valido")
                }
                repository.validateLocation(code) ?: false
            } else {
                repository.validateWarehouse(code) ?: false
            }
            if (!validationResult) {
                ProductScanResult(
                    isValid = false,
                    error = "La ubicacion no se encuentra registrada en SAP"
                )
            } else {
                ProductScanResult(
                    isValid = true,
                    error = ""
                )
            }
        } catch (e: Exception) {
            // Any exception thrown during validation becomes an invalid result that carries its
            // message, so callers get a result instead of an exception.
            ProductScanResult(
                isValid = false,
                error = "Ha fallado la lectura del codigo. Error: \"${e.message}\""
            )
        }
    }

    override suspend fun processScanCode(code: String, validWarehouse: String?): ProductScanResult {
        return repository.productRepository.processUserInput(code)
    }

    override suspend fun processScanCodeWithLocation(
        code: String,
        location: String,
        validWarehouse: String?
    ): ProductScanResult {
        // Same as processScanCode, except that the scanned location is passed along so the input
        // is handled in that location's context.
        return repository.productRepository.processUserInput(code, location)
    }

    /**
     * A product must be selected first, otherwise the !! throws a NullPointerException. The new
     * quantity is applied in the context of the repository's latestLocation.
     */
    override suspend fun changeProductQuantity(quantity: Int): ProductScanResult {
        return repository.productRepository.changeProductQuantity(
            productToUpdate = repository.productRepository.selectedProduct.value!!,
            newContextualQuantity = quantity,
            contextLocation = repository.productRepository.latestLocation
        )
    }

    override suspend fun addProductQuantity(): ProductScanResult {
        return repository.productRepository.addQuantityToSelectedProduct()
    }

    fun selectProduct(product: Product?) {
        repository.productRepository.selectProduct(product)
    }

    /**
     * isLoading brackets the removal. If removeOrResetProduct throws, the second update is skipped
     * and isLoading stays true.
     */
    suspend fun removeProductInDocument(product: Product) {
        _uiState.update { state ->
            state.copy(
                isLoading = true
            )
        }
        repository.productRepository.removeOrResetProduct(product)
        _uiState.update { state ->
            state.copy(
                isLoading = false
            )
        }
    }

    fun toggleActiveScanner(value: ActiveScanner?){
        _uiState.update { state ->
            state.copy(
                activeScanner = value
            )
        }
    }

    fun onSearchQueryChange(query: String){
        _uiState.update { state ->
            state.copy(
                searchQuery = query
            )
        }
    }

    fun onFilterChange(filter: ProductFilter){
        _uiState.update { state ->
            state.copy(
                activeFilter = filter
            )
        }
    }

    /**
     * The summary query and filter are separate fields from searchQuery and activeFilter, so
     * changing one pair leaves the other unchanged.
     */
    fun onSearchQuerySummaryChange(query: String){
        _uiState.update { state ->
            state.copy(
                searchQuerySummary = query
            )
        }
    }

    fun onFilterSummaryChange(filter: ProductFilter){
        _uiState.update { state ->
            state.copy(
                activeFilterSummary = filter
            )
        }
    }

    /**
     * isLoading goes back to false only when the next products list is emitted, and that emission
     * also clears error.
     */
    fun resetState(){
        _uiState.update { state ->
            state.copy(
                isLoading = true,
                error = null
            )
        }
    }

    /**
     * Keys are built from docEntry, so docEntry 125 reads "125/code" and "125/folio". Either value
     * of the pair is null when nothing was stored for it.
     */
    fun getReceptionFolio(): Pair<String?, String?> {
        val code = repository.getInPreferences("${_uiState.value.document.docEntry}/code")
        val folio = repository.getInPreferences("${_uiState.value.document.docEntry}/folio")
        return Pair(code, folio)
    }

    /**
     * Writes to the same two keys that getReceptionFolio reads, so values saved here are found
     * again for the same docEntry.
     */
    fun setReceptionFolio(code: String, folio: String) {
        repository.putInPreferences("${_uiState.value.document.docEntry}/code", code)
        repository.putInPreferences("${_uiState.value.document.docEntry}/folio", folio)
    }

    /**
     * error is cleared first, then the method waits 500 ms before checking. Only recepcion and
     * reservacion documents need a folio. For those, a null or empty code or folio sets the error
     * message and returns false. All other types return true at once.
     */
    suspend fun canSendDocument(): Boolean {
        _uiState.update { it.copy(error = null) }
        delay(500)
        if(_uiState.value.document.type != "recepcion" && _uiState.value.document.type != "reservacion") return true
        val folioRecepcion = getReceptionFolio()
        if(folioRecepcion.first.isNullOrEmpty() || folioRecepcion.second.isNullOrEmpty()){
            _uiState.update { it.copy(error = "Debes ingresar el folio de la recepcion") }
            return false
        }
        return true
    }
}
