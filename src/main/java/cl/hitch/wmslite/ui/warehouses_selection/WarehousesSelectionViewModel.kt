/*
 * Holds the warehouse selection screen's state and turns the chosen origin and target into a
 * transfer document. uiState starts in loading, and init fills in the warehouse list from the
 * repository. Each setter replaces the whole state through copy, so Compose readers of uiState
 * recompose on every change. finishSelection needs both origin and target set beforehand, and
 * resetState returns every field to its default.
 */
package cl.hitch.wmslite.ui.warehouses_selection

import android.app.Application

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.utils.dateFormater

import java.util.Date
import java.util.UUID

import kotlinx.coroutines.launch

class WarehousesSelectionViewModel
internal constructor(
    application: Application,
    private val  repository: WmsLiteRepository,
) : AndroidViewModel(application) {

    // Compose-observable state that only this class can write, so the screen changes it only
    // through the methods below.
    var uiState by mutableStateOf(WarehousesSelectionViewState())
        private set

    init {
        // Runs once per instance; isLoading stays true until getWarehouses returns.
        viewModelScope.launch {
            val warehouses = repository.getWarehouses()
            uiState = uiState.copy(isLoading = false, error = null, warehouses = warehouses)
        }
    }

    fun setWarehouseOrigin (value: String) {
        uiState = uiState.copy(warehouseOrigin = value)
    }

    fun setWarehouseTarget (value: String) {
        uiState = uiState.copy(warehouseTarget = value)
    }

    fun onOriginSearchChanged (query: String) {
        uiState = uiState.copy(warehouseOriginSearch = query)
    }

    fun onTargetSearchChanged (query: String) {
        uiState = uiState.copy(warehouseTargetSearch = query)
    }

    fun setError (value: String) {
        uiState = uiState.copy(error = value)
    }

    // Suspends until the repository has stored the transfer, so the caller must launch it from a
    // coroutine.
    suspend fun finishSelection() {
        // set the document to a transfer
        val dateString = dateFormater(Date(), "-")!!
        val warehouseOrigin = uiState.warehouseOrigin
        val warehouseTarget = uiState.warehouseTarget
        // A fresh random UUID gives each call its own document id, so calling this twice stores
        // two transfers.
        val documentItem = DocumentItem(
            id = UUID.randomUUID().toString(),
            docEntry = 0,
            docNum = 0,
            type = "_transferencia_",
            cardName = "",
            cardCode = "",
            date= dateString,
            initialWarehouse = warehouseOrigin!!,
            targetWarehouse =  warehouseTarget!!,
            finish = 0,
            current= 0,
            itemCode = "",
            name = "",
            inventoryIn = ""
        )
        // inserts the transfer as a document
        repository.addTransfer(documentItem)

    }

    fun resetState() {
        uiState = WarehousesSelectionViewState()
    }
    companion object {

        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
        ): ViewModelProvider.AndroidViewModelFactory =
            object : ViewModelProvider.AndroidViewModelFactory(application) {
                // The cast is unchecked, but the isAssignableFrom test above the return keeps it
                // to requests this view model can satisfy.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(WarehousesSelectionViewModel::class.java)) {
                        return WarehousesSelectionViewModel(application, repository) as T
                    }
                    // Any other requested class makes the factory throw.
                    throw IllegalArgumentException("Cannot create Instance for WarehousesSelectionViewModel class")
                }
            }
    }
}
