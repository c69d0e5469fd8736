/*
 * Backs an inventory detail screen by keeping one state flow and answering scanner callbacks. It
 * checks location and warehouse codes against the repository and passes product codes and quantity
 * changes to the product repository. The state starts with the repository's document and the given
 * scanner. An init collector keeps the product field in step with the repository's selected
 * product. The quantity operations clear the error before each call and set it again only when the
 * result is invalid.
 */
package cl.hitch.wmslite.ui.inventory_detail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.repository.ProductScanResult
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.components.IScannerViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class InventoryDetailViewModel(
    application: Application,
    val repository: WmsLiteRepository,
    val activeScanner: ActiveScanner?
) : AndroidViewModel(application), IScannerViewModel {
    /**
     * The document is read once, when the view model is built, and is never reassigned in this
     * class.
     */
    private val _uiState = MutableStateFlow(
        InventoryDetailViewState(
            document = repository.productRepository.document,
            activeScanner = activeScanner
        )
    )

    val uiState = _uiState.asStateFlow()

    // A non-empty message is shown for two seconds and then cleared
    suspend fun onSetMessage(value: String?) {
        _uiState.update { it.copy(message = value) }
        // A null or empty message returns at once without the delay, so it can clear a message
        // that is still showing.
        if (!value.isNullOrEmpty()) {
            delay(2000)
            _uiState.update { it.copy(message = null) }
        }
    }

    override suspend fun processLocationScanCode(
        code: String,
        validWarehouse: String?
    ): ProductScanResult {
        return try {
            // A code with a hyphen is taken as a location and must be word characters, a hyphen,
            // then at least one character: "A1-03" passes, but "-03" returns the format error. A
            // code without a hyphen is checked as a warehouse.
            val registered = if (code.contains("-")) {
                if (!"""\w+-.+""".toRegex().matches(code))
                    return ProductScanResult(false, "La ubicacion no tiene un formato valido")
                repository.validateLocation(code)
            } else {
                repository.validateWarehouse(code)
            }
            // Any result other than true, including null, is reported as not registered.
            if (registered != true)
                ProductScanResult(false, "La ubicacion no se encuentra registrada en SAP")
            else
                ProductScanResult(true, "")
        } catch (ex: Exception) {
            // A failed validation call becomes an invalid result that carries the exception
            // message, instead of reaching the caller.
            ProductScanResult(false, "Ha fallado la lectura del codigo. Error: \"${ex.message}\"")
        }
    }

    override suspend fun processScanCode(code: String, validWarehouse: String?): ProductScanResult {
        return repository.productRepository.processUserInput(code)
    }

    override suspend fun changeProductQuantity(quantity: Int): ProductScanResult {
        // Clearing first removes an earlier error even if this call succeeds.
        _uiState.update { it.copy(error = null) }
        // A product must already be selected, or the non-null assertion throws.
        val product = repository.productRepository.selectedProduct.value!!
        val location = repository.productRepository.latestLocation
        val result = repository.productRepository.changeProductQuantity(product, quantity, location)
        if (!result.isValid) {
            _uiState.update { it.copy(error = result.error) }
        }
        return result
    }

    override suspend fun processScanCodeWithLocation(
        code: String,
        location: String,
        validWarehouse: String?
    ): ProductScanResult {
        return repository.productRepository.processUserInput(code, location)
    }

    override suspend fun addProductQuantity(): ProductScanResult {
        _uiState.update { it.copy(error = null) }
        val result = repository.productRepository.addQuantityToSelectedProduct()
        if (!result.isValid) {
            _uiState.update { it.copy(error = result.error) }
        }
        return result
    }

    init {
        viewModelScope.launch {
            // Collection runs in viewModelScope, so it stops when the view model is cleared.
            repository.productRepository.selectedProduct.collect {
                _uiState.update { u -> u.copy(product = it) }
            }
        }
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            activeScanner: ActiveScanner?
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Only this view model type can be created; any other requested class throws.
                    if (modelClass.isAssignableFrom(InventoryDetailViewModel::class.java)) {
                        return InventoryDetailViewModel(
                            application,
                            repository,
                            activeScanner
                        ) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for InventoryDetailViewModel class")
                }
            }
        }
    }
}
