/*
 * Keeps the change-warehouse screen state as Compose state and fills it once, on creation, from
 * the repository's current document and warehouse codes. After that only the chosen warehouse
 * changes, until resetState puts back the defaults. The companion factory is how the repository
 * reaches the constructor.
 */
package cl.hitch.wmslite.ui.change_warehouse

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

class ChangeWarehouseViewModel(
    application: Application,
    private val repository: WmsLiteRepository
) : AndroidViewModel(application) {

    /**
     * Compose state, so each copy assigned here recomposes readers, while the private setter keeps
     * writes inside this class.
     */
    var uiState by mutableStateOf(ChangeWarehouseViewState())
        private set

    init {
        viewModelScope.launch {
            val doc = repository.getCurrentDocument()
            // Keeps only each warehouse's code, and a null list from the repository stays null
            // rather than empty.
            val warehouses = repository.getWarehouses()?.map { it.code }
            uiState = uiState.copy(
                isLoading = false,
                error = null,
                warehouses = warehouses,
                document = doc,
                warehouseSelected = null,
            )
        }
    }

    fun setWarehouseSelected(warehouse: String?) {
        uiState = uiState.copy(warehouseSelected = warehouse)
    }

    /**
     * Restores every default, isLoading true included, without loading again.
     */
    fun resetState() {
        uiState = ChangeWarehouseViewState()
    }

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Any other requested class falls through to the exception below.
                    if (modelClass.isAssignableFrom(ChangeWarehouseViewModel::class.java)) {
                        return ChangeWarehouseViewModel(application, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for ChangeWarehouseViewModel class")
                }
            }
        }
    }
}
