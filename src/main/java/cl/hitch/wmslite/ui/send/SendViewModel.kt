/*
 * Builds the outgoing payload for the current warehouse document and sends it through the
 * repository, showing loading, success and error to Compose through uiState. On construction, the
 * init block reads the current document's type code and runs sendDocument once. sendDocument
 * chooses a prepare function from the type string, passes its DocumentCreationParams to the
 * matching repository call, and turns the result into a user message. Each prepare function walks
 * every line of every product from repository.productRepository, pools the locations of that
 * line's batch/serie entries, and builds one detail per line. The merge helpers then combine
 * repeated locations, batches and series inside each detail by summing their quantities.
 */
package cl.hitch.wmslite.ui.send

import android.app.Application

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import cl.hitch.wmslite.data.SendReceptionException
import cl.hitch.wmslite.model.AdditionalValues
import cl.hitch.wmslite.model.DocDetails
import cl.hitch.wmslite.model.DocHeader
import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.ModuleType
import cl.hitch.wmslite.model.PickingDocDetails
import cl.hitch.wmslite.model.ProductBatchSerie
import cl.hitch.wmslite.model.ProductLocation
import cl.hitch.wmslite.model.ProductPallet
import cl.hitch.wmslite.model.RemoteBatchNumber
import cl.hitch.wmslite.model.RemoteLocation
import cl.hitch.wmslite.model.RemotePallet
import cl.hitch.wmslite.model.RemoteSerieNumber
import cl.hitch.wmslite.model.moduleTypeFromCode
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.utils.logLong

import com.google.gson.Gson

import kotlinx.coroutines.launch

/**
 * Sending starts as soon as an instance is built, so screens only observe uiState and never call
 * sendDocument to begin. Instances are meant to come from provideFactory, which supplies the
 * repository.
 */
class SendViewModel(application: Application, private val repository: WmsLiteRepository) : AndroidViewModel(application) {

    /**
     * Only this class writes this state, through the private setter. Each send sets isLoading and
     * then ends with either success or error filled and isLoading false.
     */
    var uiState by mutableStateOf(SendViewState())
        private set
    /**
     * Stays null until the init coroutine resolves the current document's type code, so code that
     * runs before that coroutine sees null.
     */
    var moduleType: ModuleType? = null

    init {
        // Runs in viewModelScope, so the work is cancelled with the view model. The type lookup
        // happens before sendDocument and outside its try block, and sendDocument then reads the
        // current document again for itself.
        viewModelScope.launch {
            moduleType = moduleTypeFromCode(repository.getCurrentDocument().type)
            sendDocument()
        }
    }

    // -------------------------------------------------------
    // Funciones de preparación de parámetros por tipo de módulo
    // -------------------------------------------------------

