/*
 * Holds the state for the screen that picks the location for the last inventory-count read and
 * writes the counted products to it. On creation, `init` loads the current document and the
 * warehouses and works out which warehouses or bins may be chosen. `validateLocation` or
 * `setLocationSelected` fills `locationSelected`, and `save` then needs that value. `save` stamps
 * each counted product with the chosen warehouse and location, merges or adds it through the
 * repository, and clears the last read. `resetState` returns every field to its defaults.
 */
package cl.hitch.wmslite.ui.inventory_count_read_location

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.repository.WmsLiteRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID

class InventoryCountReadLocationViewModel(application: Application, private val repository: WmsLiteRepository): AndroidViewModel(application) {
    /**
     * Compose-observed state; the copy calls below replace it whole, so only this class can change
     * it.
     */
    var uiState by mutableStateOf(InventoryCountReadLocationViewState())
        private set

    init {
        viewModelScope.launch {
            val currentDocument = repository.getCurrentDocument()
            val warehouses = repository.getWarehouses()
            var locations = mutableListOf<String>()
            var inventoryInLocations = listOf<String>()

            // `inventoryIn` is a comma list of records, each as `value` or `prefix:value`; the
            // text before the first `-` is a warehouse code. For example, `A:01-R1,02` yields
            // codes `01` and `02`.
            warehouses.forEach { warehouse ->
                // Warehouse codes listed in the document's inventoryIn field
                val invIn = currentDocument.inventoryIn.split(",").filter {it.isNotEmpty()}.map { record ->
                    val data = if (record.contains(":")) record.split(":").last() else record
                    data.split("-").first().trim()
                }

                if(warehouse.code in invIn)
                    // A `manageBin` of 0 makes the warehouse itself the pick; any other value
                    // offers its bin positions.
                    when(warehouse.manageBin) {
                        0 -> {locations.add(warehouse.code)}

                        else -> {
                            // Keeps only the records with a `-`, such as `01-R1`, which name
                            // single bins. They come from the whole document, not just this
                            // warehouse, but the position filter below drops other warehouses'
                            // bins.
                            inventoryInLocations = currentDocument.inventoryIn.split(",").filter{it.isNotEmpty()}.map { record ->
                                if (record.contains(":")) record.split(":").last().trim()
                                else record.trim()
                            }.filter { it.contains("-") }

                            val whLocations = repository.getWarehouseLocations(warehouse.code, null)

                            // With no bins listed, every position of the warehouse is offered. If
                            // bins are listed but none match here, this warehouse adds nothing.
                            if(inventoryInLocations.isNotEmpty()) {
                                val filteredLocations = whLocations.filter {it.position in inventoryInLocations}
                                if(filteredLocations.isNotEmpty()) {locations.addAll(filteredLocations.map{it.position})}
                            } else {locations.addAll(whLocations.map{it.position})}
                        }
                    }
            }

            uiState = uiState.copy(isLoading = false, document = currentDocument, errorMessage = null, locations = locations.toList())
        }
    }

