package cl.hitch.wmslite.repository

import cl.hitch.wmslite.data.InventoryCountLocationDao
import cl.hitch.wmslite.data.ProductDao
import cl.hitch.wmslite.di.RemoteDataSource
import cl.hitch.wmslite.model.Config
import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.DocumentProductData
import cl.hitch.wmslite.model.InventoryCountLocation
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.ProductBatchSerie
import cl.hitch.wmslite.model.ProductLine
import cl.hitch.wmslite.model.ProductLocation
import cl.hitch.wmslite.model.ProductPallet
import cl.hitch.wmslite.model.ProductWithLines
import cl.hitch.wmslite.model.RemoteItem
import cl.hitch.wmslite.model.RemoteProduct
import cl.hitch.wmslite.model.Warehouse
import cl.hitch.wmslite.ui.location_assignment.ProductLocationAssignment
import cl.hitch.wmslite.ui.location_assignment_2.ProductLocationAssignment2
import cl.hitch.wmslite.utils.ProductLocationSorter
import cl.hitch.wmslite.utils.logLong

import com.google.gson.Gson

import java.util.UUID

import kotlin.comparisons.compareValues

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Repositorio especializado para gestionar un documento, sus productos y estados de completado.
 *
 * Esta clase encapsula la lógica de negocio compleja para la manipulación
 * de productos, incluyendo la gestión de ubicaciones (automáticas y manuales),
 * la validación de stock según el tipo de operación y el seguimiento del progreso.
 *
 * @property currentDocument El documento que este repositorio administra.
 * @property productDao El DAO para acceder a la base de datos de productos.
 * @property inventoryDao El DAO para ubicaciones de inventario.
 * @property config La configuración de la aplicación.
 * @property source La fuente de datos remota.
 * @property externalScope El CoroutineScope en el que se lanza la carga inicial de este repositorio.
 * @property token El token de autenticación para las llamadas a la API.
 * @property company El nombre de la compañía.
 * @property repository Referencia al `WmsLiteRepository` padre, usado para obtener los almacenes.
 */
