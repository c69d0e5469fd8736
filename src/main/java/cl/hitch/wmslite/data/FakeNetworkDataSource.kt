/*
 * Serves every RemoteDataSource call from memory instead of the network, answering from a
 * FakeDataGenerator or from fixed values. Read calls go to the generator and reshape its records
 * into the remote model types. getPendients does the most work: it sorts generator documents by
 * their type string into the lists of PendientDocuments. Write calls ignore their body and return
 * a constant result. No method reads the token or company arguments, so calls need no order and
 * login is not a precondition.
 */
package cl.hitch.wmslite.data

import cl.hitch.wmslite.di.RemoteDataSource
import cl.hitch.wmslite.model.AuditItem
import cl.hitch.wmslite.model.BatchSerieItem
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.InventoryDetail
import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.model.InventoryTransferRequest
import cl.hitch.wmslite.model.LocationRecommendation
import cl.hitch.wmslite.model.Packing
import cl.hitch.wmslite.model.PalletOperation
import cl.hitch.wmslite.model.PalletSearchResult
import cl.hitch.wmslite.model.PendientDocuments
import cl.hitch.wmslite.model.PickingList
import cl.hitch.wmslite.model.ProductSearchItem
import cl.hitch.wmslite.model.ProductionOrder
import cl.hitch.wmslite.model.PurchaseOrder
import cl.hitch.wmslite.model.RemoteDocumentReference
import cl.hitch.wmslite.model.RemoteItem
import cl.hitch.wmslite.model.RemoteProduct
import cl.hitch.wmslite.model.StockLocation
import cl.hitch.wmslite.model.User
import cl.hitch.wmslite.model.UserToken
import cl.hitch.wmslite.model.Warehouse
import cl.hitch.wmslite.model.WmsInventory
import cl.hitch.wmslite.model.WmsPallet
import cl.hitch.wmslite.utils.FakeDataGenerator

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Holds one generator for its whole lifetime, so all read methods query the same generator
 * instance.
 */
class FakeNetworkDataSource : RemoteDataSource {

    /**
     * Shared by every read method; whether repeated calls see the same records depends only on
     * this generator.
     */
    private val fakeGenerator = FakeDataGenerator()

    /**
     * Returns the same single company on every call, whatever the arguments or state.
     */
    override suspend fun getCompanies(): List<Company> {
        return listOf(Company("TEST", "Pruebas"))
    }

    /**
     * Accepts any identifier, password and company without checking them, so every login succeeds.
     */
    override suspend fun login(identifier: String,password: String,company: String ): Pair<String, User> {
        // A new random UUID is made on each call, so two logins never share a user id.
        val userId = UUID.randomUUID().toString()
        val user = User(userId, 1, 0, 0, "Usuario", "Bodega", "", "", "", "", "111111", "", 0, "01")
        
        val fakeToken = "fake-token"
        return Pair(fakeToken, user)
    }

    override suspend fun setFcmToken(userToken: UserToken, token: String, company: String ) {
        // No implementado for Fake
    }

