package cl.hitch.wmslite.ui.change_cost_center_assignment

import android.app.Application

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.lifecycle.viewModelScope

import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.utils.groupProductsByItemCode
import cl.hitch.wmslite.utils.groupProductsByLineNum

import kotlinx.coroutines.launch

class ChangeCostCenterAssignmentViewModel(
    application: Application,
    private val repository: WmsLiteRepository,
    costCenter: String) : AndroidViewModel(application) {

    var uiState by mutableStateOf(ChangeCostCenterAssignmentViewState())
        private set

    init {
        viewModelScope.launch {
            // A null result leaves the lists empty and reports an error in uiState.
            val products = repository.getProducts()
            val document = repository.getCurrentDocument()
            if (products == null || document == null) {
                uiState = uiState.copy(isLoading = false, error = "No se pudieron cargar los productos o el documento")
                return@launch
            }

            // entradas, salidas y transferencias se agrupan por codigo de producto, el resto por numero de linea
            val workProducts: List<Product> = if (document.type != "entrada"
                && document.type != "salida"
                && document.type != "_transferencia_") groupProductsByLineNum(products)
            else groupProductsByItemCode(products)

            // products keeps the ungrouped rows; saveChanges writes those, while workProducts only
            // backs the selectable list.
            uiState = uiState.copy(
                isLoading = false,
                document = document,
                products = products,
                workProducts = workProducts,
                costCenterSelected = costCenter
            )
        }
    }

    fun toggleSelectedValue(index: Int) {
        val updatedSelected = uiState.selected.toMutableMap()

        if (updatedSelected.containsKey(index)) {
            updatedSelected.remove(index)
        } else {
            // The value is only a marker; the presence of the key is what counts.
            updatedSelected[index] = 1
        }

        uiState = uiState.copy(selected =  updatedSelected.toMap())
    }

    fun resetState() {
        // This also clears the loaded data; init does not run again to reload it.
        uiState = ChangeCostCenterAssignmentViewState()
    }

    suspend fun saveChanges() {
        // comprobar que uno o mas productos fueron seleccionados
        if (uiState.selected.isEmpty()) {
            // Nothing is written when no row is selected.
            uiState = uiState.copy(error = "Debes asignar el centro de costo a uno o mas productos")
            return
        }

        // crear lista de productos a actualizar basado en el listado de productos seleccionados
        val updatedProducts = mutableListOf<Product>()

        for (index in uiState.workProducts!!.indices) {
            val workProduct = uiState.workProducts!![index]
            // Selection keys are indices into workProducts, so they only hold while that list
            // keeps its order.
            val isWorkProductSelected = uiState.selected.containsKey(index)

            if (isWorkProductSelected) {
                // Matches by item code, and also by line number when rows were grouped by line
                // number, so only the selected row's products are updated.
                val byItemCode = uiState.document!!.type in listOf("entrada", "salida", "_transferencia_")
                val dbProducts: List<Product> = uiState.products!!.filter { it.itemCode == workProduct.itemCode && (byItemCode || it.lineNum == workProduct.lineNum) }
                updatedProducts.addAll(dbProducts)
            }
        }

        for (product in updatedProducts) {
            // This changes the Product objects held in uiState.products in place.
            product.costCenterDestination = uiState.costCenterSelected!!
            // guardar cambios en la base de datos
            repository.assignProductCostCenter(product)
        }
    }

    // builder para implementar la inyeccion de dependencias a los "argumentos" del view model
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun provideFactory(application: Application, repository: WmsLiteRepository, costCenter: String): AndroidViewModelFactory {
            return object : AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (!modelClass.isAssignableFrom(ChangeCostCenterAssignmentViewModel::class.java)) {
                        throw IllegalArgumentException("Cannot create Instance for ChangeCostCenterAssignmentViewModel class")
                    }
                    return ChangeCostCenterAssignmentViewModel(application, repository, costCenter) as T
                }
            }
        }
    }
}