class ProductRepository(
    private val currentDocument: DocumentItem,
    private val productDao: ProductDao,
    private val inventoryDao: InventoryCountLocationDao,
    private val config: Config,
    private val source: RemoteDataSource,
    private val externalScope: CoroutineScope,
    private val token: String,
    private val company: String,
    private val repository: WmsLiteRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    // --- Estados Internos ---
    private val _products = MutableStateFlow<List<Product>>(emptyList())

    /** Flow observable que emite la lista actual de [Product]s para este documento. */
    val products = _products.asStateFlow()

    private val _selectedProduct = MutableStateFlow<Product?>(null)

    /** Flow observable que emite el producto actualmente seleccionado para operaciones de edición. */
    val selectedProduct = _selectedProduct.asStateFlow()

    private val _inventoryLocations = MutableStateFlow<List<InventoryCountLocation>>(emptyList())

    /** Flow observable que emite las ubicaciones de inventario del documento. */
    val inventoryLocations = _inventoryLocations.asStateFlow()

    /** Obtiene el documento que este repositorio administra. */
    val document = currentDocument

    private var _latestLocation: String? = null

    private var _allWarehouses = emptyList<Warehouse>()
    val allWarehouses: List<Warehouse> get() = _allWarehouses

    // Estado para los productos completados
    private val _completionStates = MutableStateFlow<Map<String, ProductCompletionState>>(emptyMap())

    val completionStates = _completionStates.asStateFlow()

    /** Indica si el tipo de documento permite añadir nuevos productos. */
    val canAddProducts: Boolean = when (currentDocument.type) {
        "inventory" -> currentDocument.inventoryType != 0
        "entrada", "salida", "_transferencia_" -> true
        else -> false
    }

    private val canValidateQuantity: Boolean = currentDocument.type in
            listOf("transferencia", "reservacion", "picking_fr", "picking_ot", "picking_sr", "recepcion", "produccion")


    val canValidateWarehouse: Boolean
    val canAssignLocations: Boolean

    val canAssignPallets = when (currentDocument.type) {
        "reservacion", "recepcion" -> true
        else -> false
    }

    val requireLocationInRead: Boolean
    private val canStartWithoutProducts: Boolean


    /**
     * Inicializa el repositorio y comienza a cargar los datos del documento.
     *
     * @param currentDocument El documento que administrará.
     * @param productDao DAO para acceso a la base de datos.
     * @param inventoryDao DAO para ubicaciones de inventario.
     * @param config Configuración de la aplicación.
     * @param source Fuente de datos remota.
     * @param externalScope CoroutineScope para manejar las operaciones asíncronas del repositorio.
     * @param token Token de autenticación.
     * @param company Nombre de la compañía.
     * @param repository Repositorio padre.
     */
    init {
        canValidateWarehouse = when (currentDocument.type) {
            "transferencia", "picking_ot", "_transferencia_", "produccion" -> true
            "reservacion", "recepcion" -> config.receptionDefaultWarehouse != "3"
            else -> false
        }

        canAssignLocations = currentDocument.type !in listOf("inventory", "picking_fr", "picking_sr")

        requireLocationInRead = currentDocument.type in listOf("inventory", "picking_fr", "picking_sr")

        canStartWithoutProducts = currentDocument.type in listOf("entrada", "salida", "_transferencia_")

        externalScope.launch {
            loadInitialData()
            // Se calcula el estado de completado cada vez que los productos cambian.
            _products.collect { products ->
                Gson().toJson(products).logLong()
                calculateAndStoreCompletionStates(products)
            }
        }
    }

    /** La última ubicación que fue leída o ingresada. */
    val latestLocation get() = _latestLocation

    /** Obtiene una lista con todos los productos locales del documento. */
    fun getProducts() = _products.value

    /** Selecciona un producto para mostrar o editar sus detalles. */
    fun selectProduct(product: Product?) {
        _selectedProduct.value = product
    }


    /** Carga y parsea los datos iniciales desde la base de datos local y/o desde el servidor. */
    private suspend fun loadInitialData() {
        _allWarehouses = repository.getWarehouses()
        loadProducts()
    }

    /**
     * Carga o refresca los datos de los productos para este documento.
     *
     * La lógica es:
     * 1. Si hay productos localmente, se usan esos cargados de Room.
     * 2. Si no hay productos localmente y el documento no puede iniciarse sin ellos, se cargan desde el servidor.
     * 3. Si el documento puede iniciarse sin productos, se usan los locales aunque estén vacíos.
     */
    private suspend fun loadProducts() {
        // Se declaran las variables que almacenarán los productos y las ubicaciones de inventario.
        var documentProducts: List<Product> = emptyList() // Lista final de productos.
        var documentInventoryLocations: List<InventoryCountLocation> = emptyList() // Lista final de ubicaciones de inventario.

        withContext(ioDispatcher) {
            // Se consultan los productos que ya existen en la base de datos local (Room).
            val localProducts = getProductsInLocal()

            // Si ya hay productos localmente.
            if (localProducts.isNotEmpty()) {
                documentProducts = localProducts // Se usan los productos locales.
                // Si es un documento de inventario, sus ubicaciones se cargan también de local.
                if (document.type == "inventory") {
                    documentInventoryLocations = inventoryDao.getInventoryCountLocations(document.id)
                }
            } else {
                // Si no hay productos locales y el documento no puede iniciarse sin ellos se intenta traer desde el servidor.
                if (!canStartWithoutProducts) {
                    val remoteData = try {
                        getProductsRemote()     // Llamada a la fuente remota (API).
                    } catch (e: Exception) {
                        null
                    }
                    // Si la llamada remota fue exitosa.
                    if (remoteData != null) {
                        remoteData.products.forEach { addAndSaveProduct(it, true) }     // Se guardan los productos remotos localmente.
                        documentProducts = remoteData.products          // Se actualiza la lista local con datos remotos.
                        documentInventoryLocations = remoteData.locations      // Se guardan también las ubicaciones si existen.
                        if (documentInventoryLocations.isNotEmpty()) {
                            inventoryDao.deleteInventoryCountLocations(document.id)
                            inventoryDao.addInventoryCountLocations(documentInventoryLocations)
                        }
                    } else {
                        // El documento no puede iniciarse sin productos, lanza excepción.
                        throw RepositoryException("No hay productos en el documento.")
                    }
                }
            }
        }

        // Se actualiza el estado interno del repositorio con los datos obtenidos
        _products.value = documentProducts
        _inventoryLocations.value = documentInventoryLocations
    }

    fun sortProducts(products: List<Product>): List<Product> {
        val comparator = Comparator<Product> { p1, p2 ->
            val state1 = completionStates.value[p1.id]
            val state2 = completionStates.value[p2.id]

            compareValues(
                state1?.isQuantityComplete ?: false, state2?.isQuantityComplete ?: false
            )
        }

        return products.sortedWith(
            ProductRepositorySortComparator(comparator)
        )
    }

    fun sortPickingProducts(products: List<Product>): List<Product> {
        return ProductLocationSorter()
            .sortProductsByLocation(products).sortedWith(
                Comparator<Product> { p1, p2 ->
                    val state1 = completionStates.value[p1.id]
                    val state2 = completionStates.value[p2.id]

                    compareValues(
                        state1?.isQuantityComplete ?: false, state2?.isQuantityComplete ?: false
                    )
                }
            )
    }

    /** Orquesta los datos locales para convertirlos en entidades de dominio [Product]. */
    private fun getProductsInLocal(): List<Product> {
        val productsWithLines = if (currentDocument.docEntry != 0) {
            productDao.getDocumentProductsByDocumentNumber(
                currentDocument.docEntry.toString(),
                currentDocument.type
            )
        } else {
            productDao.getDocumentProductsByDocumentId(
                currentDocument.id
            )
        }

        return productsWithLines.map { product ->
            val fullDetail = productDao.getFullProductById(product.id)!!
            val pallets = productDao.getProductPallets(product.id)
            mapToDomain(fullDetail, pallets)
        }
    }

    /** Convierte un objeto [ProductWithLines] de Room en un modelo de dominio [Product]. */
    private fun mapToDomain(productWithLines: ProductWithLines, pallets: List<ProductPallet>): Product {
        val domainLines = productWithLines.lines.map { lineWithBatches ->
            val domainBatches = lineWithBatches.batchSeries.map { batchWithLocations ->
                val domainLocations = batchWithLocations.locations.map { it.toDomainModel() }

                batchWithLocations.batch.toDomainModel(domainLocations)
            }
            lineWithBatches.line.toDomainModel(domainBatches)
        }
        return productWithLines.product.toDomainModel(domainLines, pallets)
    }

    /**
     * Convierte datos remotos ([RemoteProduct]) en entidades de dominio [Product].
     */
    private suspend fun getProductsRemote(): DocumentProductData {
        // Recupera los productos de forma remota según el tipo de documento
        var inventoryLocations: List<InventoryCountLocation> = emptyList()
        val productsRemote = when (currentDocument.type) {
            "inventory" -> {
                val inventoryDetail = source.getInventoryDetail(document.cardCode, token, company)
                val productRemote = when (currentDocument.inventoryType) {
                    0 -> inventoryDetail?.detail?.map {
                        RemoteProduct(
                            0,
                            -1,
                            0,
                            it.itemCode,
                            "",
                            it.itemName,
                            it.stock.toString(),
                            it.manageBatch,
                            it.manageSerie,
                            "",
                            it.warehouse,
                            it.location,
                            "0",
                            "",
                            "",
                            "",
                            "0",
                            ""
                        )
                    } ?: emptyList()

                    else -> emptyList()
                }

                inventoryLocations = when (currentDocument.inventoryType) {
                    0 -> getInventoryLocations(
                        productRemote,
                        currentDocument.inventoryType
                    ) // Obtiene las ubicaciones

                    else -> inventoryDetail?.locations?.let {
                        it.map {
                            val warehouse = if (it.contains("-")) it.split("-").first() else it

                            InventoryCountLocation(
                                id = UUID.randomUUID().toString(),
                                documentId = currentDocument.id,
                                warehouse = warehouse,
                                location = if (it.contains("-")) it else null,
                                productName = null,
                                productCode = null
                            )
                        }
                    } ?: listOf()
                }

                productRemote
            }

            "produccion" -> listOf(currentDocument.product!!)

            else -> {
                source.getDocumentDetail(document.docEntry, document.type, token, company)
                    ?: emptyList()
            }
        }

        // Formatea los productos obtenidos
        val formattedProducts = when (productsRemote.isNotEmpty()) {
            true -> parseProducts(productsRemote)
            false -> emptyList()
        }

        return DocumentProductData(products = formattedProducts, inventoryLocations)
    }

    /** Agrupa una lista de [RemoteProduct] en [Product]s, consolidando líneas y series. */
    private fun parseProducts(productsRemote: List<RemoteProduct>): List<Product> {
        var productIncrementalCounter = 1
        val productMap = mutableMapOf<String, Product>()

        // Agrupamiento en memoria (productos y líneas)
        for (productData in productsRemote) {
            val product = productMap.getOrPut(productData.itemCode) {
                Product(
                    documentNumber = currentDocument.docEntry.toString(),
                    documentType = currentDocument.type,
                    order = productIncrementalCounter++,
                    id = UUID.randomUUID().toString(),
                    itemCode = productData.itemCode,
                    name = productData.name.replace(Regex(""), ""),
                    sku = productData.sku ?: "",
                    barcodes = productData.barcodes,
                    manageBatch = if (productData.manageBatch == "Y") 1 else 0,
                    manageSerie = if (productData.manageSerie == "Y") 1 else 0,
                    stockDocument = 0,
                    stockRead = 0,
                    swap = 0,
                    isAdditional = 0,
                    lines = ArrayList(),
                    pallets = emptyList(),
                    documentId = currentDocument.id
                )
            }

            val productLine = when (document.type == "picking_fr" || document.type == "picking_sr") {
                true -> null
                else -> product.lines.firstOrNull {
                    it.lineNum == productData.lineNum && it.pickEntry == productData.pickEntry
                }
            } ?: ProductLine(
                id = UUID.randomUUID().toString(),
                productId = product.id,
                lineNum = productData.lineNum,
                stockDocument = 0,
                stockRead = 0,
                warehouseOrigin = productData.fromWarehouse,
                warehouseDestination = productData.warehouse ?: "",
                pickEntry = productData.pickEntry,
                referenceNumber = productData.docEntry,
                batchSeries = ArrayList()
            ).also { (product.lines as MutableList<ProductLine>).add(it) }


            val quantity = productData.stockDocument.toIntOrNull() ?: 0
            productLine.stockDocument += quantity
            product.stockDocument += quantity

            val batchNumber = productData.batchSerieNumber
            val batchData = if ((product.manageBatch == 1 || product.manageSerie == 1) && batchNumber?.isNotEmpty() == true) {
                val batch = productLine.batchSeries.find { it.batchSerieNumber == batchNumber }
                    ?: ProductBatchSerie(
                        id = UUID.randomUUID().toString(),
                        lineId = productLine.id,
                        batchSerieNumber = batchNumber,
                        batchSerieExpiration = productData.batchSerieExpiration,
                        batchSerieQuantity = 0,
                        locations = arrayListOf()
                    ).also { (productLine.batchSeries as MutableList<ProductBatchSerie>).add(it) }
                batch.batchSerieQuantity += productData.batchSerieQuantity?.toIntOrNull() ?: 0
                batch
            } else {
                val batch = productLine.batchSeries.find { it.batchSerieNumber.isEmpty() }
                    ?: ProductBatchSerie(
                        id = UUID.randomUUID().toString(),
                        lineId = productLine.id,
                        batchSerieNumber = "",
                        batchSerieExpiration = null,
                        batchSerieQuantity = 0,
                        locations = arrayListOf()
                    ).also { (productLine.batchSeries as MutableList<ProductBatchSerie>).add(it) }

                if (document.type == "picking_fr" || document.type == "picking_sr") {
                    batch.batchSerieQuantity += productLine.stockDocument
                }
                batch
            }

            val locationCode = productData.location
            if (!locationCode.isNullOrEmpty() && locationCode.contains("-")) {
                val locationQuantity = productData.locationQuantity?.toIntOrNull() ?: 0
                val item = ProductLocation(
                    id = UUID.randomUUID().toString(),
                    batchId = batchData.id,
                    location = locationCode,
                    locationQuantity = locationQuantity,
                    locationType = ""
                )
                (batchData.locations as MutableList<ProductLocation>).add(item)
            }
        }

        val productValues = productMap.values.map { product ->
            val updatedLines = product.lines.map {
                it.copy(batchSeries = it.batchSeries.map {
                    it.copy(
                        locations = it.locations.toList()
                    )
                })
            }
            addOrUpdateAutoLocations(product.copy(lines = updatedLines))
        }

        return productValues
    }

    /**
     * Crea un [Product] nuevo en memoria a partir de los datos recibidos después de escanear.
     *
     * @param item El item remoto devuelto por el [RemoteDataSource].
     * @param location La ubicación que se usó al escanear.
     * @return Un nuevo objeto [Product] no guardado en la base de datos.
     */
    private fun parseNewProduct(item: RemoteItem, location: String?): Product {
        val productId = UUID.randomUUID().toString()
        val lineId = UUID.randomUUID().toString()
        val serieId = UUID.randomUUID().toString()

        val warehouseOrigin: String?
        val warehouseDestination: String

        // Lógica de decisión para asignar los almacenes de origen y destino
        if (document.type == "_transferencia_") {
            warehouseOrigin = document.initialWarehouse
            warehouseDestination = document.targetWarehouse
        } else {
            warehouseOrigin = null
            warehouseDestination = if (location.isNullOrEmpty().not()) {
                if (location!!.contains("-")) {
                    location.split("-").first()
                } else {
                    location
                }
            } else {
                item.warehouse
            }
        }

        //Ubicación
        val locationList = when (location.isNullOrEmpty()) {
            true -> emptyList()
            false -> listOf(
                ProductLocation(
                    id = UUID.randomUUID().toString(),
                    batchId = serieId,
                    location = location,
                    locationQuantity = 0,
                    locationType = ""
                )
            )
        }

        val defaultBatchSeries = ProductBatchSerie(
            id = serieId,
            batchSerieNumber = "", // Se deja vacío para indicar que no está gestionado
            lineId = lineId,
            batchSerieExpiration = null,
            batchSerieQuantity = 0,
            locations = locationList
        )

        return Product(
            documentNumber = document.docEntry.toString(),
            documentType = document.type,
            order = 999,
            id = productId,
            itemCode = item.itemCode,
            name = item.name.replace(Regex(""), ""),
            sku = item.sku ?: "",
            barcodes = "",
            manageBatch = if (item.manageBatch == "Y") 1 else 0,
            manageSerie = if (item.manageSerie == "Y") 1 else 0,
            stockDocument = -1,
            stockRead = 0,
            swap = 0,
            isAdditional = 0,
            lines = listOf(
                ProductLine(
                    id = lineId,
                    productId = productId,
                    lineNum = 0,
                    stockDocument = -1,
                    stockRead = 0,
                    warehouseOrigin = warehouseOrigin,
                    warehouseDestination = warehouseDestination,
                    pickEntry = 0,
                    referenceNumber = 0,
                    batchSeries = listOf(defaultBatchSeries)
                )
            ),
            pallets = emptyList(),
            documentId = document.id
        ).let { newProduct ->
            // Se aplica la lógica de ubicaciones automáticas para el nuevo producto
            addOrUpdateAutoLocations(newProduct)
        }
    }


    /**
     * Genera las ubicaciones de inventario a partir de los productos obtenidos desde el servidor.
     *
     * Para el tipo de inventario 0 se incluye el código y nombre del producto;
     * para los demás tipos se omiten y se eliminan los duplicados.
     *
     * @param productsRemote Lista de productos remotos devueltos por el servicio externo.
     * @param inventoryType Tipo de inventario a manejar.
     * @return Lista de objetos `InventoryCountLocation` con la información de almacén y ubicación.
     */
    private fun getInventoryLocations(
        productsRemote: List<RemoteProduct>,
        inventoryType: Int
    ): List<InventoryCountLocation> {
        // Se transforman los productos recibidos en objetos `InventoryCountLocation`.
        val inventoryLocations = productsRemote.map {
            // Almacén asociado.
            val warehouse = it.warehouse ?: ""
            // Ubicación válida del producto si contiene "-".
            val location = if (
                !it.location.isNullOrEmpty() &&
                it.location.contains("-")
            ) {
                it.location
            } else {
                null
            }

            InventoryCountLocation(
                // Generación de un ID único para cada registro.
                id = UUID.randomUUID().toString(),
                warehouse = warehouse,
                location = location,
                // Se anexa el ID del documento padre al que pertenece la ubicación.
                documentId = document.id,
                // Nombre del producto solo para el tipo de inventario 0.
                productName = if (inventoryType == 0) it.name else null,
                // Código del producto solo para el tipo de inventario 0.
                productCode = if (inventoryType == 0) it.itemCode else null
            )
        }
        // Eliminación de duplicados por combinación de almacén y ubicación.
        return when (inventoryType != 0) {
            false -> inventoryLocations
            true -> inventoryLocations.distinctBy { listOf(it.warehouse, it.location) }
        }
    }

    /** Procesa el escaneo de un producto, decidiendo si agregarlo como nuevo o modificar uno existente. */
    suspend fun processUserInput(code: String, location: String? = null): ProductScanResult {
        try {

            // Se realiza validación general para ubicación requerida.
            if (requireLocationInRead && location.isNullOrEmpty()) {
                return ProductScanResult(
                    false,
                    "Se requiere una ubicación para este producto."
                )
            }

            _latestLocation = location

            // Buscar el producto en la lista actual por código
            val existingProduct = findProductByCode(code)

            // Si no existe y no se pueden agregar productos nuevos, se omite
            if (existingProduct == null && !canAddProducts) {
                return ProductScanResult(
                    false,
                    "El producto no existe en el documento."
                )
            }

            var isNew = false
            // Si el producto no existe, se consulta en el servidor
            val productToUpdate = existingProduct ?: run {
                val item = source.getItem(code, token, company)
                when (item == null) {
                    true -> return ProductScanResult(
                        false,
                        "Producto no encontrado en SAP."
                    )

                    // Se parsea el producto nuevo a partir del item remoto
                    else -> {
                        isNew = true
                        parseNewProduct(item, location)
                    }
                }
            }


            // Validaciones específicas según el tipo de operación
            val specificError = validateOperationSpecificRules(productToUpdate, location)
            if (specificError != null) return ProductScanResult(false, specificError)

            // Aplicar el cambio de cantidad (+1)
            val error = applyQuantityChange(productToUpdate, 1, location, isNew)
            if (error != null) {
                return ProductScanResult(false, error)
            }

            return ProductScanResult(true, "")
        } catch (e: Exception) {
            return ProductScanResult(
                false,
                "Fallo el ingreso. Error: ${e.message}"
            )
        }
    }

    /**
     * Modifica la cantidad de un producto desde la UI.
     * Recalcula el `stockRead` general, la distribución por líneas y ubicaciones
     * y las ubicaciones automáticas antes de guardar el producto.
     */
    suspend fun changeProductQuantity(
        productToUpdate: Product,
        newContextualQuantity: Int,
        contextLocation: String?
    ): ProductScanResult {
        try {
            if (document.type == "picking_fr" || document.type == "picking_sr") {
                // Encuentra la línea específica que se está modificando
                val targetLine = productToUpdate.lines.firstOrNull { line ->
                    line.batchSeries.any { batch ->
                        batch.locations.any { it.location == contextLocation }
                    }
                }!!

                // Validación de cantidad máxima
                if (newContextualQuantity > targetLine.stockDocument) {
                    return ProductScanResult(false, "La cantidad ($newContextualQuantity) es mayor a la requerida (${targetLine.stockDocument}) en la ubicacion.")
                }

                // Actualiza la cantidad en la línea específica
                val updatedLines = productToUpdate.lines.map {
                    if (it.id == targetLine.id) it.copy(stockRead = newContextualQuantity) else it
                }

                // El stock total del producto siempre es la suma de sus líneas
                val newTotalStock = updatedLines.sumOf { it.stockRead }

                val finalProduct = addOrUpdateAutoLocations(productToUpdate.copy(stockRead = newTotalStock, lines = updatedLines))
                updateAndSaveProduct(finalProduct)
                _selectedProduct.value = finalProduct

                return ProductScanResult(true, "")

            } else {
                //Logica para todos los demás tipos de documento
                val oldContextStock = if (contextLocation.isNullOrEmpty()) {
                    productToUpdate.stockRead
                } else {
                    productToUpdate.lines.flatMap { it.batchSeries }.flatMap { it.locations }
                        .find { it.location == contextLocation }?.locationQuantity ?: 0
                }

                val newTotalStock = productToUpdate.stockRead - oldContextStock + newContextualQuantity

                if (canValidateQuantity && newTotalStock > productToUpdate.stockDocument) {
                    return ProductScanResult(false, "La cantidad ($newTotalStock) es mayor a la requerida (${productToUpdate.stockDocument}).")
                }

                // Distribuye el nuevo TOTAL entre las líneas y series, esto es solo una asignación inicial.
                val linesWithInitialDistribution = if (document.type == "inventory") {
                    productToUpdate.lines // No redistribuir stock totales para inventario
                } else {
                    distributeStockToLines(
                        productToUpdate.lines,
                        newTotalStock,
                        productToUpdate.manageBatch == 1 || productToUpdate.manageSerie == 1)
                }

                val finalLines: List<ProductLine>

                // Si se modifica una ubicación, asigna cantidad especificamente a esa ubicación
                if (!contextLocation.isNullOrEmpty()) {
                    val locationLine = findLineForLocation(linesWithInitialDistribution, contextLocation)!!

                    val existingBatches = locationLine.batchSeries.toMutableList()
                    var locationBatch = existingBatches.find { it.batchSerieNumber.isEmpty() }

                    if (locationBatch == null) {
                        locationBatch = ProductBatchSerie(
                            id = UUID.randomUUID().toString(), lineId = locationLine.id,
                            batchSerieNumber = "", batchSerieExpiration = null, batchSerieQuantity = 0,
                            locations = emptyList()
                        )
                        existingBatches.add(locationBatch)
                    }

                    val newLocations = locationBatch.locations.toMutableList()
                    val existingLoc = newLocations.find { it.location == contextLocation }
                    if (existingLoc != null) {
                        val index = newLocations.indexOf(existingLoc)
                        newLocations[index] = existingLoc.copy(locationQuantity = newContextualQuantity)
                    } else {
                        newLocations.add(
                            ProductLocation(
                                id = UUID.randomUUID().toString(),
                                batchId = locationBatch.id,
                                location = contextLocation,
                                locationQuantity = newContextualQuantity,
                                locationType = "" // Es manual
                            )
                        )
                    }
                    // Fuera de inventario la línea ya recibió el nuevo total al redistribuir; solo en inventario se aplica la diferencia.
                    val newLocationBatchStock = if (document.type == "inventory") locationLine.stockRead - oldContextStock + newContextualQuantity else locationLine.stockRead
                    val updatedBatch = locationBatch.copy(locations = newLocations)
                    val updatedBatches = existingBatches.map { if (it.id == updatedBatch.id) updatedBatch else it }

                    finalLines = linesWithInitialDistribution.map { line ->
                        if (line.id == locationLine.id) {
                            line.copy(stockRead = newLocationBatchStock, batchSeries = updatedBatches)
                        } else { line }
                    }
                } else {
                    finalLines = linesWithInitialDistribution
                }

                var updatedProduct: Product = productToUpdate.copy(stockRead = newTotalStock, lines = finalLines)
                updatedProduct = addOrUpdateAutoLocations(updatedProduct)

                updateAndSaveProduct(updatedProduct)
                _selectedProduct.value = updatedProduct

                return ProductScanResult(true, "")
            }
        } catch (e: Exception) {
            return ProductScanResult(
                false,
                e.message ?: "Error desconocido al cambiar la cantidad."
            )
        }
    }

    /** Añade una unidad al producto seleccionado a través de la UI. */
    suspend fun addQuantityToSelectedProduct(): ProductScanResult {
        try {
            val product = _selectedProduct.value
                ?: return ProductScanResult(false, "No hay producto seleccionado")

            var error = validateOperationSpecificRules(product, _latestLocation)
            if (error != null) return ProductScanResult(false, error)

            error = applyQuantityChange(product, 1, _latestLocation, false)
            if (error != null) return ProductScanResult(false, error)

            return ProductScanResult(true, "")
        } catch (e: Exception) {
            return ProductScanResult(
                false,
                e.message
                    ?: "Error desconocido al aumentar la cantidad."
            )
        }
    }

    /** Elimina o reinicia un producto, con lógica específica para inventarios. */
    suspend fun removeOrResetProduct(product: Product) {

        when (document.type) {
            "inventory" -> {
                if (document.inventoryType == 0) {
                    // Se reinicia el stock leído del producto y de sus líneas
                    val updatedLines = product.lines.map { it.copy(stockRead = 0) }
                    restartProductInDocument(product.copy(stockRead = 0, lines = updatedLines))

                } else {
                    // Para los demás tipos de inventario se elimina el producto
                    removeProductInDocument(product)
                }
            }

            "entrada", "salida", "_transferencia_" -> removeProductInDocument(product)

            "recepcion", "reservacion", "picking_ot", "produccion" -> {
                // Crea una línea vacía con toda la cantidad de stock del documento,
                // la cantidad leída (stockRead) será 0.
                val newLineId = UUID.randomUUID().toString()
                val clearedProduct = product.copy(
                    stockRead = 0,
                    lines = listOf(
                        ProductLine(
                            id = newLineId,
                            productId = product.id,
                            lineNum = product.lines.first().lineNum, // Mantiene el lineNum original
                            pickEntry = product.lines.first().pickEntry,
                            referenceNumber = product.lines.first().referenceNumber,
                            stockDocument = product.lines.sumOf { it.stockDocument }, // El stock inicial es la suma total del documento
                            stockRead = 0, // Se reinicia a 0
                            warehouseOrigin = product.lines.first().warehouseOrigin,
                            warehouseDestination = product.lines.first().warehouseDestination,
                            batchSeries = emptyList()
                        )
                    )
                )
                restartProductInDocument(clearedProduct)
            }
            "transferencia" -> {
                val newLineId = UUID.randomUUID().toString()
                val newBatchId = UUID.randomUUID().toString()
                val originalWarehouse = product.lines.first().warehouseOrigin!!
                val destinationWarehouse = product.lines.first().warehouseDestination
                val lineNum = product.lines.first().lineNum
                val stockDocument = product.lines.first().stockDocument
                val productId = product.id

                // Solo se crea una ubicación si el almacén de origen es una ubicación específica.
                val newLocations = if (originalWarehouse.contains("-")) {
                    listOf(
                        ProductLocation(
                            id = UUID.randomUUID().toString(), batchId = newBatchId,
                            location = originalWarehouse, locationQuantity = 0, locationType = "FROM"
                        )
                    )
                } else {
                    emptyList()
                }

                // Reconstruye el producto con una sola línea reseteada.
                val clearedProduct = product.copy(
                    stockRead = 0,
                    lines = listOf(
                        ProductLine(
                            id = newLineId, productId = productId, lineNum = lineNum, pickEntry = 0,
                            referenceNumber = 0, stockDocument = stockDocument, stockRead = 0,
                            warehouseOrigin = originalWarehouse, warehouseDestination = destinationWarehouse,
                            batchSeries = listOf(
                                ProductBatchSerie(
                                    newBatchId, newLineId, "", null, 0,
                                    newLocations
                                )
                            )
                        )
                    )
                )
                restartProductInDocument(clearedProduct)
            }

            "picking_fr", "picking_sr" -> {
                // Resetea a 0 las cantidades leídas (stockRead) de todas las líneas
                val updatedLines = product.lines.map { line ->
                    // No es necesario mapear los 'locations' aquí, solo se resetea la cantidad de la línea.
                    line.copy(stockRead = 0)
                }
                // El stockRead total del producto también es 0.
                val resetProduct = product.copy(stockRead = 0, lines = updatedLines)
                restartProductInDocument(resetProduct)
            }

            else -> {} // No se hace nada para otros tipos de documento
        }
    }

    /**
     * Guarda las asignaciones de ubicaciones para los productos,
     * parseando correctamente los destinos seleccionados como Almacén o Ubicación.
     */
    suspend fun saveLocationAssignments(assignments: List<ProductLocationAssignment>) {
        val productsToUpdate = _products.value.filter { product ->
            assignments.any { it.itemCode == product.itemCode }
        }

        val warehouseInfoMap = _allWarehouses.associateBy({ it.code }, { it.manageBin })

        productsToUpdate.forEach { product ->
            val assignment = assignments.first { it.itemCode == product.itemCode }
            val originalLines = product.lines

            // Procesar todas las asignaciones desde la UI en el nuevo estado
            val updatedLines = mutableListOf<ProductLine>()

            assignment.batchSeries.forEach { batchAssignment ->

                //  CASO A: ASIGNACIÓN DE ALMACÉN SIN MANEJO DE UBICACIONES
                // Se crea una única ubicación con el almacén de destino por la cantidad requerida.
                if (batchAssignment.locations.isEmpty() && warehouseInfoMap[batchAssignment.warehouse] == 0) {
                    val originalLine = originalLines.first { line -> line.batchSeries.any { it.batchSerieNumber == batchAssignment.batchSerie } }
                    val existingUpdatedLineIndex = updatedLines.indexOfFirst { it.lineNum == originalLine.lineNum && it.warehouseDestination == batchAssignment.warehouse }
                    val lineToUpdate = if (existingUpdatedLineIndex != -1) {
                        updatedLines[existingUpdatedLineIndex]
                    } else {
                        ProductLine(
                            id = UUID.randomUUID().toString(),
                            productId = product.id,
                            lineNum = originalLine.lineNum,
                            pickEntry = originalLine.pickEntry,
                            referenceNumber = originalLine.referenceNumber,
                            stockDocument = originalLine.stockDocument,
                            stockRead = originalLine.stockRead,
                            warehouseOrigin = null,
                            warehouseDestination = batchAssignment.warehouse,
                            batchSeries = emptyList()
                        )
                    }
                    val originalSerie = originalLine.batchSeries.first { it.batchSerieNumber == batchAssignment.batchSerie }
                    val newBatchId = UUID.randomUUID().toString()
                    val newBatch = ProductBatchSerie(
                        id = newBatchId,
                        lineId = lineToUpdate.id,
                        batchSerieNumber = batchAssignment.batchSerie,
                        batchSerieExpiration = originalSerie.batchSerieExpiration,
                        batchSerieQuantity = batchAssignment.requiredQuantity,
                        locations = listOf(
                            ProductLocation(
                                id = UUID.randomUUID().toString(),
                                batchId = newBatchId,
                                location = lineToUpdate.warehouseDestination,
                                locationQuantity = batchAssignment.requiredQuantity,
                                locationType = ""
                            )
                        )
                    )
                    val updatedLine = lineToUpdate.copy(batchSeries = lineToUpdate.batchSeries + newBatch)
                    if (existingUpdatedLineIndex == -1) updatedLines.add(updatedLine) else updatedLines[existingUpdatedLineIndex] = updatedLine
                }

                //  CASO B: ASIGNACIÓN DE ALMACÉN CON MANEJO DE UBICACIONES, sin ubicaciones todavía.
                if (batchAssignment.locations.isEmpty() && warehouseInfoMap[batchAssignment.warehouse] == 1) {
                    val originalLine = originalLines.first { line -> line.batchSeries.any { it.batchSerieNumber == batchAssignment.batchSerie } }
                    val existingUpdatedLineIndex = updatedLines.indexOfFirst { it.lineNum == originalLine.lineNum && it.warehouseDestination == batchAssignment.warehouse }
                    val lineToUpdate = if (existingUpdatedLineIndex != -1) {
                        updatedLines[existingUpdatedLineIndex]
                    } else {
                        ProductLine(
                            id = UUID.randomUUID().toString(),
                            productId = product.id,
                            lineNum = originalLine.lineNum,
                            pickEntry = originalLine.pickEntry,
                            referenceNumber = originalLine.referenceNumber,
                            stockDocument = originalLine.stockDocument,
                            stockRead = originalLine.stockRead,
                            warehouseOrigin = null,
                            warehouseDestination = batchAssignment.warehouse,
                            batchSeries = emptyList()
                        )
                    }
                    val originalSerie = originalLine.batchSeries.first { it.batchSerieNumber == batchAssignment.batchSerie }
                    val newBatch = ProductBatchSerie(
                        id = UUID.randomUUID().toString(),
                        lineId = lineToUpdate.id,
                        batchSerieNumber = batchAssignment.batchSerie,
                        batchSerieExpiration = originalSerie.batchSerieExpiration,
                        batchSerieQuantity = batchAssignment.requiredQuantity,
                        locations = emptyList()
                    )
                    val updatedLine = lineToUpdate.copy(batchSeries = lineToUpdate.batchSeries + newBatch)
                    if (existingUpdatedLineIndex == -1) updatedLines.add(updatedLine) else updatedLines[existingUpdatedLineIndex] = updatedLine
                }

                // Si location no está vacío, asignamos una ubicación específica.
                if (batchAssignment.locations.isNotEmpty()) {
                    // Iterar sobre cada ubicación específica
                    batchAssignment.locations.forEach { locationAssignment ->
                        // Extraer el código del almacén padre de la ubicación
                        val destinationWarehouseCode = locationAssignment.location.split('-').first()

                        // Encontrar o crear la línea correspondiente al producto
                        val originalLine = originalLines.first { line -> line.batchSeries.any { it.batchSerieNumber == batchAssignment.batchSerie } }
                        val existingUpdatedLineIndex = updatedLines.indexOfFirst { it.lineNum == originalLine.lineNum && it.warehouseDestination == destinationWarehouseCode }
                        val lineToUpdate = if (existingUpdatedLineIndex != -1) {
                            updatedLines[existingUpdatedLineIndex]
                        } else {
                            ProductLine(
                                id = UUID.randomUUID().toString(),
                                productId = product.id,
                                lineNum = originalLine.lineNum,
                                stockDocument = originalLine.stockDocument,
                                stockRead = originalLine.stockRead,
                                pickEntry = originalLine.pickEntry,
                                referenceNumber = originalLine.referenceNumber,
                                warehouseOrigin = null,
                                warehouseDestination = destinationWarehouseCode,
                                batchSeries = emptyList()
                            )
                        }

                        // Encontrar o crear la serie de lote correspondiente
                        var existingBatchIndex = lineToUpdate.batchSeries.indexOfFirst { it.batchSerieNumber == batchAssignment.batchSerie }
                        var batchToUpdate = if (existingBatchIndex == -1) {
                            val originalSerie = originalLine.batchSeries.first { it.batchSerieNumber == batchAssignment.batchSerie }
                            ProductBatchSerie(
                                id = UUID.randomUUID().toString(),
                                lineId = lineToUpdate.id,
                                batchSerieNumber = batchAssignment.batchSerie,
                                batchSerieExpiration = originalSerie.batchSerieExpiration,
                                batchSerieQuantity = 0,
                                locations = emptyList()
                            )
                        } else {
                            lineToUpdate.batchSeries[existingBatchIndex]
                        }

                        // Convertir y añadir la ubicación al lote
                        val newLocation = ProductLocation(
                            id = UUID.randomUUID().toString(),
                            batchId = batchToUpdate.id,
                            location = locationAssignment.location,
                            locationQuantity = locationAssignment.assignedQuantity,
                            locationType = ""
                        )

                        // Actualizar el lote con la nueva ubicación y cantidad asignada
                        batchToUpdate = batchToUpdate.copy(
                            batchSerieQuantity = batchToUpdate.batchSerieQuantity + locationAssignment.assignedQuantity,
                            locations = batchToUpdate.locations + newLocation
                        )

                        // Guardar el lote actualizado en la línea
                        val updatedBatches = lineToUpdate.batchSeries.toMutableList()
                        if (existingBatchIndex == -1) updatedBatches.add(batchToUpdate) else updatedBatches[existingBatchIndex] = batchToUpdate

                        val updatedLine = lineToUpdate.copy(batchSeries = updatedBatches)
                        if (existingUpdatedLineIndex == -1) updatedLines.add(updatedLine) else updatedLines[existingUpdatedLineIndex] = updatedLine
                    }
                }
            }

            // Reemplazar todas las líneas originales por el estado final actualizado
            val finalLines = updatedLines.map { line ->
                val totalQuantity = line.batchSeries.sumOf { batch ->
                    batch.batchSerieQuantity
                }
                line.copy(stockRead = totalQuantity)
            }

            val updatedProduct = product.copy(lines = finalLines)

            Gson().toJson(updatedProduct).let {
                it.logLong()
            }

            // Guardar el producto completo con sus ubicaciones
            updateAndSaveProduct(updatedProduct)
        }
    }

    /**
     * Guarda las asignaciones de ubicaciones con almacén de origen y destino para los productos.
     */
    suspend fun saveLocationAssignments2(assignments: List<ProductLocationAssignment2>) {
        val productsToUpdate = _products.value.filter { product ->
            assignments.any { it.itemCode == product.itemCode }
        }

        val warehouseInfoMap = _allWarehouses.associateBy({ it.code }, { it.manageBin })

        productsToUpdate.forEach { product ->
            val assignment = assignments.first { it.itemCode == product.itemCode }
            val originalLines = product.lines

            // Procesar todas las asignaciones desde la UI en el nuevo estado
            val updatedLines = mutableListOf<ProductLine>()

            assignment.batchSeries.forEach { batchAssignment ->
                if (batchAssignment.locations.isEmpty()) {
                    // Sin ubicaciones: se crean ubicaciones automáticas para los almacenes sin manejo de ubicaciones.
                    val originalLine = originalLines.first { line -> line.batchSeries.any { it.batchSerieNumber == batchAssignment.batchSerie } }
                    val existingUpdatedLineIndex = updatedLines.indexOfFirst {
                        it.lineNum == originalLine.lineNum &&
                                it.warehouseDestination == batchAssignment.warehouseDestination &&
                                it.warehouseOrigin == batchAssignment.warehouseOrigin
                    }
                    val lineToUpdate = if (existingUpdatedLineIndex != -1) {
                        updatedLines[existingUpdatedLineIndex]
                    } else {
                        ProductLine(
                            id = UUID.randomUUID().toString(),
                            productId = product.id,
                            lineNum = originalLine.lineNum,
                            pickEntry = originalLine.pickEntry,
                            referenceNumber = originalLine.referenceNumber,
                            stockDocument = originalLine.stockDocument,
                            stockRead = originalLine.stockRead,
                            warehouseOrigin = batchAssignment.warehouseOrigin,
                            warehouseDestination = batchAssignment.warehouseDestination,
                            batchSeries = emptyList()
                        )
                    }
                    val originalSerie = originalLine.batchSeries.first { it.batchSerieNumber == batchAssignment.batchSerie }
                    val newBatchId = UUID.randomUUID().toString()
                    val newBatch = ProductBatchSerie(
                        id = newBatchId,
                        lineId = lineToUpdate.id,
                        batchSerieNumber = batchAssignment.batchSerie,
                        batchSerieExpiration = originalSerie.batchSerieExpiration,
                        batchSerieQuantity = batchAssignment.requiredQuantity,
                        locations = emptyList()
                    )

                    val autoLocations = mutableListOf<ProductLocation>()
                    if (warehouseInfoMap[batchAssignment.warehouseOrigin] == 0) {
                        autoLocations.add(
                            ProductLocation(
                                id = UUID.randomUUID().toString(),
                                batchId = newBatchId,
                                location = lineToUpdate.warehouseOrigin,
                                locationQuantity = batchAssignment.requiredQuantity,
                                locationType = "FROM"
                            )
                        )
                    }
                    if (warehouseInfoMap[batchAssignment.warehouseDestination] == 0) {
                        autoLocations.add(
                            ProductLocation(
                                id = UUID.randomUUID().toString(),
                                batchId = newBatchId,
                                location = lineToUpdate.warehouseDestination,
                                locationQuantity = batchAssignment.requiredQuantity,
                                locationType = ""
                            )
                        )
                    }

                    val updatedLine = lineToUpdate.copy(batchSeries = lineToUpdate.batchSeries + newBatch.copy(locations = autoLocations))
                    if (existingUpdatedLineIndex == -1) updatedLines.add(updatedLine) else updatedLines[existingUpdatedLineIndex] = updatedLine
                } else {
                    // Iterar sobre cada ubicación específica
                    batchAssignment.locations.forEach { locationAssignment ->
                        // Encontrar o crear la línea correspondiente al producto
                        val originalLine = originalLines.first { line -> line.batchSeries.any { it.batchSerieNumber == batchAssignment.batchSerie } }
                        val existingUpdatedLineIndex = updatedLines.indexOfFirst {
                            it.lineNum == originalLine.lineNum &&
                                    it.warehouseDestination == batchAssignment.warehouseDestination &&
                                    it.warehouseOrigin == batchAssignment.warehouseOrigin
                        }
                        val lineToUpdate = if (existingUpdatedLineIndex != -1) {
                            updatedLines[existingUpdatedLineIndex]
                        } else {
                            ProductLine(
                                id = UUID.randomUUID().toString(),
                                productId = product.id,
                                lineNum = originalLine.lineNum,
                                stockDocument = originalLine.stockDocument,
                                stockRead = originalLine.stockRead,
                                pickEntry = originalLine.pickEntry,
                                referenceNumber = originalLine.referenceNumber,
                                warehouseOrigin = batchAssignment.warehouseOrigin,
                                warehouseDestination = batchAssignment.warehouseDestination,
                                batchSeries = emptyList()
                            )
                        }

                        // Encontrar o crear la serie de lote correspondiente
                        val existingBatchIndex = lineToUpdate.batchSeries.indexOfFirst { it.batchSerieNumber == batchAssignment.batchSerie }
                        var batchToUpdate = if (existingBatchIndex == -1) {
                            val originalSerie = originalLine.batchSeries.first { it.batchSerieNumber == batchAssignment.batchSerie }
                            ProductBatchSerie(
                                id = UUID.randomUUID().toString(),
                                lineId = lineToUpdate.id,
                                batchSerieNumber = batchAssignment.batchSerie,
                                batchSerieExpiration = originalSerie.batchSerieExpiration,
                                batchSerieQuantity = 0,
                                locations = emptyList()
                            )
                        } else {
                            lineToUpdate.batchSeries[existingBatchIndex]
                        }

                        // Convertir y añadir la ubicación al lote con su tipo (origen o destino)
                        val newLocation = ProductLocation(
                            id = UUID.randomUUID().toString(),
                            batchId = batchToUpdate.id,
                            location = locationAssignment.location,
                            locationQuantity = locationAssignment.assignedQuantity,
                            locationType = locationAssignment.type
                        )

                        // Solo las ubicaciones de origen suman a la cantidad del lote
                        batchToUpdate = batchToUpdate.copy(
                            batchSerieQuantity = batchToUpdate.batchSerieQuantity +
                                    (if (locationAssignment.type == "FROM") locationAssignment.assignedQuantity else 0),
                            locations = batchToUpdate.locations + newLocation
                        )

                        // Guardar el lote actualizado en la línea
                        val updatedBatches = lineToUpdate.batchSeries.toMutableList()
                        if (existingBatchIndex == -1) updatedBatches.add(batchToUpdate) else updatedBatches[existingBatchIndex] = batchToUpdate

                        val updatedLine = lineToUpdate.copy(batchSeries = updatedBatches)
                        if (existingUpdatedLineIndex == -1) updatedLines.add(updatedLine) else updatedLines[existingUpdatedLineIndex] = updatedLine
                    }
                }
            }

            // Reemplazar todas las líneas originales por el estado final actualizado
            val finalLines = updatedLines.map { line ->
                val totalQuantity = line.batchSeries.sumOf { batch ->
                    batch.batchSerieQuantity
                }
                line.copy(stockRead = totalQuantity)
            }

            val updatedProduct = product.copy(lines = finalLines)

            Gson().toJson(updatedProduct).let {
                it.logLong()
            }

            // Guardar el producto completo con sus ubicaciones
            updateAndSaveProduct(updatedProduct)
        }
    }

    /** Guarda los cambios de series y ubicaciones de un producto. */
    suspend fun saveBatchSeriesAssignments(product: Product) {
        updateAndSaveProduct(product)
    }

    /** Actualiza la asociación de pallets para un producto y los guarda. */
    suspend fun updatePalletsToProduct(product: Product) {
        withContext(ioDispatcher) {
            productDao.deleteProductPallets(product.id)
            if (product.pallets.isNotEmpty()) {
                productDao.addProductPallets(product.pallets)
            }
        }
        updateProductInState(product)
    }

    /**
     * Aplica el cambio de cantidad a un producto, actualizando todo el estado.
     *
     * Este es el método central que maneja la lógica de actualización de stock.
     * Se encarga de modificar tanto la cantidad total (`stockRead`) como la distribución
     * granular (líneas, series y ubicaciones) del producto, y finalizando con la
     * persistencia de estos cambios en la base de datos local.
     *
     * La lógica de distribución es diferente para cada tipo de documento:
     * - Para documentos de inventario, prioriza la cantidad ingresada por ubicación.
     * - Para el resto, distribuye la cantidad total a lo largo de las líneas originales del producto.
     * - Para picking por ubicación, afecta directamente a la línea específica.
     *
     * @param product El producto antes del cambio.
     * @param quantityDelta La cantidad a sumar o restar al stock.
     * @param location La ubicación manejada.
     * @param isNew Indica si el producto es nuevo y debe agregarse a la base de datos.
     * @return Un mensaje de error si la operación falla, o `null` si tiene éxito.
     */
    private suspend fun applyQuantityChange(
        product: Product,
        quantityDelta: Int,
        location: String?,
        isNew: Boolean
    ): String? {
        try {
            val newTotalStock = product.stockRead + quantityDelta

            // Validación de cantidad máxima
            if (canValidateQuantity && newTotalStock > product.stockDocument) {
                return "La cantidad ($newTotalStock) es mayor a la requerida (${product.stockDocument})."
            }

            // Aplicar la nueva cantidad y distribuirla
            val updatedProduct = when (document.type == "picking_fr" || document.type == "picking_sr") {
                true -> {
                    // Encuentra la línea a la que pertenece la ubicación.
                    val targetLine = product.lines.firstOrNull { line ->
                        line.batchSeries.any { batch ->
                            batch.locations.any { it.location == location }
                        }
                    }!!

                    // Aplica el cambio solo a esa línea.
                    val updatedLines = product.lines.map {
                        if (it.id == targetLine.id) {
                            it.copy(stockRead = it.stockRead + quantityDelta)
                        } else {
                            it
                        }
                    }
                    product.copy(stockRead = newTotalStock, lines = updatedLines)
                }

                false -> {
                    when (document.type == "inventory") {
                        true -> {
                            // Se crea una copia mutable de las líneas actuales.
                            val currentLines = product.lines.toMutableList()

                            // Se intenta encontrar una línea existente que ya tenga la ubicación.
                            var targetLine = findLineForLocation(currentLines, location!!)
                            // Si no se encuentra, se crea una nueva línea de inventario.
                            if (targetLine == null) {
                                targetLine = ProductLine(
                                    id = UUID.randomUUID().toString(),
                                    productId = product.id,
                                    lineNum = 0,
                                    pickEntry = 0,

                                    referenceNumber = 0,

                                    stockDocument = -1,
                                    stockRead = 0,
                                    warehouseOrigin = null,
                                    warehouseDestination = location.split("-").first(),
                                    batchSeries = ArrayList(),
                                )
                                currentLines.add(targetLine)
                            }

                            // Se actualizan las series de lote de la línea y se incrementa su stock.
                            var batch = targetLine.batchSeries.firstOrNull {
                                it.batchSerieNumber.isEmpty()
                            }
                            if (batch == null) {
                                batch = ProductBatchSerie(
                                    id = UUID.randomUUID().toString(),
                                    lineId = targetLine.id,
                                    batchSerieNumber = "",
                                    batchSerieExpiration = null,
                                    batchSerieQuantity = 0,
                                    locations = emptyList()
                                )
                                (targetLine.batchSeries as MutableList<ProductBatchSerie>).add(batch)
                            }

                            // Se actualiza o añade la ubicación dentro de la serie de lote.
                            val newLocations = batch.locations.toMutableList()
                            val existingLocationIndex = newLocations.indexOfFirst {
                                it.location == location
                            }
                            if (existingLocationIndex != -1) {
                                val existingLocation = newLocations[existingLocationIndex]
                                val updatedLocation = existingLocation.copy(
                                    locationQuantity = existingLocation.locationQuantity + quantityDelta
                                )
                                newLocations[existingLocationIndex] = updatedLocation
                            } else {
                                newLocations.add(ProductLocation(
                                    UUID.randomUUID().toString(),
                                    batch.id,
                                    location,
                                    quantityDelta,
                                    ""
                                ))
                            }

                            val updatedBatch = batch.copy(locations = newLocations)
                            val updatedBatches = targetLine.batchSeries.map {
                                if (it.id == updatedBatch.id) updatedBatch else it
                            }
                            val updatedLines = currentLines.map {
                                if (it.id == targetLine.id) it.copy(
                                    stockRead = it.stockRead + quantityDelta,
                                    batchSeries = updatedBatches
                                ) else it
                            }
                            product.copy(stockRead = newTotalStock, lines = updatedLines)
                        }

                        false -> {
                            product.copy(
                                stockRead = newTotalStock,
                                lines = distributeStockToLines(
                                    originalLines = product.lines,
                                    newTotalStock = newTotalStock,
                                    manageBatchOrSerie = product.manageBatch == 1 || product.manageSerie == 1
                                )
                            )
                        }
                    }
                }
            }

            //Crear y distribuir ubicaciones automáticas
            val finalProduct = addOrUpdateAutoLocations(updatedProduct)

            // Guardar y actualizar el estado
            if (isNew) addAndSaveProduct(finalProduct) else updateAndSaveProduct(finalProduct)
            _selectedProduct.value = finalProduct

            // Si se ejecutó sin problemas devuelve null
            return null
        } catch (e: Exception) {
            return "Fallo el ingreso. Error: ${e.message}"
        }
    }

    /** Redistribuye una nueva cantidad total a lo largo de las líneas originales del producto. */
    private fun distributeStockToLines(originalLines: List<ProductLine>, newTotalStock: Int, manageBatchOrSerie: Boolean): List<ProductLine> {
        // Se crea una versión inicial de las líneas con stock leído en 0
        // manteniendo la información de almacenes y ubicaciones originales.
        val newLines = originalLines.map { line ->
            line.copy(
                warehouseDestination = line.warehouseDestination,
                stockRead = 0
            )
        }

        var remainingStock = newTotalStock  // Stock restante por distribuir.

        // Se recorre cada línea actualizada; las que quedan tras agotar el total reciben 0, también su serie sin número.
        for (line in newLines) {
            if (remainingStock < 0) break

            // Se distribuye el stock entre las líneas.
            val quantityToDistribute = minOf(remainingStock, if (canValidateQuantity) line.stockDocument else Int.MAX_VALUE)
            line.stockRead = quantityToDistribute

            // Se actualizan las series de lote, si el producto no maneja lotes o series.
            if (!manageBatchOrSerie && line.batchSeries.size == 1 && line.batchSeries.first().batchSerieNumber.isEmpty()) {
                if (document.type != "picking_fr" && document.type != "picking_sr") {
                    line.batchSeries.first().batchSerieQuantity = quantityToDistribute
                }
            }

            // Se reduce el stock restante.
            remainingStock -= quantityToDistribute
        }

        return newLines // Se devuelven las líneas con stock distribuido.
    }

    /**
     * Centraliza la lógica para crear y actualizar las ubicaciones automáticas
     * de los almacenes sin manejo de ubicaciones, sin afectar las ubicaciones manuales.
     */
    private fun addOrUpdateAutoLocations(product: Product): Product {
        // Obtenemos la información de manejo de ubicaciones una sola vez.
        val warehouseInfoMap = _allWarehouses.associateBy({ it.code }, { it.manageBin })

        // Obtenemos solo los ALMACENES que están configurados para NO usar ubicaciones.
        val warehousesWithoutBins = warehouseInfoMap
            .filter { (_, manageBin) -> manageBin == 0 }
            .keys

        // Si no hay almacenes para el proceso automático, devolvemos el producto sin cambios.
        if (warehousesWithoutBins.isEmpty()) return product

        // Se itera sobre las líneas del producto para aplicar la lógica a cada una.
        val updatedLines = product.lines.map { line ->
            val isTransferType = document.type == "transferencia" || document.type == "_transferencia_"

            // La ubicación FROM solo aplica en transferencias con almacén de origen sin ubicaciones.
            val needsFromLocation = isTransferType && warehousesWithoutBins.contains(line.warehouseOrigin)
            // La ubicación de destino aplica para todos los tipos de documento.
            val needsToLocation = warehousesWithoutBins.contains(line.warehouseDestination)

            // Si la línea no necesita ninguna ubicación automática, se devuelve sin cambios.
            if (!needsFromLocation && !needsToLocation) return@map line

            // Si la línea SÍ necesita una (en cualquier serie), reconstruimos sus series.
            val updatedBatches = line.batchSeries.map { batch ->
                // PASO 1: Limpiar todas las ubicaciones automáticas antiguas de esta serie.
                val batchWithoutAutoLocations = batch.locations.filter { it.location !in warehousesWithoutBins }
                val newAutoLocations = mutableListOf<ProductLocation>()

                val quantityToAssign = when {
                    // Si es una serie, usa su propia cantidad.
                    batch.batchSerieNumber.isNotEmpty() -> batch.batchSerieQuantity
                    // Para picking, usa la cantidad del documento de la línea.
                    product.documentType == "picking_fr" || product.documentType == "picking_sr" -> {
                        line.stockDocument
                    }
                    // Para todos los demás casos, usa stockRead.
                    else -> line.stockRead
                }

                // PASO 2: Añadir las nuevas ubicaciones automáticas según las necesidades.
                if (needsFromLocation && line.warehouseOrigin != null) {
                    newAutoLocations.add(createAutoLocation(batch.id, line.warehouseOrigin!!, "FROM", quantityToAssign))
                }
                if (needsToLocation) {
                    newAutoLocations.add(createAutoLocation(batch.id, line.warehouseDestination, "", quantityToAssign))
                }

                // PASO 3: Reconstruir la serie con su lista de ubicaciones final.
                batch.copy(locations = batchWithoutAutoLocations + newAutoLocations)
            }
            line.copy(batchSeries = updatedBatches)
        }

        return product.copy(lines = updatedLines)
    }

    /**
     * Verifica reglas de negocio específicas para el tipo de documento antes de un cambio.
     * Es crucial para el `inventory`, que requiere validar que la ubicación ingresada
     * sea una de las autorizadas para el inventario.
     * @return Un mensaje de error si alguna regla no se cumple, o `null` si todo es correcto.
     */
    private fun validateOperationSpecificRules(
        product: Product,
        location: String?
    ): String? {
        try {
            // Se verifica si la cantidad ya está completa para el producto.
            if (canValidateQuantity && product.stockRead >= product.stockDocument) {
                return "Ya se ha completado la cantidad para este producto."
            }

            when (document.type) {
                "picking_fr", "picking_sr" -> {
                    // Se busca si la locación existe en alguna línea del producto.
                    val targetLine = product.lines.find { line ->
                        line.batchSeries.any { batch ->
                            batch.locations.any { it.location == location }
                        }
                    }
                        ?: return "La ubicación registrada no corresponde al producto."

                    // Se verifica si la cantidad de esa ubicación específica ya está completa.
                    if (targetLine.stockRead >= targetLine.stockDocument) {
                        return "Ya se ha completado la cantidad para esta ubicacion."
                    }
                }

                // Para inventario.
                "inventory" -> {
                    // El inventario requiere una ubicación.
                    if (location == null) {
                        return "Se requiere una ubicación para el inventario."
                    }
                    // Se determina el almacén al que pertenece la locación de forma segura.
                    val warehouse = if (location.contains("-")) {
                        location.split('-').first()
                    } else {
                        location
                    }

                    // Es válida si coincide con una ubicación asignada, o si su almacén
                    // está asignado sin ubicación específica.
                    val isLocationValid = _inventoryLocations.value.any { invLoc ->
                        (location.contains("-") && invLoc.location == location) ||
                                (invLoc.warehouse == warehouse && invLoc.location.isNullOrEmpty())
                    }

                    // Si la ubicación ingresada no cumple, se rechaza.
                    if (!isLocationValid) {
                        return "La ubicación no corresponde a las asignadas para el inventario."
                    }
                }
            }

        } catch (e: Exception) {
            return "Fallaron las validaciones. Error: ${e.message}"
        }

        return null
    }

    /** Crea una entidad [ProductLocation] para ubicaciones automáticas. */
    private fun createAutoLocation(batchId: String, warehouseCode: String, type: String, qty: Int) = ProductLocation(
        id = UUID.randomUUID().toString(),
        batchId = batchId,
        location = warehouseCode, locationQuantity = qty, locationType = type
    )

    /** Busca un producto en la lista actual por su código, SKU o códigos de barras. */
    private fun findProductByCode(code: String): Product? {
        return _products.value.firstOrNull { product ->
            var isMatch = product.itemCode.equals(code, true)

            if (!isMatch) {
                isMatch = product.sku.equals(code, true)
            }

            if (!isMatch) {
                // barcodes es un arreglo JSON de textos: se compara el código completo, entre comillas.
                isMatch = product.barcodes?.contains("\"$code\"", true) == true
            }

            isMatch
        }
    }

    /** Encuentra la línea de producto que corresponde a una locación específica. */
    private fun findLineForLocation(lines: List<ProductLine>, location: String): ProductLine? {
        val warehouseCode = location.split('-').firstOrNull() ?: location
        // Coincide con el almacén de destino o de origen de la línea
        return lines.find { it.warehouseDestination == warehouseCode || it.warehouseOrigin == warehouseCode }
    }

    /** Ingresa un nuevo producto a la base de datos local */
    private suspend fun addAndSaveProduct(product: Product, isInitialLoad: Boolean = false) {
        withContext(ioDispatcher) {
            productDao.addProduct(product.toEntityModel())

            product.lines.forEach { productLine ->
                productDao.addProductLine(productLine.toEntityModel())
                productLine.batchSeries.forEach { productBatchSerie ->
                    productDao.addProductBatchSerie(productBatchSerie.toEntityModel())

                    val locationToDb = productBatchSerie.locations.map {
                        it.toEntityModel(productBatchSerie.id)
                    }

                    if (locationToDb.isNotEmpty()) {
                        productDao.addProductLocations(locationToDb)
                    }
                }
            }

            if (product.pallets.isNotEmpty()) {
                productDao.addProductPallets(product.pallets)
            }
        }
        if (!isInitialLoad) {
            addProductInState(product)
        }
    }

    /** Actualiza un producto existente en la base de datos local. */
    private suspend fun updateAndSaveProduct(product: Product) {
        withContext(ioDispatcher) {
            productDao.deleteDocumentProductById(product.id)
            addAndSaveProduct(product, true)
        }
        updateProductInState(product)
    }

    /** Elimina un producto de la base de datos local y actualiza el estado. */
    private suspend fun removeProductInDocument(product: Product) {
        withContext(ioDispatcher) {
            productDao.deleteDocumentProductById(product.id)
        }
        removeProductInState(product)
    }

    /** Reinicia un producto a su estado inicial en la base de datos local y actualiza el estado. */
    private suspend fun restartProductInDocument(product: Product) {
        updateAndSaveProduct(product)
    }

    /** Actualiza un solo producto en la lista de estado (`StateFlow`). */
    private fun updateProductInState(product: Product) {
        _products.update { currentList ->
            currentList.toMutableList().apply {
                val index = indexOfFirst { it.id == product.id }
                if (index != -1) this[index] = product
            }.toList()
        }
    }

    /** Agrega datos de un producto a la lista de estado (`StateFlow`). */
    private fun addProductInState(product: Product) {
        _products.update { currentList ->
            currentList.toMutableList().apply {
                add(product)
            }.toList()
        }
    }

    /** Elimina datos de un producto a la lista de estado (`StateFlow`). */
    private fun removeProductInState(product: Product) {
        _products.update { currentList ->
            currentList.filterNot { it.id == product.id }
        }
    }

    /**
     * Actualiza el mapa de estados de completado en el `StateFlow`.
     * Se invoca automáticamente cada vez que la lista principal de productos cambia.
     *
     * @param products La lista actualizada de productos a evaluar.
     */
    private fun calculateAndStoreCompletionStates(products: List<Product>) {
        val newStates = mutableMapOf<String, ProductCompletionState>()

        val managedWarehouses = _allWarehouses.filter { it.manageBin != 0 }.map { it.code }.toSet()

        products.forEach { product ->
            val isBatchOrSerieManaged = product.manageBatch == 1 || product.manageSerie == 1

            //  Se determina si este producto debe tener ubicaciones.
            val requiresLocations = product.lines.any { line ->
                managedWarehouses.contains(line.warehouseDestination) || managedWarehouses.contains(line.warehouseOrigin) || line.warehouseDestination.isEmpty()
            }

            val isQuantityComplete = if (canAddProducts) {
                true
            } else {
                product.stockRead >= product.stockDocument && product.stockDocument > 0
            }

            val totalBatchQuantityRead = product.lines.flatMap { it.batchSeries }.sumOf { it.batchSerieQuantity }
            val isBatchComplete = if (!isBatchOrSerieManaged) {
                true
            } else {
                totalBatchQuantityRead >= product.stockRead
            }

            // Se suman solo las ubicaciones de tipo vacío, ignorando las de tipo "FROM".
            val totalLocationQuantity = product.lines.flatMap { it.batchSeries }
                .flatMap { it.locations }
                .filter { it.locationType == "" }
                .sumOf { it.locationQuantity }

            val isLocationComplete = if (!requiresLocations) {
                true
            } else {
                totalLocationQuantity >= product.stockRead
            }

            newStates[product.id] = ProductCompletionState(
                isQuantityComplete = isQuantityComplete,
                isBatchAssignmentComplete = isBatchComplete,
                isLocationAssignmentComplete = isLocationComplete,
                requiresBatchAssignment = isBatchOrSerieManaged,
                requiresLocationAssignment = requiresLocations
            )
        }

        _completionStates.value = newStates
    }
}
