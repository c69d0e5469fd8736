/*
 * Loads the products and current document once when created, then lets the screen mark rows of the
 * grouped list and write the chosen warehouse to every matching product. All screen data lives in
 * uiState, which is replaced whole on each change. Keys in selected are indices into workProducts,
 * so saveChanges relies on loading having filled workProducts and products.
 */
package cl.hitch.wmslite.ui.change_warehouse_assignment

import android.app.Application

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.utils.groupProducts

import kotlinx.coroutines.launch

class ChangeWarehouseAssignmentViewModel(
    application: Application,
    private val repository: WmsLiteRepository,
    private val warehouse: String,
) : AndroidViewModel(application) {

    /**
     * Compose-observable state; each update stores a new copy so the screen recomposes, and only
     * this class can assign it.
     */
    var uiState by mutableStateOf(ChangeWarehouseAssignmentViewState())
        private set

    init {
        viewModelScope.launch {
            //Todo: Verificar que el orden de las llamadas es correcto, ya que esto podria afectar la forma visual de lo que es mostrado
            val products = repository.getProducts()!!
            val document = repository.getCurrentDocument()
            val grouped = products.groupProducts()
            // One copy publishes all loaded values together, so the screen never sees products
            // without their grouped rows.
            uiState = uiState.copy(
                isLoading = false,
                products = products,
                document = document,
                warehouseSelected = warehouse,
                workProducts = grouped,
            )
        }
    }

    /**
     * The map works as a set of row indices: calling twice with index 2 adds then removes it, and
     * the stored value 1 is never read.
     */
    fun toggleSelectedValue(index: Int) {
        val selected = uiState.selected.toMutableMap()
        if (selected.containsKey(index)) selected.remove(index)
        else selected[index] = 1
        uiState = uiState.copy(selected = selected.toMap())
    }

    /**
     * With no selection it only sets error and returns; otherwise it writes matching products one
     * repository call at a time, in workProducts order.
     */
    suspend fun saveChanges() {
        if (uiState.selected.isEmpty()) {
            uiState = uiState.copy(error = "Debes asignar la bodega a uno o mas productos")
            return
        }

        // Expand each selected grouped row into all products sharing its item code
        val update = mutableListOf<Product>()
        for (i in uiState.workProducts!!.indices) {
            val item = uiState.workProducts!![i]
            if (uiState.selected.containsKey(i)) {
                // Example: if row 0 has item code A and products holds three A entries, all three
                // are updated.
                val found = uiState.products!!.filter { it.itemCode == item.itemCode }
                update.addAll(found)
            }
        }

        for (p in update) {
            p.warehouseDestination =
                uiState.warehouseSelected!!

            repository.assignProductWarehouse(p)
        }
    }

    fun resetState() {
        // Also sets isLoading back to true; init does not run again, so nothing reloads.
        uiState = ChangeWarehouseAssignmentViewState()
    }


    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            warehouse: String,
        ): ViewModelProvider.AndroidViewModelFactory =
            object : ViewModelProvider.AndroidViewModelFactory(application) {
                // Builds the view model only when the requested class accepts it; any other class
                // throws.
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(ChangeWarehouseAssignmentViewModel::class.java)) {
                        return ChangeWarehouseAssignmentViewModel(
                            application,
                            repository,
                            warehouse
                        ) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for ChangeWarehouseAssignmentViewModel class")
                }
            }
    }
}
