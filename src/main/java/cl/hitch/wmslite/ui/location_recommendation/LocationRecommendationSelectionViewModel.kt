/*
 * Loads the stocked products of one location type, splits them into products with no located
 * quantity yet (the work list) and products already located, and fetches location recommendations
 * for each work product. The UI records the chosen recommendation index and the quantity per
 * product id through the toggle methods. saveChanges checks those choices, assigns locations,
 * splits partial quantities into a new product that carries the remainder, and hands the whole
 * list to the repository. The init load must have finished with work products before saveChanges
 * runs, since it asserts non-null on state that the load fills in.
 */
package cl.hitch.wmslite.ui.location_recommendation

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.Recommendation
import cl.hitch.wmslite.repository.WmsLiteRepository
import kotlinx.coroutines.launch
import java.util.UUID

class LocationRecommendationSelectionViewModel(application: Application, private val repository: WmsLiteRepository, private val locationType: String, private val warehouse: String, private val location: String) :
    AndroidViewModel(application) {

    /**
     * Compose-observed state; only this view model replaces it, always as a new copy.
     */
    var uiState by mutableStateOf(LocationRecommendationSelectionViewState())
    private set

    init {

        viewModelScope.launch {
            // The product list is asserted non-null; products with zero stockRead or another
            // location type are dropped.
            val stockedProducts = repository.getProducts()!!.filter {
                it.stockRead != 0 && it.locationType == locationType
            }
            val currentDocument = repository.getCurrentDocument()
            val unilocatedProducts = mutableMapOf<String, List<Recommendation>>()
            val unilocatedProductsQuantity = mutableMapOf<String, Int>()
            // A locationQuantity of 0 marks a product not yet located; products above 0 are left
            // untouched and re-sent at save.
            var allRegProducts = stockedProducts.filter { product -> product.locationQuantity == 0 }.toMutableList()
            var unilocProductsTemp = stockedProducts.filter { product -> product.locationQuantity > 0 }
            for (unlocProd in allRegProducts) {
                // The default quantity is stockRead for products without batch and serie, or when
                // the current document type is "transferencia"; otherwise it is
                // batchSerieQuantity. Because of short-circuiting, currentDocument is only
                // dereferenced for products that manage a batch or a serie.
                if ((unlocProd.manageBatch == 0 && unlocProd.manageSerie == 0) || currentDocument!!.type == "transferencia") {
                    //nombre producto y stockRead actual para productos sin lote ni serie
                    unilocatedProductsQuantity[unlocProd.id] = unlocProd.stockRead
                } else {
                    //nombre producto y stockRead por batchSerie o lote
                    unilocatedProductsQuantity[unlocProd.id] = unlocProd.batchSerieQuantity
                }
            }

            // With no work products, only a message is shown; quantities and recommendations keep
            // their defaults.
            if (allRegProducts.size == 0) {
                uiState = uiState.copy(
                        isComplete = false,
                        products = null,
                        workProducts = null,
                        message = "No hay productos sin ubicacion asignada. Si deseas asignar nuevamente una ubicacion deberas resetear las ubicaciones asignadas.",
                        document = currentDocument,
                        warehouse = warehouse,
                        locationType = locationType,
                        locationCategory = location
                )
            } else {
                for (ula in allRegProducts) {
                    // This shadows the constructor warehouse only inside the loop: an empty value
                    // or "-" means look up by the product's own warehouseDestination. The state
                    // below still stores the constructor value.
                    val warehouse = if (warehouse.isNullOrEmpty() || warehouse == "-") ula.warehouseDestination else warehouse
                    val locationProduct = repository.getLocationRecommendation(ula.itemCode, warehouse)
                    // Products with no recommendations get no entry, so selecting them later
                    // yields a null location.
                    if (locationProduct!= null) {
                        unilocatedProducts[ula.id] = locationProduct
                    }
                }
                uiState = uiState.copy(
                        isComplete = false,
                        workProducts = allRegProducts.toList(),
                        products = unilocProductsTemp,
                        message = null,
                        document = currentDocument,
                        warehouse = warehouse,
                        locationType = locationType,
                        locationCategory = location,
                        quantities = unilocatedProductsQuantity,
                        workProductsRecommendation = unilocatedProducts
                )
            }
        }
    }

    /**
     * Keyed by product id; the value is an index into that product's recommendation list. The map
     * is copied so Compose sees a new state object.
     */
    fun toggleSelectedValue(index: String, selectedIndex: Int) {
        val temSel = uiState.selected.toMutableMap()
        temSel[index] = selectedIndex
        uiState = uiState.copy(selected = temSel.toMap())
    }

    /**
     * Overrides the default quantity seeded during init for this product id.
     */
    fun toggleQuantityValue(index: String, value: Int) {
        val temQtyMap = uiState.quantities.toMutableMap()
        temQtyMap[index] = value
        uiState = uiState.copy(quantities = temQtyMap.toMap())
    }

    @Suppress("SENSELESS_COMPARISON")
    suspend fun saveChanges() {
        if (uiState.selected.size == 0) {
            uiState = uiState.copy(message = "Debes asignar ubicacion a uno o mas productos")
            return@saveChanges
        }
        val products = mutableListOf<Product>()
        // Products the user did not select are carried forward unchanged.
        for (uiStateProduct in uiState.workProducts!!) {
            if (!uiState.selected.containsKey(uiStateProduct.id)) {
                // si el producto no se seleccionó, se agrega a la lista para el siguiente location
                products.add(uiStateProduct)
                continue
            }
            // Asignacion de columna quantity
            val quantity = uiState.quantities[uiStateProduct.id]!!
            // This mutates the Product object held in uiState directly, before validation.
            uiStateProduct.locationQuantity = quantity

            val findIndex = uiState.selected[uiStateProduct.id]
            // An index past the end of the recommendation list makes get throw.
            val location = uiState.workProductsRecommendation[uiStateProduct.id]?.get(findIndex!!)

            uiStateProduct.location = location?.location

            // The screen's warehouse replaces the destination only for non-transfer documents and
            // only when a real warehouse was given.
            if (uiState.document!!.type != "_transferencia_" && uiState.document!!.type != "transferencia" && uiState.warehouse != null && uiState.warehouse != "-") {
                uiStateProduct.warehouseDestination = uiState.warehouse!!
            }

            // Validation returns mid-loop; earlier products are already mutated in place, but
            // nothing is saved.
            if (uiStateProduct.locationQuantity <= 0) {
                uiState = uiState.copy(message = "Debes indicar una cantidad para el producto ${uiStateProduct.itemCode} con lote/serie ${uiStateProduct.batchSerieNumber}")
                return
            }

            // The upper bound comes from the same source as the init default, but the check uses
            // the product's documentType, not the current document's. Example: stockRead 10 and
            // quantity 12 gives the error.
            if ((uiStateProduct.locationQuantity > (if((uiStateProduct.manageBatch == 0 && uiStateProduct.manageSerie == 0) || uiStateProduct.documentType == "transferencia") uiStateProduct.stockRead else uiStateProduct.batchSerieQuantity))) {
                if(uiStateProduct.manageSerie == 0 && uiStateProduct.manageBatch == 0)
                    uiState = uiState.copy(message = "Debes indicar una cantidad menor o igual para el producto ${uiStateProduct.itemCode}")
                else
                    uiState = uiState.copy(message = "Debes indicar una cantidad menor o igual para el producto ${uiStateProduct.itemCode} con lote/serie ${uiStateProduct.batchSerieNumber}")

                return
            }else if(uiStateProduct.locationQuantity < (if((uiStateProduct.manageBatch == 0 && uiStateProduct.manageSerie == 0 || (uiStateProduct.documentType == "transferencia"))) uiStateProduct.stockRead else uiStateProduct.batchSerieQuantity)){
                val newproductUuid = UUID.randomUUID().toString()
                if(uiStateProduct.manageSerie == 0 && uiStateProduct.manageBatch == 0){
                    // This is cleared before the copy, so both the original and the remainder
                    // product lose the number.
                    uiStateProduct.batchSerieNumber = null
                }
                // The copy also carries the location and warehouse just assigned above; it is
                // added ahead of the original.
                val newProduct = uiStateProduct.copy(id = newproductUuid, locationQuantity = 0)

                // Products without batch and serie, or whose documentType is "transferencia", keep
                // the remainder in stockRead; the others keep it in batchSerieQuantity.
                if((uiStateProduct.manageSerie == 0 && uiStateProduct.manageBatch == 0) || uiStateProduct.documentType == "transferencia"){
                    newProduct.stockRead = uiStateProduct.stockRead - uiStateProduct.locationQuantity
                    uiStateProduct.stockRead = uiStateProduct.locationQuantity
                }
                else{
                    newProduct.batchSerieQuantity = uiStateProduct.batchSerieQuantity - uiStateProduct.locationQuantity
                    uiStateProduct.batchSerieQuantity = uiStateProduct.locationQuantity
                }
                products.add(newProduct)
            }
            products.add(uiStateProduct)
        }

        // Already-located products come first, followed by the processed work list.
        val concatProducts = uiState.products!!.toMutableList()
        concatProducts.addAll(products)
        // The write is launched and not awaited, so saveChanges returns before the repository
        // finishes, and no completion state is set.
        viewModelScope.launch {
            repository.assignProductLocations(concatProducts)
        }
    }

    /**
     * Clears all state without reloading products.
     */
    fun resetState() {
        uiState = LocationRecommendationSelectionViewState()
    }

    companion object {
        /**
         * Builds this view model with the screen's arguments and throws for any other requested
         * class.
         */
        fun provideFactory(application: Application, repository: WmsLiteRepository, locationType: String, warehouse: String, location: String) = object : ViewModelProvider.AndroidViewModelFactory(application) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(LocationRecommendationSelectionViewModel::class.java))
                    return LocationRecommendationSelectionViewModel(application, repository, locationType, warehouse, location) as T
                else
                    throw IllegalArgumentException("Cannot create Instance for LocationSelectionViewModel class")
            }

        }
    }
}
