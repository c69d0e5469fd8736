/*
 * Loads the inventory-count locations once, on creation, and exposes them to Compose as one
 * observable view state. The companion factory builds it with its application and repository.
 */
package cl.hitch.wmslite.ui.inventory_count_locations

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.InventoryCountLocation
import cl.hitch.wmslite.repository.WmsLiteRepository
import kotlinx.coroutines.launch

class InventoryCountLocationsViewModel(
    application: Application,
    private val repository: WmsLiteRepository,
) : AndroidViewModel(application) {

    var uiState by mutableStateOf(InventoryCountLocationsViewState())
        private set

    init {
        viewModelScope.launch {
            getLocations()
        }
    }

    private suspend fun getLocations() {
        // Reads one snapshot of the repository value; later changes to it are not picked up here.
        var locations: List<InventoryCountLocation>? = repository.productRepository.inventoryLocations.value

        // A null list becomes an empty list, so the screen sees non-null locations once isLoading
        // is false.
        if (locations == null || locations.count() == 0) {
            locations = emptyList()
        }

        uiState = uiState.copy(locations = locations, isLoading = false)
    }

    /**
     * Goes back to the loading state with no locations and does not reload them.
     */
    fun resetState() {
        uiState = InventoryCountLocationsViewState()
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application)  {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    if (modelClass.isAssignableFrom(InventoryCountLocationsViewModel::class.java)) {
                        return InventoryCountLocationsViewModel(application, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for InventoryCountLocationsViewModel class")
                }
            }
        }
    }
}
