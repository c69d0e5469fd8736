package cl.hitch.wmslite.ui.product_batch_series

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.ProductBatchSerie
import cl.hitch.wmslite.model.ProductLocation
import cl.hitch.wmslite.model.Warehouse
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.utils.SaveState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProductBatchSeriesViewModel(application: Application, val repository: WmsLiteRepository) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(ProductBatchSeriesViewState())
    val uiState: StateFlow<ProductBatchSeriesViewState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // `first` suspends until the selected product is non-null, so the state keeps its
            // default with a null product until then.
            val product = repository.productRepository.selectedProduct.first { it != null }!!
            val docType = repository.productRepository.document.type
            // Document type and warehouses are passed to `syncAutoLocations` explicitly because
            // its `allWarehouses` default reads `_uiState`, which still holds the default state at
            // this point.
            val allWarehouses = repository.productRepository.allWarehouses
            
            // Sync auto locations for the current doc type
            val syncedProduct = syncAutoLocations(product, docType, allWarehouses)
            
            val isInventory = docType == "inventory"
            val isTransfer = docType == "transferencia" || docType == "_transferencia_"
            // Read1 is shown for every document type except the two picking types.
            val showRead1 = docType != "picking_fr" && docType != "picking_sr"

            // Location choices are only built for inventory documents, the only type where
            // `canAssignLocation` is true.
            val availableLocations = if (isInventory) {
                buildAvailableLocations(syncedProduct)
            } else {
                emptyList()
            }

            _uiState.value = ProductBatchSeriesViewState(
                product = syncedProduct,
                canAssignLocation = isInventory,
                canShowLocation = !isTransfer,
                showRead1 = showRead1,
                availableLocations = availableLocations,
                allWarehouses = allWarehouses
            )
        }
    }

    /**
     * Collects every location from every batch of every line and keeps the first entry per
     * location name, each paired with 0. Locations A, B, A yield two entries, A and B.
     */
    private fun buildAvailableLocations(product: Product): List<AvailableLocation> {
        val allLocations = product.lines.flatMap { line ->
            line.batchSeries.flatMap { batch ->
                batch.locations
            }
        }
        return allLocations.distinctBy { it.location }.map { loc ->
            AvailableLocation(loc.location!!, 0)
        }
    }

    fun addBatchSerie() {
        val currentProduct = _uiState.value.product ?: return
        val totalAssigned = currentProduct.lines.flatMap { it.batchSeries }.sumOf { it.batchSerieQuantity }
        // Adding is refused once the assigned total reaches the read stock, equality included.
        // With stockRead 10 and batches of 4 and 6, no row is added. `saveBatches` only rejects
        // totals above stockRead.
        if (totalAssigned >= currentProduct.stockRead) {
            _uiState.update { it.copy(addRowError = "Ya se ha completado la cantidad.") }
            return
        }

        // New rows always go to the first line; a product without lines is left unchanged.
        val line = currentProduct.lines.firstOrNull() ?: return

        val defaultLocations: List<ProductLocation> = emptyList()
        // The new row gets a random id, the first line's id, an empty string, null, zero and no
        // locations, passed positionally.
        val newBatch = ProductBatchSerie(
            java.util.UUID.randomUUID().toString(),
            line.id,
            "",
            null,
            0,
            defaultLocations
        )
        val updatedLine = line.copy(batchSeries = line.batchSeries + newBatch)
        var updatedProduct: Product = currentProduct.copy(
            lines = currentProduct.lines.map { if (it.id == updatedLine.id) updatedLine else it }
        )
        // Syncing here gives the new row its auto locations at once when the line's warehouses
        // call for them.
        updatedProduct = syncAutoLocations(updatedProduct)
        _uiState.update { it.copy(product = updatedProduct, addRowError = null) }
    }

    /**
     * Replaces the batch whose line id and batch id both match; if none matches, the product is
     * copied unchanged. The sync afterwards updates auto location quantities to the edited batch
     * quantity.
     */
    fun updateBatchSerie(updatedBatch: ProductBatchSerie) {
        val currentProduct = _uiState.value.product ?: return
        val updatedProduct = currentProduct.copy(
            lines = currentProduct.lines.map { line ->
                if (line.id == updatedBatch.lineId) {
                    line.copy(batchSeries = line.batchSeries.map { b ->
                        if (b.id == updatedBatch.id) updatedBatch else b
                    })
                } else {
                    line
                }
            }
        )
        val syncedProduct = syncAutoLocations(updatedProduct)
        _uiState.update { it.copy(product = syncedProduct, addRowError = null) }
    }

    fun removeBatchSerie(batchToRemove: ProductBatchSerie) {
        val currentProduct = _uiState.value.product ?: return
        val updatedProduct = currentProduct.copy(
            lines = currentProduct.lines.map { line ->
                if (line.id == batchToRemove.lineId) {
                    // No sync is needed on removal because auto locations are computed per batch,
                    // so the other batches are unaffected.
                    line.copy(batchSeries = line.batchSeries.filter { it.id != batchToRemove.id })
                } else {
                    line
                }
            }
        )
        _uiState.update { it.copy(product = updatedProduct, addRowError = null) }
    }

    /**
     * A suspend function, so the caller supplies the coroutine. It sets Loading and clears any
     * info message before any check runs.
     */
    suspend fun saveBatches() {
        _uiState.update { it.copy(saveState = SaveState.Loading, infoMessage = null) }
        val currentProduct = _uiState.value.product ?: run {
            _uiState.update { it.copy(saveState = SaveState.Error("No hay producto para guardar.")) }
            return
        }
        
        // Syncing again before the total check means the saved locations always match the current
        // batch quantities.
        val productToSave = syncAutoLocations(currentProduct)
        val totalAssigned = productToSave.lines.flatMap { it.batchSeries }.sumOf { it.batchSerieQuantity }
        // A total equal to stockRead passes; with stockRead 10, batches of 4 and 6 save, while 4
        // and 7 fail.
        if (totalAssigned > productToSave.stockRead) {
            _uiState.update { it.copy(saveState = SaveState.Error("La cantidad de los lotes excede el total leído.")) }
            return
        }

        try {
            repository.productRepository.saveBatchSeriesAssignments(productToSave)
            _uiState.update { it.copy(saveState = SaveState.Success) }
        } catch (e: Exception) {
            // Any exception from the repository becomes an Error state, with a fixed text when the
            // exception has no message.
            _uiState.update { it.copy(saveState = SaveState.Error(e.message ?: "Error desconocido")) }
        }
    }

    /**
     * The defaults are evaluated on each call, so later calls use the current document type and
     * warehouses. Inventory and both picking types are returned untouched.
     */
    private fun syncAutoLocations(product: Product, docType: String = repository.productRepository.document.type, allWarehouses: List<Warehouse> = _uiState.value.allWarehouses): Product {
        if (docType == "inventory" || docType == "picking_fr" || docType == "picking_sr") return product
        
        // Only warehouses with `manageBin == 0` get generated locations; the set holds their
        // codes.
        val binWarehouses = allWarehouses.filter { it.manageBin == 0 }.map { it.code }.toSet()
        val isTransfer = docType == "transferencia" || docType == "_transferencia_"

        val updatedLines = product.lines.map { line ->
            val numLine = line
            // For non-transfer documents whose destination is such a warehouse, each batch's
            // locations are replaced by one TO entry for the whole batch quantity. The id of an
            // existing entry with the same location is reused. A batch of 5 with destination W1
            // ends with [W1, 5, TO], and any other entries are dropped.
            if (!isTransfer && numLine.warehouseDestination in binWarehouses) {
                // Auto destination
                val currentLoc = numLine.warehouseDestination
                numLine.copy(batchSeries = numLine.batchSeries.map { batch: ProductBatchSerie ->
                    val existingLoc = batch.locations.find { it.location == currentLoc }
                    batch.copy(locations = listOf(ProductLocation(
                        id = existingLoc?.id ?: java.util.UUID.randomUUID().toString(),
                        batchId = batch.id,
                        location = currentLoc,
                        locationQuantity = batch.batchSerieQuantity, 
                        locationType = "TO"
                    )))
                })
            } else if (isTransfer) {
                // Auto origin/destination transfer
                val isOriginBin = numLine.warehouseOrigin in binWarehouses
                val isDestBin = numLine.warehouseDestination in binWarehouses
                // Transfer lines with neither warehouse flagged keep their locations as entered.
                if (!isOriginBin && !isDestBin) {
                    numLine
                } else {
                    // The generated list replaces all of the batch's locations: a FROM entry if
                    // the origin is flagged, then a TO entry if the destination is. With only the
                    // origin flagged and a batch of 5, the result is [origin, 5, FROM], and
                    // hand-entered destination entries are lost.
                    numLine.copy(batchSeries = numLine.batchSeries.map { batch: ProductBatchSerie ->
                        val autoLocs: MutableList<ProductLocation> = mutableListOf()
                        if (isOriginBin) {
                            val existingLoc = batch.locations.find { it.location == numLine.warehouseOrigin }
                            autoLocs.add(ProductLocation(
                                id = existingLoc?.id ?: java.util.UUID.randomUUID().toString(),
                                batchId = batch.id,
                                location = numLine.warehouseOrigin,
                                locationQuantity = batch.batchSerieQuantity,
                                locationType = "FROM"
                            ))
                        }
                        if (isDestBin) {
                            val existingLoc = batch.locations.find { it.location == numLine.warehouseDestination }
                            autoLocs.add(ProductLocation(
                                id = existingLoc?.id ?: java.util.UUID.randomUUID().toString(),
                                batchId = batch.id,
                                location = numLine.warehouseDestination,
                                locationQuantity = batch.batchSerieQuantity,
                                locationType = "TO"
                            ))
                        }
                        batch.copy(locations = autoLocs)
                    })
                }
            } else {
                // Non-transfer lines whose destination is not flagged are kept as entered.
                numLine
            }
        }
        return product.copy(lines = updatedLines)
    }

    companion object {
        /**
         * Builds a factory bound to the given application and repository, so the view model can be
         * created with its constructor arguments.
         */
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(ProductBatchSeriesViewModel::class.java)) {
                        return ProductBatchSeriesViewModel(application, repository) as T
                    }
                    // Any other requested class is rejected with an exception.
                    throw IllegalArgumentException("Cannot create Instance for ProductBatchSeriesViewModel class")
                }
            }
        }
    }
}
