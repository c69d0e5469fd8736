/*
 * Declares the suspend calls the app makes against the remote backend: login, document and
 * inventory updates, document creation, packages, pallets and stock lookups. Every call except
 * login and getCompanies takes a token and a company string, so callers must hold both before
 * using the rest. Results come back as model objects, as nullable values where a lookup may find
 * nothing, or as a String for the document updates and creations. NetworkModule supplies the
 * implementation injected app-wide. The defaults of getItem (no warehouse, no stock) are fixed
 * here, because Kotlin overrides cannot redeclare default arguments.
 */
package cl.hitch.wmslite.di

import cl.hitch.wmslite.model.AuditItem
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.InventoryDetail
import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.model.Packing
import cl.hitch.wmslite.model.PalletOperation
import cl.hitch.wmslite.model.PalletSearchResult
import cl.hitch.wmslite.model.PendientDocuments
import cl.hitch.wmslite.model.ProductSearchItem
import cl.hitch.wmslite.model.RemoteDocumentReference
import cl.hitch.wmslite.model.RemoteItem
import cl.hitch.wmslite.model.RemoteProduct
import cl.hitch.wmslite.model.StockLocation
import cl.hitch.wmslite.model.User
import cl.hitch.wmslite.model.Warehouse
import cl.hitch.wmslite.model.WmsInventory
import cl.hitch.wmslite.model.WmsPallet
import java.io.IOException

interface RemoteDataSource {
    /**
     * Needs only the credentials and a company. The first element of the Pair is nullable, so
     * callers must handle a null next to the returned User.
     */
    suspend fun login(identifier: String, password: String, company: String): Pair<String?, User>
    suspend fun selectDocuments(
        body: List<RemoteDocumentReference>,
        token: String,
        company: String
    ): String

    suspend fun updatePicking(body: DocumentCreationParams, token: String, company: String): String
    suspend fun updatePickingFirstRevision(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String

    @Throws(IOException::class)
    suspend fun getConfig(token: String, company: String): Map<String, String>?
    @Throws(IOException::class)
    suspend fun getItem(
        code: String,
        token: String,
        company: String,
        warehouse: String? = null,
        includeStock: Boolean = false
    ): RemoteItem?

    suspend fun getDocumentDetail(
        docEntry: Int,
        type: String,
        token: String,
        company: String
    ): List<RemoteProduct>?

    suspend fun getInventories(token: String, company: String): List<WmsInventory>?

    suspend fun getInventoryDetail(
        id: String,
        token: String,
        company: String
    ): InventoryDetail?

    suspend fun updateInventory(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String

    /**
     * The create calls below share one shape: a DocumentCreationParams body goes in and a String
     * comes out. They differ only in name.
     */
    suspend fun createMerchandiseEntryPurchase(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String

    suspend fun createMerchandiseEntryReservation(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String

    suspend fun createMerchandiseOutInventory(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String

    suspend fun createStockTransfer(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String

    suspend fun createProductionReceipt(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String

    suspend fun createProductionIssue(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String

    suspend fun createStockTransferWithRelation(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String

    suspend fun createMerchandiseEntryInventory(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String

    /**
     * Can return null and is also declared to throw, so callers need both a null check and a
     * failure path.
     */
    @Throws(IOException::class)
    suspend fun getPackageInformation(
        code: String,
        token: String,
        company: String
    ): Packing?

    @Throws(IOException::class)
    suspend fun dispatchPackages(packageCodes: List<String>, transportName: String, token: String, company: String)

    /**
     * The result is non-null, as it is for getCompanies, so an implementation must throw rather
     * than return nothing.
     */
    suspend fun getPendients(token: String, company: String): PendientDocuments

    @Throws(IOException::class)
    suspend fun searchProducts(query: String, limit: Int, token: String, company: String): List<ProductSearchItem>?

    suspend fun getCompanies(): List<Company>
    
    suspend fun getWarehouses(token: String, company: String): List<Warehouse>?
    
    @Throws(IOException::class)
    suspend fun validateWarehouse(code: String, token: String, company: String): Boolean
    
    /**
     * Both validators answer with a Boolean instead of returning the warehouse or bin they found.
     */
    @Throws(IOException::class)
    suspend fun validateLocation(binCode: String, token: String, company: String): Boolean
    
    /**
     * The dates travel as plain strings, so any format rule lives in the implementation and its
     * callers.
     */
    suspend fun getStockAudit(itemCode: String, startDate: String, endDate: String, token: String, company: String): List<AuditItem>?
    
    suspend fun searchItems(text: String, token: String, company: String): List<InventoryItem>?

    // Pallets
    @Throws(IOException::class)
    suspend fun createPallet(pallet: WmsPallet, token: String, company: String): WmsPallet
    /**
     * createPallet, getPalletById and processPalletOperations all return a non-null WmsPallet, so
     * a missing pallet surfaces as an exception rather than as null. searchPallet is the nullable
     * lookup.
     */
    @Throws(IOException::class)
    suspend fun getPalletById(palletId: String, token: String, company: String): WmsPallet
    @Throws(IOException::class)
    suspend fun searchPallet(query: String, token: String, company: String): PalletSearchResult?
    @Throws(IOException::class)
    suspend fun changePalletStatus(palletId: String, newStatus: String, token: String, company: String)
    @Throws(IOException::class)
    suspend fun processPalletOperations(palletId: String, operations: List<PalletOperation>, token: String, company: String): WmsPallet

    // Búsqueda de ubicaciones
    suspend fun searchItemsWithLocations(itemCode: String, warehouse: String, token: String, company: String): List<InventoryItem>?
    suspend fun getLocationsByWarehouse(warehouse: String, itemCode: String?, token: String, company: String): List<StockLocation>
}
