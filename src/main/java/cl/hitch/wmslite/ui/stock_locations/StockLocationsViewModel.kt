/*
 * Loads one item's stock, bin by bin, in one warehouse and exposes it as Compose state.
 * loadOnResume fetches the item first, then the warehouse's locations that hold it. It turns each
 * location into a row: the item, with that location's stock and position. Any exception ends the
 * load with its message in the state. The companion factory is how the ViewModelProvider gets the
 * item code and warehouse into the constructor.
 */
package cl.hitch.wmslite.ui.stock_locations

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.repository.WmsLiteRepository

class StockLocationsViewModel(
    application: Application,
    private val repository: WmsLiteRepository,
    private val itemCode: String,
    private val warehouse: String
) : AndroidViewModel(application) {

    var uiState by mutableStateOf(StockLocationsViewState())
        private set

    // Articulo buscado en la bodega, para la barra superior
    var sharedSim by mutableStateOf<InventoryItem?>(null)
        private set

    suspend fun loadOnResume() {
        // The old error is cleared at the start, so a reload that succeeds shows no stale message.
        uiState = uiState.copy(isLoading = true, error = null)
        try {
            // A null answer fails at !! and an empty list fails at first(); both end in the catch
            // below.
            val item = repository.searchItemsWithLocations(itemCode, warehouse)!!.first()
            // The item is published before the locations call, so the top bar can show it even if
            // that call fails.
            sharedSim = item
            // Cada ubicacion con stock del articulo queda como una fila con el articulo
            val locations = repository.getWarehouseLocations(warehouse, itemCode).orEmpty()
            // For example, item A1001 held in 01-A01 with 120 and in 01-B02 with 5 gives two rows,
            // each a copy of the item with its stock and locations replaced. A null location list
            // gives an empty result list.
            uiState = uiState.copy(
                isLoading = false,
                results = locations.map { item.copy(stock = it.stock, locations = it.position) }
            )
        } catch (e: Exception) {
            uiState = uiState.copy(isLoading = false, error = e.message)
        }
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            itemCode: String,
            warehouse: String
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(StockLocationsViewModel::class.java)) {
                        return StockLocationsViewModel(application, repository, itemCode, warehouse) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for StockLocationsViewModel class")
                }
            }
        }
    }
}