    private fun prepareReceptionDocumentCreationParams(): DocumentCreationParams {
        // Used for both "recepcion" and "reservacion". The header copies docNum, docEntry and
        // cardCode from the document held by productRepository.
        val purchaseOrder = repository.productRepository.document
        val products = repository.productRepository.getProducts()
        val header = DocHeader(
            purchaseOrder.docNum,
            purchaseOrder.docEntry,
            purchaseOrder.cardCode
        )
        val document = DocumentCreationParams(
            header = header
        )
        // One detail is added per product line, not per product, so a product with two lines
        // produces two details with the same itemCode.
        val docDetails: MutableList<DocDetails> = mutableListOf()
        products.forEach { product ->
            product.lines.forEach { line ->
                val batchSeries = line.batchSeries
                // Locations from all of the line's batch/serie entries are pooled into one list,
                // and prepareLocations later splits that list by locationType.
                val productLocations = mutableListOf<ProductLocation>()
                batchSeries.forEach {
                    productLocations.addAll(it.locations)
                }
                // Both warehouse and toWarehouse take the line's destination. Batches and series
                // are included only when the product flag equals exactly 1. Pallets come from the
                // product rather than the line, so every line of that product carries the same
                // pallet list.
                docDetails.add(
                    DocDetails(
                        itemCode = product.itemCode,
                        quantity = line.stockRead,
                        lineNum = line.lineNum,
                        warehouse = line.warehouseDestination,
                        toWarehouse = line.warehouseDestination,
                        locations = prepareLocations(productLocations, "TO"),
                        batchNumbers = if (product.manageBatch == 1) prepareBatchs(batchSeries) else null,
                        serieNumbers = if (product.manageSerie == 1) prepareSeries(batchSeries) else null,
                        pallets = preparePallets(product.pallets),
                        isSwap = 0
                    )
                )
            }
        }
        // Merging works inside each detail only, and details that share an itemCode are never
        // combined with each other.
        document.docDetail = processAndMergeDetails(docDetails)

        // Folio values are stored under keys built from the docEntry, such as "<docEntry>/code"
        // and "<docEntry>/folio". If either key is missing, the !! below throws, and sendDocument
        // turns that into an error state before anything is sent.
        val folioPrefix = repository.getInPreferences("${purchaseOrder.docEntry}/code")
        val folioNumber = repository.getInPreferences("${purchaseOrder.docEntry}/folio")

        document.additionalValues = listOf(
            AdditionalValues("FolioPrefix", folioPrefix!!),
            AdditionalValues("FolioNumber", folioNumber!!)
        )

        // Only this prepare function serializes its payload. The JSON string goes only to logLong,
        // and the unserialized object is what gets returned.
        val json = Gson().toJson(document)
        json.logLong()
        return document
    }

    /**
     * Handles "transferencia". It has the same header shape as reception, but each detail carries
     * both destination ("TO") and origin ("FROM") locations, taken from the same pooled list.
     */
    private fun prepareStockTransferDocumentCreationParams(): DocumentCreationParams {
        val stockTransferRequest = repository.productRepository.document
        val products = repository.productRepository.getProducts()
        val header = DocHeader(
            stockTransferRequest.docNum,
            stockTransferRequest.docEntry,
            stockTransferRequest.cardCode
        )
        val document = DocumentCreationParams(
            header = header
        )
        val docDetails: MutableList<DocDetails> = mutableListOf()
        products.forEach { product ->
            product.lines.forEach { line ->
                val batchSeries = line.batchSeries
                val productLocations = mutableListOf<ProductLocation>()
                batchSeries.forEach {
                    productLocations.addAll(it.locations)
                }

                docDetails.add(
                    DocDetails(
                        itemCode = product.itemCode,
                        quantity = line.stockRead,
                        lineNum = line.lineNum,
                        warehouse = line.warehouseOrigin!!,
                        toWarehouse = line.warehouseDestination,
                        locations = prepareLocations(productLocations, "TO"),
                        fromLocations = prepareLocations(productLocations, "FROM"),
                        batchNumbers = if (product.manageBatch == 1) prepareBatchs(batchSeries) else null,
                        serieNumbers = if (product.manageSerie == 1) prepareSeries(batchSeries) else null,
                        pallets = preparePallets(product.pallets),
                        isSwap = 0
                    )
                )
            }
        }
        document.docDetail = processAndMergeDetails(docDetails)
        return document
    }

