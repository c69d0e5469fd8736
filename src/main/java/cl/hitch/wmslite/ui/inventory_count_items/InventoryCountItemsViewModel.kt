/*
 * Holds Compose-observable state for a screen listing inventory count products, fetched once from
 * the repository when the view model is built. The init coroutine swaps the initial loading state
 * for the fetched list, and resetState restores that initial state without fetching again. A
 * companion factory creates instances bound to the given application and repository.
 */
package cl.hitch.wmslite.ui.inventory_count_items

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.repository.WmsLiteRepository
import kotlinx.coroutines.launch

class InventoryCountItemsViewModel(
    application: Application,
    private val repository: WmsLiteRepository
) : AndroidViewModel(application) {

    var uiState by mutableStateOf(InventoryCountItemsViewState())
        private set

    init {
        viewModelScope.launch {
            getItems()
        }
    }

    private suspend fun getItems() {
        // A null result becomes an empty list, so after loading, items is never null and isLoading
        // is false.
        uiState = uiState.copy(items = repository.getInventoryCountItems() ?: listOf(), isLoading = false)
    }

    fun resetState() {
        uiState = InventoryCountItemsViewState()
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Accepts this class or any of its supertypes; any other requested class
                    // throws.
                    if (modelClass.isAssignableFrom(InventoryCountItemsViewModel::class.java)) {
                        return InventoryCountItemsViewModel(
                            application,
                            repository
                        ) as T
                    }

                    throw IllegalArgumentException("Cannot create Instance for InventoryCountLocationsViewModel class")
                }
            }
        }
    }
}
