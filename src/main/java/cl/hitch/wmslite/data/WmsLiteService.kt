/*
 * Describes the server API under /wmslite/api as Retrofit suspend methods, and provides a factory
 * that builds a client for it. Callers get an instance from create() and then call methods that
 * each map to one GET or POST endpoint. Gson serializes request bodies and parses every reply into
 * a WmsLiteServiceResponse envelope. The caller supplies the Authorization and WMS-Company header
 * values on each request, so it owns the credential and the selected company. Results come back as
 * retrofit2.Response, which leaves checking the HTTP status and a possibly null body to the
 * caller.
 */
package cl.hitch.wmslite.data

import cl.hitch.wmslite.model.AuditItemRemote
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.model.DispatchParams
import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.InventoryDetail
import cl.hitch.wmslite.model.LoginParams
import cl.hitch.wmslite.model.Packing
import cl.hitch.wmslite.model.PalletOperation
import cl.hitch.wmslite.model.PalletSearchResult
import cl.hitch.wmslite.model.PalletUpdateStatusRequest
import cl.hitch.wmslite.model.PendientDocuments
import cl.hitch.wmslite.model.ProductSearchResult
import cl.hitch.wmslite.model.RemoteDocumentReference
import cl.hitch.wmslite.model.RemoteItem
import cl.hitch.wmslite.model.RemoteProduct
import cl.hitch.wmslite.model.RemoteWarehouse
import cl.hitch.wmslite.model.StockLocationRemote
import cl.hitch.wmslite.model.User
import cl.hitch.wmslite.model.WmsInventory
import cl.hitch.wmslite.model.WmsPallet
import cl.hitch.wmslite.utils.GsonIsoDateAdapter

import com.google.gson.GsonBuilder

import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths start with a slash, so Retrofit resolves them against the host root and drops any path
 * segment in the base URL. With a suspend function returning Response, a non-2xx status does not
 * throw. Only network or conversion failures surface as exceptions, so callers must check
 * isSuccessful and a null body themselves.
 */
interface WmsLiteService {

    /**
     * The payload is a flat string-to-string map, so any value that needs another type must be
     * parsed by the caller.
     */
    @GET("/wmslite/api/config/params/app")
    suspend fun getConfig(
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String
    ): retrofit2.Response<WmsLiteServiceResponse<Map<String, String>>>