    /**
     * Handles "_transferencia_". It builds no header, because the DocumentCreationParams default
     * constructor is used and no document fields are read. The details are otherwise identical to
     * prepareStockTransferDocumentCreationParams.
     */
    private fun prepareStockTransferDocumentCreationParamsWithoutBase(): DocumentCreationParams {
        val products = repository.productRepository.getProducts()
        val document = DocumentCreationParams()
        val docDetails: MutableList<DocDetails> = mutableListOf()
        products.forEach { product ->
            product.lines.forEach { line ->
                val batchSeries = line.batchSeries
                val productLocations = mutableListOf<ProductLocation>()
                batchSeries.forEach {
                    productLocations.addAll(it.locations)
                }
                docDetails.add(
                    DocDetails(
                        itemCode = product.itemCode,
                        quantity = line.stockRead,
                        lineNum = line.lineNum,
                        warehouse = line.warehouseOrigin!!,
                        toWarehouse = line.warehouseDestination,
                        locations = prepareLocations(productLocations, "TO"),
                        fromLocations = prepareLocations(productLocations, "FROM"),
                        batchNumbers = if (product.manageBatch == 1) prepareBatchs(batchSeries) else null,
                        serieNumbers = if (product.manageSerie == 1) prepareSeries(batchSeries) else null,
                        pallets = preparePallets(product.pallets),
                        isSwap = 0
                    )
                )
            }
        }
        document.docDetail = processAndMergeDetails(docDetails)
        return document
    }

    /**
     * Handles both picking types. The base document's docEntry is the first constructor argument,
     * and the details go into pickingDetail instead of docDetail.
     */
    private fun preparePickingDocumentCreationParams(): DocumentCreationParams {
        val delivery = repository.productRepository.document
        val products = repository.productRepository.getProducts()
        val document = DocumentCreationParams(delivery.docEntry)
        val docDetails: MutableList<PickingDocDetails> = mutableListOf()
        products.forEach { product ->
            product.lines.forEach { line ->
                val batchSeries = line.batchSeries
                val productLocations = mutableListOf<ProductLocation>()
                batchSeries.forEach {
                    productLocations.addAll(it.locations)
                }

                // Each picking detail takes its docEntry from the line's referenceNumber and its
                // pickEntry from the line. fromWarehouse is passed without !!, so a missing origin
                // is allowed here, unlike in the transfer functions. No pallets are sent.
                docDetails.add(
                    PickingDocDetails(
                        pickEntry = line.pickEntry,
                        docEntry = line.referenceNumber,
                        itemCode = product.itemCode,
                        quantity = line.stockRead,
                        lineNum = line.lineNum,
                        fromWarehouse = line.warehouseOrigin,
                        toWarehouse = line.warehouseDestination,
                        locations = prepareLocations(productLocations, "TO"),
                        fromLocations = prepareLocations(productLocations, "FROM"),
                        batchNumbers = if (product.manageBatch == 1) prepareBatchs(batchSeries) else null,
                        serieNumbers = if (product.manageSerie == 1) prepareSeries(batchSeries) else null,
                        false
                    )
                )
            }
        }
        document.pickingDetail = processAndMergePickingDetails(docDetails)
        return document
    }

    /**
     * Handles "inventory". The counted warehouse is the line's destination, toWarehouse is null,
     * and no pallets are sent.
     */
    private fun prepareInventoryDocumentCreationParams(): DocumentCreationParams {
        val inventoryCount = repository.productRepository.document
        val products = repository.productRepository.getProducts()
        val header = DocHeader(
            inventoryCount.docNum,
            inventoryCount.docEntry,
            inventoryCount.cardCode
        )
        val document = DocumentCreationParams(
            header = header
        )
        val docDetails: MutableList<DocDetails> = mutableListOf()
        products.forEach { product ->
            product.lines.forEach { line ->
                val batchSeries = line.batchSeries
                val productLocations = mutableListOf<ProductLocation>()
                batchSeries.forEach {
                    productLocations.addAll(it.locations)
                }
                docDetails.add(
                    DocDetails(
                        itemCode = product.itemCode,
                        quantity = line.stockRead,
                        lineNum = line.lineNum,
                        warehouse = line.warehouseDestination,
                        toWarehouse = null,
                        locations = prepareLocations(productLocations, "TO"),
                        batchNumbers = if (product.manageBatch == 1) prepareBatchs(batchSeries) else null,
                        serieNumbers = if (product.manageSerie == 1) prepareSeries(batchSeries) else null,
                        pallets = null,
                        isSwap = 0
                    )
                )
            }
        }
        document.docDetail = processAndMergeDetails(docDetails)
        return document
    }

