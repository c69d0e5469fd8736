/*
 * Builds the state for a screen that lists where a product is stored. The state flow starts with
 * the repository's current document. On creation, a coroutine waits for the selected product to
 * become non-null. It then flattens that product's lines, batch/serial entries and locations into
 * one row list, and writes both the product and the rows into the state. Callers reset the save
 * status through resetSaveState, and the companion factory passes the application and repository
 * into the constructor.
 */
package cl.hitch.wmslite.ui.product_locations

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.utils.SaveState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProductLocationsViewModel (
    application: Application,
    val repository: WmsLiteRepository
): AndroidViewModel(application) {

    /**
     * The document is read once, at construction; product and locationRows keep their defaults
     * until the init coroutine fills them.
     */
    private val _uiState = MutableStateFlow(
        ProductLocationsViewState(
            document = repository.productRepository.document
        )
    )

    val uiState: StateFlow<ProductLocationsViewState> = _uiState.asStateFlow()

    init {
        // Only the first non-null selection is used, so later selection changes do not rebuild the
        // rows; the !! below holds because first returns only a value that passed the predicate.
        viewModelScope.launch {
            repository.productRepository.selectedProduct
                .first { it != null }
                .let { productResult ->

                    val locationRows = buildLocationRowInfo(product = productResult!!)

                    //store locations in viewState
                    _uiState.update { it.copy(
                        product = productResult,
                        locationRows = locationRows) }
                }
        }
    }

    /**
     * Returns a flat list of LocationRowInfo representing each
     * location row in the product lines.
     */
    private fun buildLocationRowInfo(product: Product): List<LocationRowInfo> {

        // Example: a line with two batch/serial entries holding 2 and 1 locations gives 3 rows,
        // each carrying the line's warehouseDestination and its own entry's batchSerieNumber.
        val rowInfo = product.lines.map { line ->

            val batchSerialRowInfo = line.batchSeries.map { batchSerial ->

                val serialLocationRowInfo = batchSerial.locations.map { location ->
                    LocationRowInfo(
                        id = location.id,
                        batchSerieNumber = batchSerial.batchSerieNumber,
                        locationQuantity = location.locationQuantity,
                        location = location.location,
                        warehouse = line.warehouseDestination,
                        locationType = location.locationType
                    )
                }
                serialLocationRowInfo


            }.flatten()
            batchSerialRowInfo
        }
        // Merges the per-line lists in line order; a product with no lines, or lines without
        // locations, yields an empty list.
        return rowInfo.flatten()
    }

    /**
     * Sets saveState back to Idle and leaves every other state field unchanged.
     */
    fun resetSaveState() {
        _uiState.update {
            it.copy(
                saveState = SaveState.Idle
            )
        }
    }

    //factory
    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory =
            object: ViewModelProvider.AndroidViewModelFactory(application) {
                override
                fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Any requested class that ProductLocationsViewModel cannot be assigned to
                    // falls through to the exception below.
                    if(modelClass.isAssignableFrom(ProductLocationsViewModel::class.java)) {
                        @Suppress("UNCHECKED_CAST")
                        return ProductLocationsViewModel(application, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for ${ProductLocationsViewModel::class.java.simpleName} class")
                }
            }
    }
}