    /**
     * Query parameter names are sent exactly as written. The capitalized names here and the
     * lowercase ones on the pallet and product calls must each match what the server expects for
     * that path.
     */
    @GET("/wmslite/api/stock/searchitems")
    suspend fun searchItems(
        @Query("Query") Query: String,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<List<RemoteItem>>>

    @GET("/wmslite/api/stock/validatelocation")
    suspend fun validateLocation(
        @Query("BinCode") BinCode: String,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<Boolean>>

    @GET("/wmslite/api/stock/validatewarehouse")
    suspend fun validateWarehouse(
        @Query("Code") Code: String,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<Boolean>>

    /**
     * A null Warehouse is left out of the URL entirely, while IncludeStock is always sent as the
     * text true or false. For example, Code=A1, IncludeStock=false and Warehouse=null give
     * ?Code=A1&IncludeStock=false.
     */
    @GET("/wmslite/api/stock/getitem")
    suspend fun getItem(
        @Query("Code") Code: String,
        @Query("IncludeStock") IncludeStock: Boolean,
        @Query("Warehouse") Warehouse: String?,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<RemoteItem>>


    /**
     * The picking updates and the document-creation calls below all post the same
     * DocumentCreationParams body. Only the endpoint path distinguishes which operation is
     * requested, and each reply carries a String payload.
     */
    @POST("/wmslite/api/stock/updatepicking")
    suspend fun updatePicking(
        @Body body: DocumentCreationParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    @POST("/wmslite/api/stock/updatepickingfirstrevision")
    suspend fun updatePickingFirstRevision(
        @Body body: DocumentCreationParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    @GET("/wmslite/api/stock/searchitemswithlocations")
    suspend fun searchItemsWithLocations(
        @Query("ItemCode") ItemCode: String,
        @Query("Warehouse") Warehouse: String,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<List<RemoteItem>>>

    /**
     * Unlike Warehouse, ItemCode may be null, in which case it is omitted from the query string.
     */
    @GET("/wmslite/api/stock/getwarehouselocations")
    suspend fun getLocationsByWarehouse(
        @Query("Warehouse") Warehouse: String,
        @Query("ItemCode") ItemCode: String?,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<List<StockLocationRemote>>>

    /**
     * StartDate and EndDate are plain strings, so their date format is set by whoever builds them.
     * The Gson Date adapter applies only to bodies, not to query values.
     */
    @GET("/wmslite/api/stock/getstockaudit")
    suspend fun getStockAudit(
        @Query("ItemCode") ItemCode: String,
        @Query("StartDate") StartDate: String,
        @Query("EndDate") EndDate: String,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<List<AuditItemRemote>>>

    @GET("/wmslite/api/documents/getpendients")
    suspend fun getPendients(
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<PendientDocuments>>


    @POST("/wmslite/api/reservations/createmerchandiseentry")
    suspend fun createMerchandiseEntryReservation(
        @Body body: DocumentCreationParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    @POST("/wmslite/api/purchases/createmerchandiseentry")
    suspend fun createMerchandiseEntryPurchase(
        @Body body: DocumentCreationParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    @POST("/wmslite/api/stock/createmerchandiseout")
    suspend fun createMerchandiseOutInventory(
        @Body body: DocumentCreationParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    @POST("/wmslite/api/stock/createmerchandiseentry")
    suspend fun createMerchandiseEntryInventory(
        @Body body: DocumentCreationParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    @POST("/wmslite/api/stock/updateinventorycount")
    suspend fun updateInventory(
        @Body body: DocumentCreationParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    @POST("/wmslite/api/stock/createstocktransfer")
    suspend fun createStockTransfer(
        @Body body: DocumentCreationParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    @POST("/wmslite/api/stock/createstocktransferwithrelation")
    suspend fun createStockTransferWithRelation(
        @Body body: DocumentCreationParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>


    /**
     * getCompanies and login are the only endpoints here without an Authorization header, so they
     * can be called before any credential exists. They still require the WMS-Company header.
     */
    @GET("/wmslite/api/config/getcompanies")
    suspend fun getCompanies(
        @Query("All") All: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<List<Company>>>

    @POST("/wmslite/api/users/app/login")
    suspend fun login(
        @Body body: LoginParams,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<User>>

    /**
     * DocEntry is an Int and is written into the URL as its decimal text, e.g. DocEntry=42 gives
     * ?DocEntry=42.
     */
    @GET("/wmslite/api/documents/getdetail2")
    suspend fun getDocumentDetail(
        @Query("DocEntry") DocEntry: Int,
        @Query("Type") Type: String,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<List<RemoteProduct>>>

    /**
     * The body is serialized as a JSON array with one element per RemoteDocumentReference; an
     * empty list still posts [].
     */
    @POST("/wmslite/api/documents/blockdocuments")
    suspend fun selectDocuments(
        @Body body: List<RemoteDocumentReference>,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    @GET("/wmslite/api/stock/getwarehouses")
    suspend fun getWarehouses(
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<List<RemoteWarehouse>>>

    /**
     * includeContent and includeLogs have defaults placed before the header parameters, so a
     * caller relying on them must pass auth and company by name. Kotlin fills in the defaults
     * before Retrofit sees the call, so both flags always appear in the query.
     */
    @GET("/wmslite/api/pallets/search")
    suspend fun searchPallet(
        @Query("query") query: String,
        @Query("includeContent") includeContent: Boolean = true,
        @Query("includeLogs") includeLogs: Boolean = false,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<PalletSearchResult>>

    /**
     * The id is URL-encoded before it is substituted into {id}. Characters such as a slash are
     * therefore escaped rather than creating extra path segments.
     */
    @GET("/wmslite/api/pallets/{id}/details")
    suspend fun getPalletById(
        @Path("id") id: String,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<PalletSearchResult>>

    @POST("/wmslite/api/pallets")
    suspend fun createPallet(
        @Body body: WmsPallet,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<WmsPallet>>

    @GET("/wmslite/api/products")
    suspend fun searchProducts(
        @Query("query") query: String,
        @Query("limit") limit: Int,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<ProductSearchResult>>

    @POST("/wmslite/api/pallets/{id}/status")
    suspend fun changePalletStatus(
        @Path("id") id: String,
        @Body body: PalletUpdateStatusRequest,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<WmsPallet>>

    /**
     * The whole list is posted in one request against the single pallet named by id, and the list
     * order is kept in the JSON array.
     */
    @POST("/wmslite/api/pallets/{id}/batch-operations")
    suspend fun processPalletsOperations(
        @Path("id") id: String,
        @Body body: List<PalletOperation>,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<WmsPallet>>

    @GET("/wmslite/api/inventory/list/forapp")
    suspend fun getInventories(
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<List<WmsInventory>>>

    @GET("/wmslite/api/inventory/locations/{id}")
    suspend fun getInventoryDetail(
        @Path("id") id: String,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<InventoryDetail>>

    @POST("/wmslite/api/production/createproductionreceipt")
    suspend fun createProductionReceipt(
        @Body body: DocumentCreationParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    @POST("/wmslite/api/production/createproductionissue")
    suspend fun createProductionIssue(
        @Body body: DocumentCreationParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    @GET("/wmslite/api/packing/packages/{code}")
    suspend fun getPackageInformation(
        @Path("code") code: String,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<Packing>>

    @POST("/wmslite/api/packing/packages/dispatch")
    suspend fun dispatchPackages(
        @Body body: DispatchParams,
        @Header("Authorization") auth: String,
        @Header("WMS-Company") company: String,
    ): retrofit2.Response<WmsLiteServiceResponse<String>>

    companion object {
        // Used only when the wmslite.server system property is unset.
        private const val BASE_URL = "http://wms-server.example:5000"

        // Builds a fresh Gson, OkHttpClient and Retrofit on each call, so each returned service
        // has its own connection pool and dispatcher.
        fun create(): WmsLiteService {
            // Registering the adapter for Date routes every Date field in request and response
            // models through GsonIsoDateAdapter instead of Gson's default Date handling.
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, GsonIsoDateAdapter())
                .create()

            // All four limits are 300 seconds. callTimeout bounds the whole call, from connecting
            // through reading the full body, so even a slow but steady transfer is cut off after
            // five minutes.
            val httpClient = OkHttpClient().newBuilder()
                .readTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .callTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build()

            // When the system property is set, it overrides the built-in address. Retrofit rejects
            // a value that is not a valid http or https URL by throwing IllegalArgumentException
            // here.
            val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("wmslite.server") ?: BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            // Retrofit validates the interface annotations lazily by default, so a malformed
            // endpoint declaration fails at its first invocation rather than at this point.
            return retrofit.create(WmsLiteService::class.java)
        }
    }
}