    /**
     * Handles both "entrada" and "salida", with no header. Unlike the other builders, it ignores
     * stockRead.
     */
    private fun prepareInventoryInOrOutDocumentCreationParams(): DocumentCreationParams {
        val products = repository.productRepository.getProducts()
        val document = DocumentCreationParams()
        val docDetails: MutableList<DocDetails> = mutableListOf()
        products.forEach { product ->
            product.lines.forEach { line ->
                val batchSeries = line.batchSeries
                val productLocations = mutableListOf<ProductLocation>()
                batchSeries.forEach {
                    productLocations.addAll(it.locations)
                }
                // The quantity is the sum over every pooled location, whatever its type. For
                // example, locations of 3 and 2 give 5, even though prepareLocations later keeps
                // only the "TO" ones.
                val totalQuantity = productLocations.sumOf { it.locationQuantity }
                docDetails.add(
                    DocDetails(
                        itemCode = product.itemCode,
                        quantity = totalQuantity,
                        lineNum = line.lineNum,
                        warehouse = line.warehouseDestination,
                        toWarehouse = line.warehouseDestination,
                        locations = prepareLocations(productLocations, "TO"),
                        batchNumbers = if (product.manageBatch == 1) prepareBatchs(batchSeries) else null,
                        serieNumbers = if (product.manageSerie == 1) prepareSeries(batchSeries) else null,
                        pallets = null,
                        isSwap = 0
                    )
                )
            }
        }
        document.docDetail = processAndMergeDetails(docDetails)
        return document
    }

    /**
     * Handles "picking_ot" and "produccion". It has the same shape as reception, but without folio
     * values or logging.
     */
    private fun prepareProductionDocumentCreationParams(): DocumentCreationParams {
        val productionOrder = repository.productRepository.document
        val products = repository.productRepository.getProducts()
        val header = DocHeader(
            productionOrder.docNum,
            productionOrder.docEntry,
            productionOrder.cardCode
        )
        val document = DocumentCreationParams(
            header = header
        )
        val docDetails: MutableList<DocDetails> = mutableListOf()
        products.forEach { product ->
            product.lines.forEach { line ->
                val batchSeries = line.batchSeries
                val productLocations = mutableListOf<ProductLocation>()
                batchSeries.forEach {
                    productLocations.addAll(it.locations)
                }
                docDetails.add(
                    DocDetails(
                        itemCode = product.itemCode,
                        quantity = line.stockRead,
                        lineNum = line.lineNum,
                        warehouse = line.warehouseDestination,
                        toWarehouse = line.warehouseDestination,
                        locations = prepareLocations(productLocations, "TO"),
                        batchNumbers = if (product.manageBatch == 1) prepareBatchs(batchSeries) else null,
                        serieNumbers = if (product.manageSerie == 1) prepareSeries(batchSeries) else null,
                        pallets = preparePallets(product.pallets),
                        isSwap = 0
                    )
                )
            }
        }
        document.docDetail = processAndMergeDetails(docDetails)
        return document
    }


    // -------------------------------------------------------
    // Funciones auxiliares de transformación
    // -------------------------------------------------------

