/*
 * Holds the state of the screen that assigns storage locations to read products, built as a tree
 * of product parents, batch/serie children and location entries. It loads the products once on
 * creation, filters them and publishes the tree through a StateFlow. UI events change the search
 * text, the filter, the draft inputs of each row (keyed by item code and batch/serie) and the
 * location lists. Every location change recomputes the child total from its locations and then the
 * parent total from its children. saveLocations passes the current tree to the repository, and
 * processScanCode checks scanned codes against the repository and, when enabled, against an
 * expected warehouse prefix.
 */
package cl.hitch.wmslite.ui.location_assignment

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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel para gestionar la lógica de la pantalla de asignación de ubicaciones,
 * estructurada como un padre con múltiples hijos de lotes/series.
 *
 * @param repository El repositorio que contiene los datos necesarios.
 */
class LocationAssignmentViewModel(
    application: Application,
    val repository: WmsLiteRepository
) : AndroidViewModel(application), IScannerViewModel {

    /**
     * This is the single source of screen state; every change goes through update with copy, so
     * collectors of uiState always receive a new snapshot instead of a mutated one.
     */
    private val _uiState = MutableStateFlow(LocationAssignmentViewState())
    val uiState: StateFlow<LocationAssignmentViewState> = _uiState.asStateFlow()

    /**
     * This is read once at construction, and processScanCode uses it to decide whether the
     * warehouse prefix check applies.
     */
    val canValidateWarehouse = repository.productRepository.canValidateWarehouse

    init {
        // first() takes only the current product list, so later emissions of the products flow do
        // not rebuild assignmentData, and uiState keeps its defaults until this coroutine
        // finishes.
        viewModelScope.launch {
            val productsWithMissingLocations = repository.productRepository.products.first()
            val warehouses = repository.productRepository.allWarehouses

            _uiState.update {
                it.copy(
                    assignmentData = buildAssignmentData(productsWithMissingLocations),
                    warehouses = warehouses
                )
            }
        }
    }

    // Solo se incluyen productos leídos; los que manejan lote/serie requieren al menos un número de lote/serie
    private fun buildAssignmentData(products: List<Product>): List<ProductLocationAssignment> {
        // A product is kept only when stockRead > 0. If manageBatch or manageSerie equals 1, at
        // least one batch/serie with a non-empty number is also needed; otherwise both flags must
        // be exactly 0. For example, stockRead 4 with manageBatch 1 and only blank batch numbers
        // is dropped, and so is a flag value of 2.
        return products.mapNotNull { product ->
            if(product.stockRead > 0){
                if (product.manageBatch == 1 || product.manageSerie == 1){
                    // Together the two checks hold only when some line has a batch/serie entry
                    // whose number is not blank.
                    val hasBatch = product.lines.any { it.batchSeries.isNotEmpty() } &&
                        product.lines.any { line -> line.batchSeries.any { it.batchSerieNumber.length > 0} }
                    if (hasBatch) product else null
                } else {
                    // This branch is reached when neither flag is 1, so only products with both
                    // flags at 0 pass.
                    if (product.manageBatch == 0 && product.manageSerie == 0){
                        product
                    }else {
                        null
                    }
                }
            }else{
                null
            }
        }.map {
                // Each kept product becomes a parent with one child per batch/serie entry across
                // all its lines, flattened. A product whose lines carry no batchSeries entries
                // ends up with no children.
                product ->
            ProductLocationAssignment(
                itemCode = product.itemCode,
                name = product.name,
                requiredQuantity = product.stockRead,
                assignedQuantity = 0, // Total de asignado en el padre
                batchSeries = product.lines.flatMap {
                        line ->
                    line.batchSeries.map {
                            batchSerie ->
                        val locations = batchSerie.locations.map {
                                locationAssignment ->
                            LocationAssignment(
                                location = locationAssignment.location!!, // Se asegura que location no sea nulo
                                assignedQuantity = locationAssignment.locationQuantity
                            )
                        }.toMutableList()
                        // The child warehouse comes from the line's warehouseDestination. The
                        // child total is the sum of its locations (3 + 2 gives 5), and the apply
                        // block below replaces the parent's 0 with the sum of its children (5 + 4
                        // gives 9).
                        BatchSerieLocationAssignment(
                            batchSerie = batchSerie.batchSerieNumber,
                            warehouse = line.warehouseDestination,
                            requiredQuantity = batchSerie.batchSerieQuantity,
                            assignedQuantity = locations.sumOf { it.assignedQuantity }, // Total de asignado en el hijo
                            locations = locations
                        )
                    }
                }
            ).apply {
                // Actualizar la cantidad asignada del padre
                this.assignedQuantity = batchSeries.sumOf { it.assignedQuantity }
            }
        }
    }

    fun onSearchQueryChange(query: String) {
        // The query is only stored in the state here; nothing in this class filters assignmentData
        // with it.
        _uiState.update { it.copy(searchQuery = query) }
    }

    fun onFilterChange(filter: LocationAssignmentFilter) {
        _uiState.update { it.copy(activeFilter = filter) }
    }

    // --- Lógica de edición para la fila individual del Lote/Serie en el diálogo ---

    private fun getBatchItemKey(itemCode: String, batchSerie: String): String {
        // "ABC" with "L1" gives "ABC|L1". This key links draft row inputs in batchItemUiStates to
        // a product and batch/serie pair.
        return "$itemCode|$batchSerie"
    }

    fun onBatchItemLocationChange(itemCode: String, batchSerie: String, newLocation: String) {
        val key = getBatchItemKey(itemCode, batchSerie)
        _uiState.update {
            // A row that has not been edited yet starts from a default BatchItemUiState, so the
            // first edit creates its entry; map plus pair produces a new map and leaves the old
            // one unchanged.
            val currentItemState = it.batchItemUiStates[key] ?: BatchItemUiState()
            it.copy(
                batchItemUiStates = it.batchItemUiStates + (key to currentItemState.copy(selectedLocation = newLocation))
            )
        }
    }

    /**
     * The quantity is kept as the raw text typed, and nothing in this method parses or validates
     * it.
     */
    fun onBatchItemQuantityChange(itemCode: String, batchSerie: String, newQuantity: String) {
        val key = getBatchItemKey(itemCode, batchSerie)
        _uiState.update {
            val currentItemState = it.batchItemUiStates[key] ?: BatchItemUiState()
            it.copy(
                batchItemUiStates = it.batchItemUiStates + (key to currentItemState.copy(quantityInput = newQuantity))
            )
        }
    }

    fun applyRecommendation(recommendation: LocationRecommendation) {
        // When the recommendation has no location, its warehouse code fills the draft location,
        // and a null batchSerie becomes "" in the key. Only the draft row changes; assignmentData
        // does not.
        val location = recommendation.location ?: recommendation.warehouse
        onBatchItemLocationChange(recommendation.itemCode, recommendation.batchSerie ?: "", location)
    }


    /**
     * Assignments are applied in order, and each pass maps the list left by the previous one. A
     * location equal to the new one ignoring case is replaced, not added: a child with A-01 = 3
     * that receives A-01 = 5 ends with A-01 = 5 and a total of 5. Unmatched item codes or batches
     * leave the data unchanged, and the draft row states are not reset.
     */
    fun addMultipleLocations(assignments: List<MultiAssignment>) {
        _uiState.update { currentState ->
            var newAssignmentData = currentState.assignmentData

            // 🚀 **CLAVE**: Realizamos todas las actualizaciones directamente al modelo de datos.
            assignments.forEach { assignment ->
                newAssignmentData = newAssignmentData.map { itemCodeAssignment ->
                    if (itemCodeAssignment.itemCode == assignment.itemCode) {
                        val newBatches = itemCodeAssignment.batchSeries.map { batchSerieAssignment ->
                            if (batchSerieAssignment.batchSerie == assignment.batchSerie) {

                                val newAssignment = LocationAssignment(assignment.location, assignment.quantity)
                                val updatedLocations = (batchSerieAssignment.locations.filter { !it.location.equals(assignment.location, ignoreCase = true) } + newAssignment)

                                // The child warehouse becomes the text before the first "-", so
                                // "B01-03-2" gives "B01"; a code without "-" is used whole.
                                val recommendedWarehouse = assignment.location.split("-").first()

                                batchSerieAssignment.copy(
                                    warehouse = recommendedWarehouse,
                                    locations = updatedLocations,
                                    assignedQuantity = updatedLocations.sumOf { it.assignedQuantity }
                                )
                            } else {
                                batchSerieAssignment
                            }
                        }
                        itemCodeAssignment.copy(
                            batchSeries = newBatches,
                            assignedQuantity = newBatches.sumOf { it.assignedQuantity }
                        )
                    } else {
                        itemCodeAssignment
                    }
                }
            }
            currentState.copy(assignmentData = newAssignmentData)
        }
    }

    /**
     * The new location is appended with no duplicate check, so adding B-1 = 3 to a child that
     * already has B-1 = 2 keeps both entries and the total becomes 5. The child warehouse is again
     * set from the location prefix.
     */
    fun addLocation(itemCode: String, batchSerieNumber: String, location: String, quantity: Int) {
        _uiState.update {
            it.copy(
                assignmentData = it.assignmentData.map { parent ->
                    if (parent.itemCode == itemCode) {
                        val newBatches = parent.batchSeries.map { child ->
                            if (child.batchSerie == batchSerieNumber) {
                                val newLocation = LocationAssignment(location, quantity)
                                val updatedLocations = child.locations + newLocation
                                val recommendedWarehouse = location.split("-").first()
                                child.copy(
                                    warehouse = recommendedWarehouse,
                                    locations = updatedLocations,
                                    assignedQuantity = updatedLocations.sumOf { it.assignedQuantity }
                                )
                            } else child
                        }
                        parent.copy(
                            batchSeries = newBatches,
                            assignedQuantity = newBatches.sumOf { it.assignedQuantity }
                        )
                    } else parent
                },
                batchItemUiStates = it.batchItemUiStates + (getBatchItemKey(itemCode, batchSerieNumber) to BatchItemUiState())
            )
        }
    }

    fun removeLocation(itemCode: String, batchSerieNumber: String, locationCode: String) {
        _uiState.update {
            it.copy(
                assignmentData = it.assignmentData.map { parent ->
                    if (parent.itemCode == itemCode) {
                        val newBatches = parent.batchSeries.map { child ->
                            if (child.batchSerie == batchSerieNumber) {
                                // Every entry whose code matches exactly, case included, is
                                // removed. The child warehouse keeps its last value.
                                val updatedLocations = child.locations.filter { loc -> loc.location != locationCode }
                                child.copy(
                                    locations = updatedLocations,
                                    assignedQuantity = updatedLocations.sumOf { it.assignedQuantity }
                                )
                            } else {
                                child
                            }
                        }
                        parent.copy(
                            batchSeries = newBatches,
                            assignedQuantity = newBatches.sumOf { it.assignedQuantity }
                        )
                    } else {
                        parent
                    }
                }
            )
        }
    }

    suspend fun saveLocations() {
        // This reads the tree as it is at the moment of the call. It runs in the caller's
        // coroutine, so repository exceptions reach the caller.
        repository.productRepository.saveLocationAssignments(_uiState.value.assignmentData)
    }


    override suspend fun processScanCode(
        code: String,
        validWarehouse: String?
    ): ProductScanResult {
        return try {
            // A code containing "-" is checked as a location and any other code as a warehouse; a
            // null answer from the repository counts as invalid.
            val isValid = if (code.contains("-")) {
                repository.validateLocation(code)
            } else {
                repository.validateWarehouse(code)
            } ?: false

            if (!isValid) {
                ProductScanResult(false, "Ubicación no encontrada en SAP")
            } else {
                // The warehouse prefix is compared only when the check is enabled and an expected
                // warehouse is given. For example, "B02-01" against "B01" fails with the mismatch
                // message, while "B01-01" passes.
                if(canValidateWarehouse && validWarehouse != null){
                    if(code.split("-").first() == validWarehouse){
                        ProductScanResult(true, "")
                    }else{
                        ProductScanResult(false, "La ubicación no corresponde a la bodega ${validWarehouse}")
                    }
                }else{
                    ProductScanResult(true, "")
                }
            }
        } catch (e: Exception) {
            // Any exception from validation becomes a failed result carrying its message, or a
            // default text when the message is null.
            ProductScanResult(false, e.message ?: "Error al validar ubicación")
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
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory {
            // The factory builds the view model with the given application and repository; a
            // request for any class this view model cannot be assigned to throws
            // IllegalArgumentException.
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(LocationAssignmentViewModel::class.java)) {
                        @Suppress("UNCHECKED_CAST")
                        return LocationAssignmentViewModel(application, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for LocationAssignmentViewModel class")
                }
            }
        }
    }
}
