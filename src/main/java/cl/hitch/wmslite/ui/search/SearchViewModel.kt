/*
 * Keeps the search screen's state in a Compose state value and fills it from repository searches,
 * started either at construction or by a scanned code. Both paths set isLoading, call searchItems,
 * then clear loading and store the results or a "not found" message. Of the scanner interface
 * methods, only processScanCode reads anything. The other scanner methods report a valid result
 * with an empty error.
 */
package cl.hitch.wmslite.ui.search

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.repository.ProductScanResult
import cl.hitch.wmslite.repository.WmsLiteRepository
import kotlinx.coroutines.launch
import cl.hitch.wmslite.ui.components.IScannerViewModel

/**
 * target is copied into the state and decides whether a search runs on creation.
 */
class  SearchViewModel constructor(application: Application, private val repository: WmsLiteRepository, val target: String) : AndroidViewModel(application), IScannerViewModel {

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            target: String
        ): ViewModelProvider.AndroidViewModelFactory {
            // A custom factory is needed so the repository and target reach the constructor.
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("unchecked_cast")
                override fun <T : ViewModel> create(modelClass: Class<T>): T  {
                    if (modelClass.isAssignableFrom(SearchViewModel::class.java)) {
                        return SearchViewModel(application, repository, target) as T
                    }
                    // Requesting any class that SearchViewModel cannot be assigned to ends here
                    // with an exception.
                    throw IllegalArgumentException("Cannot create Instance for SearchViewModel class")
                }
            }
        }
    }

    /**
     * Every change replaces the whole state with a copy, so Compose sees a new value; only methods
     * in this class can assign it.
     */
    var uiState by mutableStateOf(SearchViewState())
        private set

    init {
        // The target is set before any search starts, so it is already in the state while loading.
        uiState = uiState.copy(target = target)
        // Any other target is a code read by home's scan icon: it is searched.
        if (target != "audit" && target != "stock") viewModelScope.launch { search(target) }
    }

    suspend fun search(text: String) {
        uiState = uiState.copy(isLoading = true, error = null)
        // A null from the repository becomes an empty list, so the check below only ever sees an
        // empty list, never null.
        val productos = repository.searchItems(text) ?: emptyList()

        if (productos.isNullOrEmpty()) {
            // With no matches, results holds an empty list rather than null, alongside the
            // message.
            uiState = uiState.copy(isLoading = false, results = productos, error = "No se encontraron productos")
        } else {
            uiState = uiState.copy(isLoading = false, results = productos, error = null)
        }
    }

    fun selectSearchItem(value: InventoryItem){
        // The chosen item is stored in the repository, not in uiState.
        repository.setSearchItem(value)
    }

    fun setError(value: String?){
        uiState = uiState.copy( error = value )
    }
    fun resetState() {
        // This also clears target, leaving every field at its default.
        uiState = SearchViewState()
    }
    fun toggleActiveScanner(value: ActiveScanner?) {
        uiState = uiState.copy(activeScanner = value)
    }

    /**
     * Returns isValid true with an empty error, without touching the state.
     */
    override suspend fun processLocationScanCode(code: String, validWarehouse: String?): ProductScanResult {
        return ProductScanResult(true,"")
    }

    /**
     * Follows the same steps as search but also reports the outcome: a code with no matches gives
     * isValid false and the same message as in the state.
     */
    override suspend fun processScanCode(code: String, validWarehouse: String?): ProductScanResult {
        val codigoBarras = code
        uiState = uiState.copy(isLoading = true, error = null)
        val productos = repository.searchItems(codigoBarras) ?: emptyList()

        if (productos.isNullOrEmpty()) {
            uiState = uiState.copy(isLoading = false, results = productos, error = "No se encontraron productos")
            return ProductScanResult(isValid = false, error = "No se encontraron productos")
        }

        uiState = uiState.copy(isLoading = false, results = productos, error = null)
        return ProductScanResult(isValid = true, error = "")
    }

    override suspend fun processScanCodeWithLocation(code: String, location: String, validWarehouse: String?): ProductScanResult {
        return ProductScanResult(true, "")
    }

    override suspend fun changeProductQuantity(quantity: Int): ProductScanResult {
        return ProductScanResult(true, "")
    }

    override suspend fun addProductQuantity(): ProductScanResult {
        return ProductScanResult(true, "")
    }


}