    private fun prepareLocations(locations: List<ProductLocation>, locationType: String): List<RemoteLocation> {
        // A location is kept only if its type matches and its code is non-empty and contains a
        // dash. For example, with type "TO", "A-01" is kept and "A01" is dropped.
        val toLocations = locations.filter {
            it.locationType == locationType && !it.location.isNullOrEmpty() && it.location.contains("-")
        }
        return toLocations.map { pl ->
            // Busca el lote/serie al que pertenece la ubicación
            val productWithLocation = repository.productRepository.getProducts().find { product ->
                product.lines.any { pol ->
                    pol.batchSeries.any { bs -> bs.locations.any { loc -> loc.id == pl.id } }
                }
            }
            // Within that product, the first batch/serie entry holding the id supplies the number.
            // If nothing matches, batchOrSerie stays null, and mergeLocations then groups the
            // location by code with a null batch.
            val batchOrSerie: String? = productWithLocation?.lines
                ?.flatMap { it.batchSeries }
                ?.firstOrNull { bs -> bs.locations.any { loc -> loc.id == pl.id } }
                ?.batchSerieNumber
            // The first constructor argument is always null here.
            RemoteLocation(
                null,
                code = pl.location,
                quantity = pl.locationQuantity,
                batchOrSerie = batchOrSerie
            )
        }
    }

    /**
     * Each pallet maps one-to-one, with no filtering and no merging.
     */
    private fun preparePallets(pallets: List<ProductPallet>): List<RemotePallet> {
        return pallets.map { pallet ->
            RemotePallet(
                pallet.palletQuantity,
                pallet.palletCode,
                pallet.location,
                pallet.warehouse,
                pallet.batchSerieNumber
            )
        }
    }

    private fun prepareBatchs(batchesSeries: List<ProductBatchSerie>): List<RemoteBatchNumber> {
        // Entries with an empty number are skipped entirely.
        val batches = batchesSeries.filter { it.batchSerieNumber.isNotEmpty() }

        val batchesList = mutableListOf<RemoteBatchNumber>()
        batches.forEach { batch ->
            val expiration = if (batch.batchSerieExpiration.isNullOrEmpty()) {
                null
            } else {
                batch.batchSerieExpiration
            }
            // A batch with no locations is sent once with its own quantity. A batch with locations
            // is sent once per "TO" location with that location's quantity, so a batch whose
            // locations are all "FROM" yields nothing. For example, batch L1 with "TO" quantities
            // 4 and 6 gives two entries, which mergeBatches later sums to 10.
            if (batch.locations.isEmpty()) {
                batchesList.add(
                    RemoteBatchNumber(
                        number = batch.batchSerieNumber,
                        quantity = batch.batchSerieQuantity,
                        expirationDate = expiration
                    )
                )
            } else {
                val locations = batch.locations.filter { it.locationType == "TO" }
                locations.forEach { loc ->
                    batchesList.add(
                        RemoteBatchNumber(
                            number = batch.batchSerieNumber,
                            quantity = loc.locationQuantity,
                            expirationDate = expiration
                        )
                    )
                }
            }
        }

        return batchesList
    }

    private fun prepareSeries(batchesSeries: List<ProductBatchSerie>): List<RemoteSerieNumber> {
        // Follows the same rules as prepareBatchs, but without expiration: one entry per "TO"
        // location, or a single entry with the serie quantity when there are no locations.
        val series = batchesSeries.filter { it.batchSerieNumber.isNotEmpty() }
        val seriesList = mutableListOf<RemoteSerieNumber>()
        series.forEach { serie ->
            if (serie.locations.isNotEmpty()) {
                val locations = serie.locations.filter { it.locationType == "TO" }
                locations.forEach { loc ->
                    seriesList.add(
                        RemoteSerieNumber(
                            number = serie.batchSerieNumber,
                            quantity = loc.locationQuantity
                        )
                    )
                }
            } else {
                seriesList.add(
                    RemoteSerieNumber(
                        number = serie.batchSerieNumber,
                        quantity = serie.batchSerieQuantity
                    )
                )
            }
        }
        return seriesList
    }


    // -------------------------------------------------------
    // Funciones de fusión (merge) de detalles
    // -------------------------------------------------------

