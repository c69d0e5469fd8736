/*
 * Wraps every warehouse backend call behind the RemoteDataSource interface. Each method calls the
 * lazily built service with the token as "Bearer <token>" plus the company, checks for status 200,
 * and unwraps dataResponse, docNumResponse or messageResponse from the body. A non-200 body goes
 * through getError, which parses it with Gson and takes messageResponse. Lookup methods throw an
 * Exception carrying that message, while the document creation and update methods return it as
 * their String result. login reads the token from the Authorization header without its scheme, and
 * the other calls add "Bearer " back themselves.
 */
package cl.hitch.wmslite.data

import cl.hitch.wmslite.di.RemoteDataSource
import cl.hitch.wmslite.model.AuditItem
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.model.DispatchParams
import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.InventoryDetail
import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.model.LoginParams
import cl.hitch.wmslite.model.Packing
import cl.hitch.wmslite.model.PalletOperation
import cl.hitch.wmslite.model.PalletSearchResult
import cl.hitch.wmslite.model.PalletUpdateStatusRequest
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
import cl.hitch.wmslite.utils.dateFormater

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.cancellation.CancellationException

/**
 * Holds no per-call state besides the service handle, so any one instance can serve all the
 * interface's calls, each as its own request.
 */
class NetworkDataSource : RemoteDataSource {

    /**
     * Created on first access and then reused by every method of this instance; a failure inside
     * WmsLiteService.create() surfaces from whichever call touches service first.
     */
    private val service by lazy { WmsLiteService.create() }

