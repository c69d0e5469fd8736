/*
 * Loads the product list once from the repository and turns it into per-product, per-batch/serial
 * assignment rows. All of that is held in one immutable view state that every change replaces
 * through copies. Text the user types is kept per item/batch key until a transfer is added. Each
 * added transfer becomes a linked FROM/TO pair of location entries, and assigned quantities are
 * recomputed from the TO entries at both batch and product level. Saving hands the current rows to
 * the repository. Scanned codes are checked against the repository as a location or a warehouse,
 * and optionally against an expected warehouse prefix.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import cl.hitch.wmslite.model.LocationRecommendation
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.ProductScanResult
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.ui.components.IScannerViewModel
import cl.hitch.wmslite.ui.location_assignment.LocationAssignmentFilter

import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LocationAssignmentViewModel2(application: Application, val repository: WmsLiteRepository) : AndroidViewModel(application), IScannerViewModel {

    /**
     * Every change goes through update with a new copied state, so each mutation starts from the
     * latest value and collectors receive a fresh object.
     */
    private val _uiState = MutableStateFlow(LocationAssignmentViewState2())
    val uiState: StateFlow<LocationAssignmentViewState2> = _uiState.asStateFlow()

    /**
     * Evaluated once when the view model is built, so later changes to the repository flag are not
     * seen by processScanCode.
     */
    val canValidateWarehouse = repository.productRepository.canValidateWarehouse

    init {
        viewModelScope.launch {
            // first() takes only the current emission, so products changed after start-up do not
            // rebuild the assignment rows.
            val allProducts = repository.productRepository.products.first()
            val warehouses = repository.productRepository.allWarehouses
            _uiState.update { it.copy(
                assignmentData = buildAssignmentData(allProducts),
                warehouses = warehouses,
            ) }
        }
    }

    /**
     * A product with stock 5 and manageBatch 1 whose batch numbers are all empty is dropped. A
     * product with stock 5 and both flags 0 is kept even without batch numbers. Any product with
     * stockRead 0 is always dropped.
     */
    private fun buildAssignmentData(products: List<Product>): List<ProductLocationAssignment2> {
        return products
            // Keep products with read stock that either carry batch/serial numbers or manage neither
            .filter {
                it.stockRead > 0 && (((it.manageBatch == 1 || it.manageSerie == 1) && it.lines.any { it.batchSeries.any { it.batchSerieNumber.isNotEmpty() } }) || (it.manageBatch == 0 && it.manageSerie == 0))
            }
            .map { product ->
                val batchSeries = mutableListOf<BatchSerieLocationAssignment2>()
                // The assigned quantity starts at 0 and is replaced at the end of apply, once all
                // batch rows have been built.
                ProductLocationAssignment2(product.itemCode, product.name, product.stockRead, 0, batchSeries).apply {
                    product.lines.forEach { line ->
                        line.batchSeries.forEach { batchSerie ->
                            val locations: List<LocationAssignment2> = if(batchSerie.locations.size == 1) {
                                // A batch with exactly one stored location gets no location
                                // entries and so starts with 0 assigned. Batches with zero
                                // locations, or two or more, keep all of them.
                                emptyList()
                            } else {
                                // Throws if any stored location is null. A missing locationType is
                                // treated as a FROM entry.
                                batchSerie.locations.map { LocationAssignment2(it.id, it.location!!, it.locationQuantity, it.locationType ?: "FROM") }.toMutableList()
                            }
                            batchSeries.add(BatchSerieLocationAssignment2(
                                batchSerie = batchSerie.batchSerieNumber,
                                warehouseOrigin = line.warehouseOrigin!!,
                                warehouseDestination = line.warehouseDestination,
                                requiredQuantity = batchSerie.batchSerieQuantity,
                                assignedQuantity = locations.filter { it.type == "TO" }.sumOf { it.assignedQuantity },
                                locations = locations
                            ))
                        }
                    }
                    // The product total is the sum of its batch totals.
                    assignedQuantity = batchSeries.sumOf { it.assignedQuantity }
                }
            }
    }

    fun onSearchQueryChange(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
    }

    fun onFilterChange(filter: LocationAssignmentFilter) {
        _uiState.update { it.copy(activeFilter = filter) }
    }

    /**
     * For example, item A100 with batch L7 gives "A100|L7". Items without a batch use an empty
     * batch and give "A100|".
     */
    private fun getBatchItemKey(itemCode: String, batchSerie: String): String = "$itemCode|$batchSerie"

    /**
     * A key not yet in the map starts from a default item state. Adding to the map builds a new
     * map, so the state change is observable.
     */
    fun onFromLocationChange(itemCode: String, batchSerie: String, newLocation: String) {
        val key = getBatchItemKey(itemCode, batchSerie)
        _uiState.update { currentState ->
            val currentItemState = currentState.batchItemUiStates[key] ?: BatchItemUiState2()
            currentState.copy(
                batchItemUiStates = currentState.batchItemUiStates + (key to currentItemState.copy(fromLocation = newLocation))
            )
        }
    }

    fun onToLocationChange(itemCode: String, batchSerie: String, newLocation: String) {
        val key = getBatchItemKey(itemCode, batchSerie)
        _uiState.update { currentState ->
            val currentItemState = currentState.batchItemUiStates[key] ?: BatchItemUiState2()
            currentState.copy(
                batchItemUiStates = currentState.batchItemUiStates + (key to currentItemState.copy(toLocation = newLocation))
            )
        }
    }

    fun onQuantityChange(itemCode: String, batchSerie: String, newQuantity: String) {
        val key = getBatchItemKey(itemCode, batchSerie)
        _uiState.update { currentState ->
            val currentItemState = currentState.batchItemUiStates[key] ?: BatchItemUiState2()
            currentState.copy(
                batchItemUiStates = currentState.batchItemUiStates + (key to currentItemState.copy(quantityInput = newQuantity))
            )
        }
    }

    fun applyRecommendation(
        recommendation: LocationRecommendation,
        type: LocationScanType
    ) {
        // When the recommendation has no specific location, its warehouse code is used as the
        // location.
        val locationCoderef = recommendation.location ?: recommendation.warehouse
        when (type) {
            // A null batch becomes an empty string, matching the key used for items without
            // batch/serial.
            LocationScanType.FROM -> onFromLocationChange(recommendation.itemCode, recommendation.batchSerie ?: "", locationCoderef)
            LocationScanType.TO -> onToLocationChange(recommendation.itemCode, recommendation.batchSerie ?: "", locationCoderef)
        }
    }

    /**
     * Each assignment runs its own state update, so collectors may see the intermediate states one
     * by one.
     */
    fun addMultipleTransferLocations(assignments: List<MultiAssignment2>) {
        assignments.forEach { locationToAssign ->
            addTransferLocation(
                itemCode = locationToAssign.itemCode,
                batchSerieNumber = locationToAssign.batchSerie,
                fromLocation = locationToAssign.fromLocation,
                toLocation = locationToAssign.toLocation,
                quantity = locationToAssign.quantity
            )
        }
    }

    /**
     * Every product row with this itemCode and a batch matching batchSerieNumber gets the pair;
     * null matches the empty batch. With no match, the rows are unchanged, but the input state for
     * the key is still reset.
     */
    fun addTransferLocation(itemCode: String, batchSerieNumber: String?, fromLocation: String, toLocation: String, quantity: Int) {
        _uiState.update { currentState ->

            val newAssignmentData = currentState.assignmentData.map { product ->
                if (product.itemCode != itemCode) {
                    product
                } else {
                    val newBatchSeriesList = product.batchSeries.map { batchSeries ->
                        if (batchSeries.batchSerie != (batchSerieNumber ?: "")) {
                            batchSeries
                        } else {
                            // The FROM entry gets the random id and the TO entry the same id
                            // prefixed with "TO_". removeTransferLocation relies on this link to
                            // delete both together.
                            val locationAssignmentId = UUID.randomUUID().toString()
                            // Adding quantity 4 appends FROM 4 and TO 4, so the batch total rises
                            // by 4 and the product total follows.
                            val newLocationItems = batchSeries.locations + LocationAssignment2(
                                id = locationAssignmentId,
                                location = fromLocation,
                                assignedQuantity = quantity,
                                type = "FROM"
                            ) + LocationAssignment2(
                                id = "TO_$locationAssignmentId",
                                location = toLocation,
                                assignedQuantity = quantity,
                                type = "TO"
                            )
                            batchSeries.copy(
                                assignedQuantity = newLocationItems.filter { it.type == "TO" }.sumOf { it.assignedQuantity },
                                locations = newLocationItems
                            )
                        }
                    }
                    product.copy(
                        assignedQuantity = newBatchSeriesList.sumOf { it.assignedQuantity },
                        batchSeries = newBatchSeriesList
                    )
                }
            }

            // Replaces the item's inputs with a default state, clearing the typed from, to and
            // quantity after a transfer is added.
            val cleanedUiStates = currentState.batchItemUiStates + (getBatchItemKey(itemCode, batchSerieNumber ?: "") to BatchItemUiState2())

            currentState.copy(
                assignmentData = newAssignmentData,
                batchItemUiStates = cleanedUiStates
            )
        }
    }

    fun removeTransferLocation(itemCode: String, batchSerieNumber: String?, locationId: String) {
        _uiState.update { currentState ->
            val newAssignmentData = currentState.assignmentData.map { product ->
                if (product.itemCode != itemCode) {
                    product
                } else {
                    val newBatchSeriesList = product.batchSeries.map { batchSeries ->
                        if (batchSeries.batchSerie != (batchSerieNumber ?: "")) {
                            batchSeries
                        } else {
                            // Either id of a pair can be passed. "TO_abc" and "abc" both reduce to
                            // "abc", and the filter then drops both "abc" and "TO_abc".
                            val removingLocationId = locationId.removePrefix("TO_")
                            val newLocationItems = batchSeries.locations.filter { it.id != removingLocationId && it.id != "TO_$removingLocationId" }
                            batchSeries.copy(
                                assignedQuantity = newLocationItems.filter { it.type == "TO" }.sumOf { it.assignedQuantity },
                                locations = newLocationItems
                            )
                        }
                    }
                    product.copy(
                        assignedQuantity = newBatchSeriesList.sumOf { it.assignedQuantity },
                        batchSeries = newBatchSeriesList
                    )
                }
            }
            // Input states are left as they are, unlike in addTransferLocation.
            currentState.copy(assignmentData = newAssignmentData)
        }
    }

    suspend fun saveLocations() {
        // Sends the state as it stands when the call runs. Edits made while the save suspends are
        // not included.
        repository.productRepository.saveLocationAssignments2(_uiState.value.assignmentData)
    }

    override suspend fun processScanCode(code: String, validWarehouse: String?): ProductScanResult {
        return try {
            // A dash marks a location code. A code without one is checked as a warehouse instead.
            val isLocationCode = code.contains("-")
            // A null answer from either check counts as not found.
            val locationFound = if (isLocationCode) repository.validateLocation(code) ?: false else repository.validateWarehouse(code) ?: false

            if (!locationFound) {
                return ProductScanResult(false, "Ubicación no encontrada en SAP")
            }
            if (canValidateWarehouse && validWarehouse != null) {
                // The warehouse is the part before the first dash, for example "B01" from
                // "B01-A-3". A dashless warehouse code is compared whole.
                val warehouse = code.split("-").first()
                if (warehouse != validWarehouse) {
                    return ProductScanResult(false, "La ubicación no corresponde a la bodega $validWarehouse")
                }
            }
            return ProductScanResult(true, "")
        } catch (e: Exception) {
            // Exceptions thrown by the checks become a failed result carrying the exception
            // message, instead of propagating to the caller.
            ProductScanResult(false, "Ha fallado la lectura del codigo. Error: \"${e.message}\"")
        }
    }

    override suspend fun processLocationScanCode(
        code: String,
        validWarehouse: String?
    ): ProductScanResult {
        TODO("Not yet implemented")
    }

    override suspend fun processScanCodeWithLocation(
        code: String,
        location: String,
        validWarehouse: String?
    ): ProductScanResult {
        TODO("Not yet implemented")
    }

    override suspend fun changeProductQuantity(quantity: Int): ProductScanResult {
        TODO("Not yet implemented")
    }

    override suspend fun addProductQuantity(): ProductScanResult {
        TODO("Not yet implemented")
    }

    companion object {
        /**
         * Builds a factory bound to the given application and repository so the view model
         * receives its constructor arguments.
         */
        fun provideFactory(application: Application, repository: WmsLiteRepository): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Only this view model class, or a supertype of it, can be requested. Any
                    // other class throws.
                    if (modelClass.isAssignableFrom(LocationAssignmentViewModel2::class.java)) {
                        @Suppress("UNCHECKED_CAST")
                        return LocationAssignmentViewModel2(application, repository) as T
                    } else {
                        throw IllegalArgumentException("Cannot create Instance for LocationAssignmentViewModel2 class")
                    }
                }
            }
        }
    }
}