    /**
     * Fusiona, dentro de cada detalle, las ubicaciones, lotes y series repetidos sumando sus cantidades
     */
    private fun processAndMergeDetails(docDetails: List<DocDetails>): List<DocDetails> {
        // Detail order and all other fields are kept. Only the four lists are replaced by their
        // merged forms.
        return docDetails.map { details ->
            details.copy(
                locations = mergeLocations(details.locations),
                fromLocations = mergeLocations(details.fromLocations),
                batchNumbers = mergeBatches(details.batchNumbers),
                serieNumbers = mergeSeries(details.serieNumbers)
            )
        }
    }

    /**
     * Applies the same per-detail merge to picking details.
     */
    private fun processAndMergePickingDetails(pickingDetails: List<PickingDocDetails>): List<PickingDocDetails> {
        return pickingDetails.map { details ->
            details.copy(
                locations = mergeLocations(details.locations),
                fromLocations = mergeLocations(details.fromLocations),
                batchNumbers = mergeBatches(details.batchNumbers),
                serieNumbers = mergeSeries(details.serieNumbers)
            )
        }
    }

    private fun mergeLocations(locations: List<RemoteLocation>?): List<RemoteLocation>? {
        // Null and empty lists are returned unchanged, so a missing list stays null instead of
        // becoming empty.
        if (locations.isNullOrEmpty()) return locations
        // The grouping key is the pair of code and batch, and the first entry of each group is
        // kept with the summed quantity, counting null as 0. For example, (A-1,L1,2), (A-1,L1,3)
        // and (A-1,L2,1) become (A-1,L1,5) and (A-1,L2,1), in order of first appearance.
        return locations.groupBy { loc -> loc.code to loc.batchOrSerie }
            .values.map { locs -> locs.first().copy(quantity = locs.sumOf { it.quantity ?: 0 }) }
    }

    private fun mergeBatches(batches: List<RemoteBatchNumber>?): List<RemoteBatchNumber>? {
        if (batches.isNullOrEmpty()) return batches
        // Batches are grouped by number alone, and the first entry's expiration is kept. A later
        // entry with the same number but a different expiration is folded in.
        return batches.groupBy { it.number }
            .values.map { bs -> bs.first().copy(quantity = bs.sumOf { it.quantity }) }
    }

    private fun mergeSeries(series: List<RemoteSerieNumber>?): List<RemoteSerieNumber>? {
        if (series.isNullOrEmpty()) return series
        // Series are grouped by number, and the first entry's fields are kept with the summed
        // quantity.
        return series.groupBy { it.number }
            .values.map { s -> s.first().copy(quantity = s.sumOf { it.quantity }) }
    }