    override suspend fun getCompanies(): List<Company> {
        // The "N" and "A" arguments are fixed for every call. On a 200, a missing body or a null
        // dataResponse throws NullPointerException through the !! operators rather than returning
        // an empty list.
        service.getCompanies("N", "A").run {
            if (code() == 200) {
                return body()!!.dataResponse!!
            }

            // Non-200 path: errorBody() must be present and hold JSON with a messageResponse,
            // otherwise this line or getError throws before the Exception below is built.
            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun login(identifier: String, password: String, company: String) : Pair<String?, User> {
        val params = LoginParams(identifier, password)
        service.login(params, company).run {
            if (code() == 200) {
                // Keeps only the text after the last space, e.g. "Bearer abc123" becomes "abc123";
                // a header without a space is kept whole, and a missing header gives a null token
                // while the user is still returned.
                val token = headers()["Authorization"]?.split(" ")?.last()
                return Pair(token, body()!!.dataResponse!!)
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun getPendients(token: String, company: String): PendientDocuments {
        // Any failure inside, including network errors and the server-message Exception, is
        // rethrown as a plain Exception that carries only the message text; a cancellation passes
        // through as it is.
        return try {
            service.getPendients("Bearer $token", company).run {
                if (code() == 200) {
                    // This return leaves getPendients itself, because run is inline; the try/catch
                    // below only acts on thrown exceptions.
                    return body()!!.dataResponse!!
                }

                val error = getError(errorBody()!!.string())
                throw Exception(error)
            }
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            // Only the message survives: the original exception type and its stack are not
            // attached as a cause, and a null message stays null.
            throw Exception(ex.message)
        }
    }

    override suspend fun getDocumentDetail(
        docEntry: Int,
        docType: String,
        token: String,
        company: String
    ): List<RemoteProduct>? {
        service.getDocumentDetail(docEntry, docType, "Bearer $token", company).run {
            if (code() == 200) {
                // A null dataResponse falls through to the null return below instead of throwing.
                val remoteProductList = body()!!.dataResponse
                remoteProductList?.let { list ->
                    return list.map { item ->
                        item.copy(
                                sku = item.sku ?: "",
                                location = item.location ?: "",
                                locationType = item.locationType ?: "",
                                batchSerieNumber = item.batchSerieNumber ?: "",
                                batchSerieExpiration = item.batchSerieExpiration ?: "",
                                batchSerieQuantity = item.batchSerieQuantity ?: "0",
                                barcodes = item.barcodes ?: "",
                                warehouse = item.warehouse ?: "",
                                fromWarehouse = item.fromWarehouse ?: ""
                        )
                    }
                }
                return null
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun getItem(
        code: String,
        token: String,
        company: String,
        warehouse: String?,
        includeStock: Boolean
    ): RemoteItem? {
        service.getItem(code, includeStock, warehouse, "Bearer $token", company).run {
            if (code() == 200) {
                // A 200 whose body has a null dataResponse yields null, which callers receive as
                // "item not found" rather than as an error.
                return body()!!.dataResponse
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun createMerchandiseEntryPurchase(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String {
        service.createMerchandiseEntryPurchase(body, "Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.docNumResponse.toString()
            }

            // The server message is returned, not thrown, so a caller gets the same String type
            // for a document number and for a failure text and must tell them apart by content.
            val error = getError(errorBody()!!.string())
            return error
        }
    }

    override suspend fun createMerchandiseEntryReservation(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String {
        service.createMerchandiseEntryReservation(body, "Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.docNumResponse.toString()
            }
            val error = getError(errorBody()!!.string())
            return error
        }
    }

    override suspend fun updateInventory(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String {
        service.updateInventory(body, "Bearer $token", company).run {
            if (code() == 200) {
                // Success is signalled by an empty string; any other result of updateInventory is
                // the server's error message.
                return ""
            }

            val error = getError(errorBody()!!.string())
            return error
        }
    }

    override suspend fun updatePicking(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String {
        service.updatePicking(body, "Bearer $token", company).run {
            if (code() == 200) {
                // Same success and error pattern as the creation methods above, returning the
                // document number as text.
                return body()!!.docNumResponse.toString()
            }

            val error = getError(errorBody()!!.string())
            return error
        }
    }

    override suspend fun updatePickingFirstRevision(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String {
        service.updatePickingFirstRevision(body, "Bearer $token", company).run {
            if (code() == 200) {
                // Differs from updatePicking only in the service endpoint it calls; the result
                // handling is identical.
                return body()!!.docNumResponse.toString()
            }

            val error = getError(errorBody()!!.string())
            return error
        }
    }

    override suspend fun createProductionReceipt(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String {
        service.createProductionReceipt(body, "Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.docNumResponse.toString()
            }

            val error = getError(errorBody()!!.string())
            return error
        }
    }

    override suspend fun createProductionIssue(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String {
        service.createProductionIssue(body, "Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.docNumResponse.toString()
            }

            val error = getError(errorBody()!!.string())
            return error
        }
    }

    override suspend fun createStockTransfer(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String {
        service.createStockTransfer(body, "Bearer $token", company).run {
            if (code() == 200) {
                // Returns the transfer's document number on 200 and the server message otherwise,
                // never throwing for a non-200 that has a parsable error body.
                return body()!!.docNumResponse.toString()
            }

            val error = getError(errorBody()!!.string())
            return error
        }
    }

    override suspend fun createStockTransferWithRelation(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String {
        service.createStockTransferWithRelation(body, "Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.docNumResponse.toString()
            }

            val error = getError(errorBody()!!.string())
            return error
        }
    }

    override suspend fun getWarehouses(token: String, company: String): List<Warehouse>? {
        service.getWarehouses("Bearer $token", company).run {
            if (code() == 200) {
                // A null dataResponse on 200 returns null, not an empty list.
                val list = body()!!.dataResponse
                list?.let {
                    // manageBin becomes a flag: exactly "Y" maps to 1, and any other value,
                    // including null or "y", maps to 0.
                    return list.map { item ->
                        Warehouse(
                            item.code,
                            item.name,
                            if (item.manageBin == "Y") 1 else 0
                            )
                    }
                }
                return null
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun getLocationsByWarehouse(
        warehouse: String,
        itemCode: String?,
        token: String,
        company: String
    ): List<StockLocation> {
        service.getLocationsByWarehouse(warehouse, itemCode,"Bearer $token", company).run {
            if (code() == 200) {
                // Each location row is reduced to warehouse, binCode and stock; a null
                // dataResponse on 200 throws NullPointerException.
                return body()!!.dataResponse!!.map{StockLocation(it.warehouse, it.binCode, it.stock)}.toList()
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun validateLocation(location: String, token: String, company: String): Boolean {
        service.validateLocation(location, "Bearer $token", company).run {
            if (code() == 200) {
                // The server's Boolean is passed through as is, so false means the check ran and
                // failed, while a transport or server error throws instead.
                return body()!!.dataResponse!!
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun validateWarehouse(
        warehouse: String,
        token: String,
        company: String
    ): Boolean {
        service.validateWarehouse(warehouse, "Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.dataResponse!!
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun selectDocuments(
        body: List<RemoteDocumentReference>,
        token: String,
        company: String
    ): String {
        service.selectDocuments(body, "Bearer $token", company).run {
            if (code() == 200) {
                // Unlike the lookups, a non-200 here is not thrown: the error message is returned
                // as the same kind of string as the success message.
                return body()!!.messageResponse!!
            }

            return getError(errorBody()!!.string())
        }
    }

    override suspend fun searchItems(
        itemCode: String,
        token: String,
        company: String
    ): List<InventoryItem>? {
        service.searchItems(itemCode, "Bearer $token", company).run {
            if (code() == 200) {
                val list = body()!!.dataResponse
                list?.let {
                    // Null sku, name, warehouse and defaultLocation become "", and the batch and
                    // serial flags become 1 only for "Y"; for example manageBatch "Y" with
                    // manageSerie "N" gives 1 and 0.
                    return list.map { item ->
                        InventoryItem(
                            item.itemCode,
                            item.sku ?: "",
                            item.name ?: "",
                            item.warehouse ?: "",
                            item.stock,
                            if (item.manageBatch == "Y") 1 else 0,
                            if (item.manageSerie == "Y") 1 else 0,
                            item.defaultLocation ?: ""
                        )
                    }
                }
                return null
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun searchItemsWithLocations(
        itemCode: String,
        warehouse: String,
        token: String,
        company: String
    ): List<InventoryItem>? {
        service.searchItemsWithLocations(itemCode, warehouse, "Bearer $token", company).run {
            if (code() == 200) {
                val list = body()!!.dataResponse
                list?.let {
                    // Uses the same field mapping as searchItems, so both searches give callers
                    // InventoryItem rows of the same shape; only the endpoint and the warehouse
                    // filter differ.
                    return list.map { item ->
                        InventoryItem(
                            item.itemCode,
                            item.sku ?: "",
                            item.name ?: "",
                            item.warehouse ?: "",
                            item.stock,
                            if (item.manageBatch == "Y") 1 else 0,
                            if (item.manageSerie == "Y") 1 else 0,
                            item.defaultLocation ?: ""
                        )
                    }
                }
                return null
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun getStockAudit(
        itemCode: String,
        startDate: String,
        endDate: String,
        token: String,
        company: String
    ): List<AuditItem>? {
        service.getStockAudit(itemCode, startDate, endDate, "Bearer $token", company).run {
            if (code() == 200) {
                val list = body()!!.dataResponse
                list?.let {
                    // Each audit row keeps the server's quantities and warehouse as they come and
                    // only reformats the creation date.
                    return list.map { item ->
                        AuditItem(
                            dateFormater(item.createDate) ?: "-",
                            item.docNum,
                            item.journalMemo,
                            item.inQty,
                            item.outQty,
                            item.warehouse,
                            item.balanceQty
                        )
                    }
                }
                return null
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun createMerchandiseEntryInventory(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String {
        service.createMerchandiseEntryInventory(body, "Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.docNumResponse.toString()
            }

            val error = getError(errorBody()!!.string())
            return error
        }
    }

    override suspend fun createMerchandiseOutInventory(
        body: DocumentCreationParams,
        token: String,
        company: String
    ): String {
        service.createMerchandiseOutInventory(body, "Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.docNumResponse.toString()
            }

            val error = getError(errorBody()!!.string())
            return error
        }
    }

    override suspend fun getInventories(token: String, company: String): List<WmsInventory>? {
        // Wrapped like getPendients: a cancellation is rethrown unchanged and any other failure
        // becomes a plain Exception with only its message.
        try {
            service.getInventories("Bearer $token", company).run {
                if (code() == 200) {
                    // A null dataResponse on 200 is returned as null, not turned into an empty
                    // list.
                    return body()!!.dataResponse
                }

                val error = getError(errorBody()!!.string())
                throw Exception(error)
            }
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            throw Exception(ex.message)
        }
    }

    override suspend fun getInventoryDetail(id: String, token: String, company: String): InventoryDetail? {
        service.getInventoryDetail(id, "Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.dataResponse
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun getConfig(token: String, company: String): Map<String, String>? {
        service.getConfig("Bearer $token", company).run {
            if (code() == 200) {
                // The configuration comes back as the server's key/value map without any checks or
                // defaults added here.
                return body()!!.dataResponse
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun getPackageInformation(code: String, token: String, company: String): Packing? {
        service.getPackageInformation(code, "Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.dataResponse
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun dispatchPackages(packageCodes: List<String>, transportName: String, token: String, company: String) {
        val params = DispatchParams(packageCodes, transportName)
        service.dispatchPackages(params, "Bearer $token", company).run {
            // Only failure is reported: a 200 returns Unit whatever the body holds, and the body
            // is never read.
            if (code() != 200) {
                val error = getError(errorBody()!!.string())
                throw Exception(error)
            }
        }
    }

    override suspend fun searchPallet(query: String, token: String, company: String): PalletSearchResult? {
        // The query is sent with the two fixed flags true and false; callers cannot change them.
        service.searchPallet(query, true, false,"Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.dataResponse
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun changePalletStatus(palletId: String, newStatus: String, token: String, company: String) {
        // The new status is wrapped in a PalletUpdateStatusRequest body; as with dispatchPackages,
        // success returns nothing and only a non-200 throws.
        service.changePalletStatus(palletId, PalletUpdateStatusRequest(newStatus), "Bearer $token", company).run {
            if (code() != 200) {
                val error = getError(errorBody()!!.string())
                throw Exception(error)
            }
        }
    }

    override suspend fun createPallet(pallet: WmsPallet, token: String, company: String): WmsPallet {
        service.createPallet(pallet,"Bearer $token", company).run {
            if (code() == 200) {
                // A 200 without data throws NullPointerException.
                return body()!!.dataResponse!!
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun getPalletById(palletId: String, token: String, company: String): WmsPallet {
        service.getPalletById(palletId,"Bearer $token", company).run {
            if (code() == 200) {
                // The response keeps the pallet and its content as separate fields; a null
                // dataResponse throws NullPointerException here.
                val palletResult = body()!!.dataResponse!!

                // Joins the two into one WmsPallet, so callers always get a content list, empty
                // when the server sent none.
                return palletResult.pallet.copy(content = palletResult.content ?: emptyList())
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }

    }

    override suspend fun searchProducts(searchText: String, limit: Int, token: String, company: String): List<ProductSearchItem>? {
        service.searchProducts(searchText, limit,"Bearer $token", company).run {
            if (code() == 200) {
                val productSearchResult = body()!!.dataResponse
                // Only the rows are passed on; a null dataResponse yields null rather than an
                // empty list.
                return productSearchResult?.rows
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    override suspend fun processPalletOperations(palletId: String, operations: List<PalletOperation>, token: String, company: String): WmsPallet {
        // A 200 without data throws NullPointerException.
        service.processPalletsOperations(palletId, operations, "Bearer $token", company).run {
            if (code() == 200) {
                return body()!!.dataResponse!!
            }

            val error = getError(errorBody()!!.string())
            throw Exception(error)
        }
    }

    private fun getError(content: String): String  {
        // The anonymous TypeToken subclass keeps the generic type for Gson; the star projection is
        // enough because only messageResponse is read from an error body.
        val errorType = object: TypeToken<WmsLiteServiceResponse<*>>(){}
        // Malformed JSON makes Gson throw here, so a non-JSON error page escapes as a parsing
        // exception instead of the Exception the callers build.
        val error = Gson().fromJson<WmsLiteServiceResponse<*>>(content, errorType.type)

        // A parsed error without messageResponse throws NullPointerException, so every error body
        // must carry that field to produce a readable message.
        return error.messageResponse!!
    }



    companion object {
        /**
         * Returns a new instance on every call, and each instance builds its own service lazily on
         * first use.
         */
        fun create(): NetworkDataSource {
            return NetworkDataSource()
        }
    }
}
