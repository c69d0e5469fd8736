/*
 * Loads one product's stock for one warehouse, once, when the view model is created, and publishes
 * the outcome as Compose state. The init coroutine reads the product data and picks a batch or
 * serial grouping from its flags. It then asks the repository for stock locations and replaces
 * uiState with either an error message or the locations that hold stock. resetState restores the
 * defaults, and provideFactory supplies the item code and warehouse that the constructor needs.
 */
package cl.hitch.wmslite.ui.product_stock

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

class ProductStockViewModel(
  application: Application,
  private val repository: WmsLiteRepository,
  private val itemCode: String,
  private val warehouse: String
) : AndroidViewModel(application) {
  /**
   * Compose observes this value, and only this class assigns it.
   */
  var uiState by mutableStateOf(ProductStockViewState())
    private set

  init {
    viewModelScope.launch {
      // A null or empty product result for itemCode ends loading with an error.
      val product = repository.getProductData(itemCode)?.firstOrNull()
      if (product == null) {
        uiState = uiState.copy(
          isLoading = false,
          error = "Producto no encontrado",
          itemCode = itemCode,
          warehouse = warehouse
        )
        return@launch
      }
      // Stock is grouped by batch or serial number depending on how the product is managed
      val batchOrSerie = when {
        // Batch takes priority when both flags are 1; when neither flag is set, the grouping is an
        // empty string.
        product.manageBatch == 1 -> "Batch"
        product.manageSerie == 1 -> "Serie"
        else -> ""
      }

      val stock = repository.getStockLocations(itemCode, warehouse, batchOrSerie)

      // Emptiness is tested before filtering, so if every row has stock 0, the else branch still
      // runs and shows an empty list with no error.
      if (stock.isNullOrEmpty()) {
        uiState = uiState.copy(
          isLoading = false,
          error = "El producto no tiene stock",
          itemCode = itemCode,
          warehouse = warehouse
        )
      } else {
        uiState = uiState.copy(
          isLoading = false,
          error = null,
          itemCode = itemCode,
          warehouse = warehouse,
          stock = stock.filter { it.stock > 0 }
        )
      }
    }
  }

  /**
   * The defaults set isLoading back to true and clear itemCode and warehouse; init does not run
   * again, so nothing reloads.
   */
  fun resetState() {
    uiState = ProductStockViewState()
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
          if (modelClass.isAssignableFrom(ProductStockViewModel::class.java)) {
            return ProductStockViewModel(application, repository, itemCode, warehouse) as T
          }
          throw IllegalArgumentException("Cannot create Instance for ProductStockViewModel class")
        }
      }
    }
  }
}