 /**
  * Earlier success and error values are cleared before the new send, so the screen never shows an
  * old outcome while loading.
  */
 suspend fun sendDocument() {
        try {
            uiState = uiState.copy(isLoading = true, success = null, error = null)
            val currentDocument = repository.getCurrentDocument()
            // The raw type string picks both the payload builder and the repository call. Several
            // types share a builder but call different endpoints.
            val message: String = when (currentDocument.type) {
                "recepcion" -> {
                    val document = prepareReceptionDocumentCreationParams()
                    // The returned value is inserted into the message through its string form.
                    val numberDocuments = repository.sendReceptionFromPurchaseOrder(document)
                    "Se han registrado los documento(s) en SAP con numero(s): $numberDocuments"
                }
                "reservacion" -> {
                    val document = prepareReceptionDocumentCreationParams()
                    val numberDocuments = repository.sendReceptionFromReservation(document)
                    "Se han registrado los documento(s) en SAP con numero(s): $numberDocuments"
                }
                "picking_fr" -> {
                    val document = preparePickingDocumentCreationParams()
                    // The result of both picking calls is not used, and the message shows the
                    // current document's docEntry instead.
                    repository.sendPickingFirstRevision(params = document)
                    "Se ha actualizado el picking con numero: ${currentDocument.docEntry} correctamente en SAP"
                }
                "picking_sr" -> {
                    val document = preparePickingDocumentCreationParams()
                    repository.sendPicking(params = document)
                    "Se ha actualizado el picking con numero: ${currentDocument.docEntry} correctamente en SAP"
                }
                "transferencia" -> {
                    val document = prepareStockTransferDocumentCreationParams()
                    val numberDocuments = repository.sendStockTransferWithRequest(document)
                    "Se han registrado los documento(s) en SAP con numero(s): $numberDocuments"
                }
                "_transferencia_" -> {
                    val document = prepareStockTransferDocumentCreationParamsWithoutBase()
                    val numberDocuments = repository.sendStockTransfer(document)
                    "Se han registrado los documento(s) en SAP con numero(s): $numberDocuments"
                }
                "inventory" -> {
                    val document = prepareInventoryDocumentCreationParams()
                    // The inventory message reports docNum, unlike the picking messages, which
                    // report docEntry.
                    repository.sendInventoryCount(document)
                    "Se ha actualizado el recuento de inventario con numero ${currentDocument.docNum} correctamente en SAP"
                }
                "entrada" -> {
                    val document = prepareInventoryInOrOutDocumentCreationParams()
                    val numberDocuments = repository.sendInventoryIn(document)
                    "Se han registrado los documento(s) en SAP con numero(s): $numberDocuments"
                }
                "salida" -> {
                    val document = prepareInventoryInOrOutDocumentCreationParams()
                    val numberDocuments = repository.sendInventoryOut(document)
                    "Se han registrado los documento(s) en SAP con numero(s): $numberDocuments"
                }
                "picking_ot" -> {
                    val document = prepareProductionDocumentCreationParams()
                    val numberProductions = repository.createProductionIssue(document)
                    "Se han registrado los documento(s) en SAP con numero(s): $numberProductions"
                }
                "produccion" -> {
                    val temp = prepareProductionDocumentCreationParams()
                    // Only the header's docEntry and the first merged detail's quantity, locations,
                    // batchNumbers and serieNumbers are taken from temp; any further details are
                    // dropped. With no products, first() throws and the catch below turns it into
                    // an error state.
                    val document = DocumentCreationParams(
                        locations = temp.docDetail!!.first().locations,
                        batchNumbers = temp.docDetail!!.first().batchNumbers,
                        serieNumbers = temp.docDetail!!.first().serieNumbers,
                        productionDocEntry = temp.header!!.docEntry,
                        receiptQuantity = temp.docDetail!!.first().quantity
                    )
                    val numberProductions = repository.createProductionReceipt(document)
                    "Se han registrado los documento(s) en SAP con numero(s): $numberProductions"
                }
                else -> ""
            }
            // This is reached only if the chosen builder and repository call both returned without
            // throwing.
            uiState = uiState.copy(isLoading = false, success = message, error = null)
        } catch (e: SendReceptionException) {
            // Only this exception type updates canFinish. The general branch below leaves
            // canFinish at its earlier value.
            uiState = uiState.copy(isLoading = false, success = null, error = e.message ?: "Error desconocido", canFinish = e.canFinish)
        } catch (e: Exception) {
            uiState = uiState.copy(isLoading = false, success = null, error = e.message ?: "Error desconocido")
        }
    }

    fun resetState() {
        // Every field goes back to its default, canFinish included. Nothing is resent until
        // sendDocument is called again.
        uiState = SendViewState()
    }

    companion object {
        /**
         * The returned factory captures the repository, so every view model it creates shares that
         * instance.
         */
        fun provideFactory(application: Application, repository: WmsLiteRepository): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The unchecked cast below holds because this check has confirmed that the
                    // requested class accepts a SendViewModel. Any other class gets an
                    // IllegalArgumentException.
                    if (modelClass.isAssignableFrom(SendViewModel::class.java)) {
                        return SendViewModel(application, repository) as T
                    }
                    throw IllegalArgumentException("Cannot create Instance for SendViewModel class")
                }
            }
        }
    }
}