    /**
     * Each document is routed by an exact, case-sensitive match on its type string, and documents
     * whose type matches none of the filters below are dropped. saleOrders, inventoryCounts and
     * inventoryTransfers stay empty whatever the generator holds.
     */
    override suspend fun getPendients(token: String, company: String): PendientDocuments {
        // Reutilizamos los datos de FakeDataGenerator
        val documents = fakeGenerator.getDocuments()
        // Passed unchanged into the inventories field, so getPendients and getInventories expose
        // the same generator list.
        val inventories = fakeGenerator.getInventories()
        
        // Mapeamos los documentos genéricos a las listas específicas de PendientDocuments
        val pendientDocuments = PendientDocuments(
            saleOrders = emptyList(), // Docs de venta si los tuviéramos
            transfers = documents.filter { it.type == "transferencia" }.map {
                // A new SimpleDateFormat is built for each element, so no instance of that
                // non-thread-safe class is shared. A date string without a leading yyyy-MM-dd
                // pattern makes parse throw ParseException, which ends the whole call.
                InventoryTransferRequest(
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it.date) ?: Date(),
                    docEntry = it.docEntry,
                    docNum = it.docNum,
                    cardCode = it.cardCode,
                    cardName = it.cardName,
                    initialWarehouse = it.initialWarehouse,
                    targetWarehouse = it.targetWarehouse
                )
            },
            merchandiseReceipts = documents.filter { it.type == "recepcion" }.map {
                // Merchandise receipts and reservations share the PurchaseOrder type; only the
                // type field tells them apart, set to 1 here for "recepcion" documents.
                PurchaseOrder(
                    docNum = it.docNum,
                    cardName = it.cardName,
                    cardCode = it.cardCode,
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it.date) ?: Date(),
                    docEntry = it.docEntry,
                    type = 1
                )
            },
            reservations = documents.filter { it.type == "reservacion" }.map {
                // Set to 0 for "reservacion" documents, against 1 for receipts above.
                PurchaseOrder(
                    docNum = it.docNum,
                    cardName = it.cardName,
                    cardCode = it.cardCode,
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it.date) ?: Date(),
                    docEntry = it.docEntry,
                    type = 0
                )
            },
            pickingLists = documents.filter { it.type == "picking" }.map {
                // Keeps only the date, docEntry and initial warehouse; the other document fields
                // are not carried over.
                PickingList(
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it.date) ?: Date(),
                    docEntry = it.docEntry,
                    initialWarehouse = it.initialWarehouse
                )
            },
            pickingOrdersOt = documents.filter { it.type == "picking_ot" }.map {
                // A "picking_ot" document needs a non-null product with a non-null warehouse, or
                // the !! operators throw NullPointerException and no lists are returned. The
                // quantity is parsed from product.stockDocument: "12" gives 12, while "12.5" or a
                // blank string gives 0.
                ProductionOrder(
                    docEntry = it.docEntry,
                    docNum = it.docNum,
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it.date) ?: Date(),
                    cardCode = it.cardCode,
                    cardName = it.cardName,
                    itemCode = it.itemCode,
                    stockDocument = "",
                    description = it.name,
                    warehouse = it.product!!.warehouse!!,
                    quantity = it.product!!.stockDocument.toIntOrNull() ?: 0,
                    manageBatch = it.product!!.manageBatch,
                    manageSerie = it.product!!.manageSerie
                )
            },
            manufacturingOrders = documents.filter { it.type == "produccion" }.map {
                // Mapped exactly like the picking_ot entries, so the two lists differ only in the
                // type string that selected each document.
                ProductionOrder(
                    docEntry = it.docEntry,
                    docNum = it.docNum,
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it.date) ?: Date(),
                    cardCode = it.cardCode,
                    cardName = it.cardName,
                    itemCode = it.itemCode,
                    stockDocument = "",
                    description = it.name,
                    warehouse = it.product!!.warehouse!!,
                    quantity = it.product!!.stockDocument.toIntOrNull() ?: 0,
                    manageBatch = it.product!!.manageBatch,
                    manageSerie = it.product!!.manageSerie
                )
            },
            inventoryCounts = emptyList(),
            inventories = inventories,
            inventoryTransfers = emptyList()
        )
        return pendientDocuments
    }

    /**
     * Ignores docEntry, so two documents of the same type return the same product list.
     */
    override suspend fun getDocumentDetail(docEntry: Int, type: String, token: String, company: String): List<RemoteProduct> {
        return fakeGenerator.getProducts(type)
    }

    override suspend fun getItem(
        code: String,
        token: String,
        company: String,
        warehouse: String,
        includeStock: Boolean
    ): RemoteItem? {
        // An unknown code gives null, which the caller gets as "no item". The warehouse and
        // includeStock arguments do not affect the lookup.
        return fakeGenerator.getProductByCode(code)?.let {
            // Stock is fixed at 0 and locations are empty whatever includeStock asks for; a null
            // sku or warehouse becomes an empty string.
            RemoteItem(
                id = 0,
                itemCode = it.itemCode,
                stockDocument = it.sku ?: "",
                name = it.name,
                warehouse = it.warehouse ?: "",
                stock = 0,
                manageBatch = it.manageBatch,
                manageSerie = it.manageSerie,
                prices = "",
                locations = emptyList(),
                vendorItemCode = "",
                orderQuantity = 0
            )
        }
    }

    /**
     * Returns "1" without reading body. The other create, update and register methods do the same,
     * and none of them pass anything to the generator, so later reads never show a written
     * document.
     */
    override suspend fun createMerchandiseEntryPurchase(body: DocumentCreationParams, token: String, company: String): String {
        return "1"
    }

    override suspend fun createMerchandiseEntryReservation(body: DocumentCreationParams, token: String, company: String): String {
        return "1"
    }

    override suspend fun updateInventory(body: DocumentCreationParams, token: String, company: String): String {
        return "1"
    }

    override suspend fun updatePicking(body: DocumentCreationParams, token: String, company: String): String {
        return "1"
    }

    override suspend fun createProductionReceipt(body: DocumentCreationParams, token: String, company: String): String {
        return "1"
    }

    override suspend fun createProductionIssue(body: DocumentCreationParams, token: String, company: String): String {
        return "1"
    }

    override suspend fun createStockTransfer(body: DocumentCreationParams, token: String, company: String): String {
        return "1"
    }

    override suspend fun createStockTransferWithRelation(body: DocumentCreationParams, token: String, company: String): String {
        return "1"
    }

    override suspend fun registerReceptionTransfer(body: DocumentCreationParams, token: String, company: String): String {
        return "1"
    }

    override suspend fun getWarehouses(token: String, company: String): List<Warehouse> {
        // manageBin "Y" maps to 1; any other value, including "N", lowercase "y" or an empty
        // string, maps to 0.
        return fakeGenerator.getWarehouses().map {
            Warehouse(it.code, it.name, if (it.manageBin == "Y") 1 else 0)
        }
    }

    override suspend fun getLocationsByWarehouse(warehouse: String, itemCode: String, token: String, company: String): List<StockLocation> {
        // Locations depend only on the warehouse; itemCode is ignored, so every item in a
        // warehouse gets the same bins and stock figures.
        return fakeGenerator.getLocations(warehouse).map {
            StockLocation(
                warehouse = it.warehouse,
                binCode = it.binCode,
                stock = it.stock,
                prices = "",
                itemCode = "",
                stockDocument = ""
            )
        }
    }

    override suspend fun validateLocation(binCode: String, token: String, company: String): Boolean {
        return fakeGenerator.validateLocation(binCode)
    }

    override suspend fun validateWarehouse(code: String, token: String, company: String): Boolean {
        return fakeGenerator.validateWarehouse(code)
    }

    /**
     * Ignores the document references and returns an empty string.
     */
    override suspend fun selectDocuments(body: List<RemoteDocumentReference>, token: String, company: String): String {
        return ""
    }

    override suspend fun searchItems(text: String, warehouse: String, token: String, company: String): List<InventoryItem> {
        TODO("Not yet implemented")
    }

    override suspend fun searchItemsInList(text: List<String>, warehouse: String, token: String, company: String): List<InventoryItem> {
        TODO("Not yet implemented")
    }

    override suspend fun searchItemsInRange(
        begin: String,
        end: String,
        warehouse: String,
        token: String,
        company: String
    ): List<InventoryItem> {
        TODO("Not yet implemented")
    }

    override suspend fun searchItemsWithLocations(
        itemCode: String,
        warehouse: String,
        token: String,
        company: String
    ): List<InventoryItem> {
        TODO("Not yet implemented")
    }

    override suspend fun getStockAudit(itemCode: String, startDate: String, endDate: String, token: String, company: String): List<AuditItem> {
        TODO("Not yet implemented")
    }

    override suspend fun createMerchandiseEntryInventory(body: DocumentCreationParams, token: String, company: String): String {
        return "1"
    }

    override suspend fun createMerchandiseOutInventory(body: DocumentCreationParams, token: String, company: String): String {
        return "1"
    }

    override suspend fun getInventories(token: String, company: String): List<WmsInventory> {
        return fakeGenerator.getInventories()
    }

    override suspend fun getInventoryDetail(id: String, token: String, company: String): InventoryDetail? {
        // An id that matches no generator inventory returns null.
        val inventory = fakeGenerator.getInventories().find { it.id == id } ?: return null
        // Picks a detail only by whether inventoryIn is empty: empty passes 0 and non-empty passes
        // 1. Any two inventories with non-empty inventoryIn therefore get the same detail.
        return fakeGenerator.getInventoryDetail(if (inventory.inventoryIn.isEmpty()) 0 else 1)
    }

    /**
     * Returns an empty map, so any config key a caller looks up is absent.
     */
    override suspend fun getConfig(token: String, company: String): Map<String, String> {
        return emptyMap()
    }

    override suspend fun getPackageInformation(code: String, token: String, company: String): Packing {
        TODO("Not yet implemented")
    }

    override suspend fun dispatchPackages(
        packageCodes: List<String>,
        transportName: String,
        token: String,
        company: String
    ) {
        TODO("Not yet implemented")
    }

    override suspend fun searchPallet(query: String, token: String, company: String): PalletSearchResult {
        TODO("Not yet implemented")
    }

    override suspend fun changePalletStatus(palletId: String, newStatus: String, token: String, company: String) {
        TODO("Not yet implemented")
    }

    override suspend fun createPallet(pallet: WmsPallet, token: String, company: String): WmsPallet {
        TODO("Not yet implemented")
    }

    override suspend fun getPalletById(palletId: String, token: String, company: String): WmsPallet {
        TODO("Not yet implemented")
    }

    override suspend fun searchProducts(query: String, limit: Int, token: String, company: String): List<ProductSearchItem> {
        TODO("Not yet implemented")
    }

    override suspend fun processPalletOperations(
        palletId: String,
        operations: List<PalletOperation>,
        token: String,
        company: String
    ): WmsPallet {
        TODO("Not yet implemented")
    }

    override suspend fun getLocationRecommendation(
        itemCode: String,
        warehouse: String,
        batchSerie: String,
        token: String,
        company: String
    ): List<LocationRecommendation> {
        TODO("Not yet implemented")
    }

    override suspend fun getBatchSeries(
        itemCode: String,
        warehouse: String,
        batchOrSerie: String,
        token: String,
        company: String
    ): List<BatchSerieItem> {
        TODO("Not yet implemented")
    }

    companion object {
        /**
         * Each call builds a separate instance with its own generator.
         */
        fun create(): FakeNetworkDataSource {
            return FakeNetworkDataSource()
        }
    }
}
