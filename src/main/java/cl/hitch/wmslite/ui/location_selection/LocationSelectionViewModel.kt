/*
 * Prepares the read products that still need a storage location, lets the screen select rows and
 * edit their quantities, and saves the chosen location through the repository. On creation a
 * coroutine loads the products and the current document into uiState. When reset is true, it
 * merges all products afresh; otherwise it keeps already located products apart.
 * toggleSelectedValue and toggleQuantityValue key their maps by row index in workProducts, so
 * those indexes must stay aligned with that list. saveChanges checks each selected row, splits a
 * partial quantity into a new unlocated remainder row, and passes the combined list to
 * assignProductLocations.
 */
package cl.hitch.wmslite.ui.location_selection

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
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * The constructor arguments stay fixed for the view model's life. locationType filters the loaded
 * products, while location, warehouse and reset are copied into uiState once loading ends.
 */
class LocationSelectionViewModel (
    application: Application,
    private val repository: WmsLiteRepository,
    private val locationType: String,
    private val warehouse: String,
    private val location: String,
    private val reset: Boolean
) : AndroidViewModel(application) {
    /**
     * Every change replaces the state with a copy instead of mutating it, so Compose sees each new
     * value. Only this class can assign it.
     */
    var uiState by mutableStateOf(LocationSelectionViewState())
        private set

    companion object {
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            locationType: String,
            warehouse: String,
            location: String,
            reset: Boolean
        ): ViewModelProvider.AndroidViewModelFactory {
            // The factory captures the arguments and passes them to the instance it builds. A
            // request for any unrelated class reaches the exception below.
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(LocationSelectionViewModel::class.java)) {
                        @Suppress("UNCHECKED_CAST")
                        return LocationSelectionViewModel(
                            application,
                            repository,
                            locationType,
                            warehouse,
                            location,
                            reset
                        ) as T
                    }

                    throw IllegalArgumentException("Cannot create Instance for LocationSelectionViewModel class")
                }
            }
        }
    }

    init {
        viewModelScope.launch {
            // Products with zero read stock or a different location type are dropped. The !!
            // throws if the repository returns null.
            val allProducts = repository.getProducts()!!.filter{it.stockRead != 0 && it.locationType == locationType }
            val document = repository.getCurrentDocument()

            var withoutAssign = mutableListOf<Product>()
            val quantitiesWithoutAssign = mutableMapOf<Int, Int>()
            var withAssign: List<Product> = listOf()
            // key counts the rows added to withoutAssign, so quantitiesWithoutAssign[k] always
            // holds the default quantity of withoutAssign[k].
            var key = 0
            if (reset == true) {
                //Extraer todos los productos sin importar el estado de ubicacion asignada
                val groupedByItemCode = allProducts.groupBy { it.itemCode }

                // Each item code is grouped separately, and its location data is cleared so every
                // product starts unassigned.
                groupedByItemCode.forEach { (_, productsByCode) ->
                    // Agrupar por batchSerieNumber dentro de cada itemCode
                    val groupedByBatchSerie = mutableMapOf<String?, Product>()

                    productsByCode.forEach { product ->
                        product.location = null
                        product.locationQuantity = 0

                        //En caso de no ser serie o lote
                        if (product.manageSerie == 0 && product.manageBatch == 0) {
                            // Using the id as the group key gives each product without batch or
                            // serial its own entry, unless two such products share an id.
                            product.batchSerieNumber = product.id
                        }

                        // The first product seen for a batch/serial becomes the group's row, and
                        // later duplicates only add their quantity to it. For example, two rows of
                        // one lot with batchSerieQuantity 3 and 5 leave a single row holding 8.
                        if (!groupedByBatchSerie.containsKey(product.batchSerieNumber)) {
                            groupedByBatchSerie[product.batchSerieNumber!!] = product
                        } else {
                            //En caso de no ser serie o lote
                            if (product.manageSerie == 0 && product.manageBatch == 0) {
                                groupedByBatchSerie[product.batchSerieNumber]!!.stockRead += (product.stockRead ?: 0)
                            } else {
                                groupedByBatchSerie[product.batchSerieNumber]!!.batchSerieQuantity += (product.batchSerieQuantity ?: 0)
                            }
                        }
                    }

                    // Cantidad por defecto: la del lote/serie, o el stock leido si no es serie ni lote o es transferencia
                    groupedByBatchSerie.values.forEach { product ->
                        if (product.manageSerie == 0 && product.manageBatch == 0) {
                            // The temporary id key is removed, so plain products carry no
                            // batch/serial number again.
                            product.batchSerieNumber = null
                        }
                        withoutAssign.add(product)
                        if (product.manageBatch != 0 || product.manageSerie != 0){
                            // Batch or serial rows default to their lot quantity, except in a
                            // transferencia document, where the read stock is used. The !!
                            // requires a current document.
                            if (document!!.type != "transferencia") {
                                quantitiesWithoutAssign[key] = product?.batchSerieQuantity ?: 0
                            } else {
                                quantitiesWithoutAssign[key] = product?.stockRead ?: 0
                            }
                        } else {
                            quantitiesWithoutAssign[key] = product?.stockRead ?: 0
                        }
                        key++
                    }
                }
            } else {
                // Without reset, rows with locationQuantity 0 still need placing. Rows above 0
                // keep their location and are shown as products.
                withoutAssign = allProducts.filter{it.locationQuantity == 0}.toMutableList()
                withAssign = allProducts.filter{it.locationQuantity > 0}

                withoutAssign.forEach{ product ->
                    if (product.manageBatch != 0 || product.manageSerie != 0){
                        if (document!!.type != "transferencia") {
                            quantitiesWithoutAssign[key] = product?.batchSerieQuantity ?: 0
                        } else {
                            quantitiesWithoutAssign[key] = product?.stockRead ?: 0
                        }
                    } else {
                        quantitiesWithoutAssign[key] = product?.stockRead ?: 0
                    }
                    key++
                }
            }

            // availableCount is the number of rows the user can still place.
            val availableCount = withoutAssign.size

            // When nothing is left to place, the state carries only a message and null lists, and
            // quantities keeps its earlier value.
            if (availableCount == 0) {
                uiState = uiState.copy(
                    loading = false,
                    document = document,
                    products = null,
                    workProducts = null,
                    message = "No hay productos sin ubicacion asignada. Si deseas asignar nuevamente una ubicacion deberas resetear las ubicaciones asignadas.",
                    locationType = locationType,
                    locationSelected = location,
                    reset = reset,
                    warehouse = warehouse
                )
            } else {
                uiState = uiState.copy(
                    loading = false,
                    document = document,
                    products = withAssign,
                    workProducts = withoutAssign.toList(),
                    message = null,
                    locationType = locationType,
                    locationSelected = location,
                    reset = reset,
                    warehouse = warehouse,
                    quantities = quantitiesWithoutAssign
                )
            }
        }
    }

    /**
     * Only the presence of the index matters, and the stored 1 is not read here. A second call on
     * the same row therefore deselects it.
     */
    fun toggleSelectedValue(index: Int) {
        val currentMap = uiState.selected.toMutableMap()

        if (currentMap.containsKey(index)) {
            currentMap.remove(index)
        } else {
            currentMap[index] = 1
        }
        uiState = uiState.copy(
            selected = currentMap.toMap(),
        )
    }

    fun toggleQuantityValue(index: Int, value: Int) {
        val currentMap = uiState.quantities.toMutableMap()

        // Overwrites the row's quantity without any check, because saveChanges validates it later.
        currentMap[index] = value
        uiState = uiState.copy(
            quantities = currentMap.toMap(),
        )
    }

    //Guardar
    suspend fun saveChanges() {
        var message: String? = null

        // With nothing selected, only a message is set and the repository is not called.
        if (uiState.selected.size == 0) {
            uiState = uiState.copy(
                message = "Debes asignar ubicacion a uno o mas productos"
            )
        } else {
            //Generar productos y crear nuevos si corresponde
            var newProducts = mutableListOf<Product>()


            //Si el index del producto wokPproduct esta dentro de selecteds se modifica la ubicacion al que se le agrega o no nuevos
            for (i in 0..uiState.workProducts!!.size-1) {
                // Rows are visited by position because selected and quantities are keyed by that
                // same position in workProducts.
                val product = uiState.workProducts!![i]

                // Unselected rows are still saved, but without any location.
                if (uiState.selected.containsKey(i) == false) {
                    product.locationQuantity = 0
                    product.location = null
                    newProducts.add(product)
                } else {
                    // The !! requires a quantity entry for each selected row. init provides one
                    // for every index.
                    product.locationQuantity = uiState.quantities[i]!!
                    product.location = uiState.locationSelected

                    // warehouseDestination is set only when the document type is neither of the
                    // two transferencia spellings.
                    if (uiState.document!!.type != "_transferencia_" && uiState.document!!.type != "transferencia") {
                        product.warehouseDestination = uiState.warehouse!!
                    }

                    // A zero or negative quantity stops the loop with a message, so the save below
                    // is skipped.
                    if (product.locationQuantity <= 0) {
                        message = "Debes indicar una cantidad para el producto ${product.itemCode} con lote/serie ${product.batchSerieNumber}"
                        uiState = uiState.copy(
                            message = message
                        )
                        break
                    }

                    // Sin serie ni lote, o en transferencias, se compara contra el stock leido
                    val available = if ((product.manageBatch == 0 && product.manageSerie == 0) || product.documentType == "transferencia") product.stockRead else product.batchSerieQuantity

                    // The limit is the read stock for plain products or transferencia rows, and
                    // the lot quantity otherwise. Asking for more than the limit stops the loop
                    // just as a missing quantity does.
                    if (product.locationQuantity > available) {
                        if (product.manageSerie == 0 && product.manageBatch == 0) {
                            message = "Debes indicar una cantidad menor o igual para el producto ${product.itemCode}"
                        } else {
                            message = "Debes indicar una cantidad menor o igual para el producto ${product.itemCode} con lote/serie ${product.batchSerieNumber}"
                        }
                        uiState = uiState.copy(
                            message = message
                        )
                        break
                    }

                    // A partial quantity splits the row. The original keeps the located amount,
                    // and a copy with a new id holds the rest unlocated.
                    if (product.locationQuantity < available) {
                        if (product.manageSerie == 0 && product.manageBatch == 0) {
                            // Clearing the number before the copy means the remainder row also
                            // gets null.
                            product.batchSerieNumber = null
                        }

                        val newId = UUID.randomUUID().toString()
                        val newProduct = product.copy(id = newId, locationQuantity = 0, location = null)
                        if (product.manageSerie == 0 && product.manageBatch == 0) {
                            // For example, stockRead 10 with locationQuantity 4 leaves the new row
                            // at 6 and the original at 4.
                            newProduct.stockRead = product.stockRead - product.locationQuantity
                            product.stockRead = product.locationQuantity
                        } else {
                            newProduct.batchSerieQuantity = product.batchSerieQuantity - product.locationQuantity
                            product.batchSerieQuantity = product.locationQuantity
                        }
                        newProducts.add(newProduct)
                    }

                    // The original goes after its remainder. Unselected products are passed
                    // through without a location.
                    newProducts.add(product)
                }
            }

            // message stays null only if no selected row failed a check.
            if (message == null) {
                //Agregar a lista completa de productos con ubicacion asignada
                val allProducts = uiState.products!!.toMutableList()
                // Previously located products come first, followed by the processed rows in loop
                // order.
                allProducts += newProducts

                // The save runs in its own coroutine. saveChanges therefore returns before the
                // repository call finishes, and the caller does not receive any of its exceptions.
                viewModelScope.launch {
                    repository.assignProductLocations(
                        productList = allProducts
                    )
                }
            }
        }
    }

    fun resetState() {
        // Replaces the whole state with a newly constructed LocationSelectionViewState instead of
        // copying the current one.
        uiState = LocationSelectionViewState()
    }
}