    suspend fun save(): Boolean {
        var message = ""
        try {
            var isValid = true

            uiState = uiState.copy(errorMessage = null)
            // Waits briefly after clearing the error before the checks run.
            delay(500)

            if(uiState.locationSelected == null) {
                isValid = false
                message = "Debes seleccionar una ubicacion"
            }

            if(isValid) {
                // The warehouse code is the text before the first `-`. The location is the full
                // value only when it has a `-`, so `01-R1` gives `01` and `01-R1`, while `02`
                // gives `02` and an empty location.
                val whseCode = uiState.locationSelected!!.split("-")[0]
                val locationCode = if(uiState.locationSelected!!.contains("-")) uiState.locationSelected!! else ""

                val products = repository.getInventoryCountLastRead()
                val currentProducts = (repository.getProducts() ?: emptyList()).toMutableList()

                // A null last read throws here, and the catch turns that into the failure message.
                // Products with no stock read are skipped.
                products!!.forEach {product ->
                    if(product.stockRead > 0) {
                        product.warehouseDestination = whseCode
                        product.location = locationCode

                        // An exact match on item, warehouse and location only gains the new
                        // quantity.
                        val productFound = currentProducts.indexOfFirst {it.itemCode == product.itemCode && it.warehouseDestination == product.warehouseDestination && it.location == product.location}
                        if(productFound < 0) {
                            // For an `inventory` document, the first row with the same item is
                            // checked. If it has no destination, it takes the quantity and this
                            // location. If it already has one, the product is added as a new row.
                            if(uiState.document!!.type == "inventory") {
                                val productFound2 = currentProducts.indexOfFirst{it.itemCode == product.itemCode}
                                if(productFound2 >= 0) {
                                    if(!currentProducts[productFound2].warehouseDestination.isNullOrEmpty()) {
                                        product.id = UUID.randomUUID().toString()
                                        currentProducts.add(product)
                                        repository.addProduct(product)
                                    } else {
                                        currentProducts[productFound2].stockRead += product.stockRead
                                        currentProducts[productFound2].warehouseDestination = whseCode
                                        currentProducts[productFound2].location = locationCode

                                        repository.updateProduct(currentProducts[productFound2])
                                    }
                                } else {
                                    product.id = UUID.randomUUID().toString()
                                    currentProducts.add(product)
                                    repository.addProduct(product)
                                }
                            } else {
                                product.id = UUID.randomUUID().toString()
                                currentProducts.add(product)
                                repository.addProduct(product)
                            }
                        } else {
                            currentProducts[productFound].stockRead += product.stockRead
                            repository.updateProduct(currentProducts[productFound])
                        }
                    }
                }
                // Runs only when every product was written without an exception, so a failed save
                // leaves the last read in place.
                repository.setInventoryCountLastRead(null)
            } else {
                uiState = uiState.copy(errorMessage = message)
            }
            return isValid
        } catch (e: Exception) {
            message = "Fallo la asignacion de ubicacion a los productos"
        }

        // Reached only from the catch, because the normal path returns above.
        uiState = uiState.copy(errorMessage = message)
        return false
    }

    fun setLocationSelected(value: String) {
        uiState = uiState.copy(locationSelected = value)
    }

    suspend fun validateLocation(value: String) {
        var locationSelected: String? = null
        var message = ""

        try{
            // The value needs word characters, a `-` and at least one more character, so `01-R1`
            // passes and `01` fails.
            val valid = Regex("\\w+-.+").matches(value)

            if(valid) {
                val found = repository.validateLocation(value)

                // Anything but an explicit `false`, including null, counts as registered.
                if(found != false) {
                    locationSelected = value
                    message = "Pulsa continuar en la barra inferior para confirmar la ubicacion"
                } else {
                    message = "La ubicacion no se encuentra registrada en SAP"
                }
            } else {
                message = "La ubicacion no tiene un formato valido"
            }

            // A failed check sets `locationSelected` to null, so `save` refuses until a valid read
            // is made.
            uiState = uiState.copy(locationSelected = locationSelected, message = message)
        } catch (e: Exception) {
            message = "Ha fallado la lectura del codigo. Error: \"${e.message}\""
            uiState = uiState.copy(locationSelected = null, message = message)
        }
    }

    fun setMessage(value: String) {
        uiState = uiState.copy(message = value)
    }

    fun toggleManualRead(value: Boolean) {
        uiState = uiState.copy(manualRead = value)
    }

    fun resetState() {
        uiState = InventoryCountReadLocationViewState()
    }

    companion object {
        fun provideFactory(application: Application, repository: WmsLiteRepository): ViewModelProvider.AndroidViewModelFactory =
            object: ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T: ViewModel> create(modelClass: Class<T>): T {
                    // Any class assignable from this view model gets one built with the captured
                    // application and repository; anything else throws.
                    if(modelClass.isAssignableFrom(InventoryCountReadLocationViewModel::class.java)) {
                        return InventoryCountReadLocationViewModel(application, repository) as T
                    }

                    throw IllegalArgumentException("Cannot create Instance for InventoryCountReadLocationViewModel class")
                }
            }
    }
}
