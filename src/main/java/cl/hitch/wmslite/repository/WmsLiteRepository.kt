/*
 * Acts as the app's single data gateway, combining local DAOs, a remote data source and
 * SharedPreferences behind suspend functions that mostly run their I/O on Dispatchers.IO. Session
 * values (token, company, company name, FCM token) are read from preferences at construction, with
 * blank values turned into null, and most remote calls need token and company non-null. A typical
 * flow selects a company, logs in to get a token, loads config and warehouses into the in-memory
 * SharedState cache, then picks a document. Picking a document builds the ProductRepository that
 * every send/create method reads its document from. Those methods post the document, delete the
 * local copy on success, and turn an "ERROR" response into an exception; logout wipes stored data,
 * preferences and in-memory state.
 */
package cl.hitch.wmslite.repository

import android.content.SharedPreferences
import androidx.core.content.edit
import cl.hitch.wmslite.data.ConfigDao
import cl.hitch.wmslite.data.DocumentDao
import cl.hitch.wmslite.data.InventoryCountLocationDao
import cl.hitch.wmslite.data.ProductDao
import cl.hitch.wmslite.data.SendReceptionException
import cl.hitch.wmslite.data.UserDao
import cl.hitch.wmslite.data.WarehouseDao
import cl.hitch.wmslite.di.RemoteDataSource
import cl.hitch.wmslite.model.AuditItem
import cl.hitch.wmslite.model.Company
import cl.hitch.wmslite.model.Config
import cl.hitch.wmslite.model.DocumentCreationParams
import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.model.Packing
import cl.hitch.wmslite.model.PalletOperation
import cl.hitch.wmslite.model.PalletSearchResult
import cl.hitch.wmslite.model.PendientDocuments
import cl.hitch.wmslite.model.ProductSearchItem
import cl.hitch.wmslite.model.RemoteDocumentReference
import cl.hitch.wmslite.model.StockLocation
import cl.hitch.wmslite.model.StockLocationRemote
import cl.hitch.wmslite.model.User
import cl.hitch.wmslite.model.Warehouse
import cl.hitch.wmslite.model.WmsPallet
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class WmsLiteRepository @Inject constructor(
    private val userDao: UserDao,
    private val documentDao: DocumentDao,
    private val productDao: ProductDao,
    private val warehouseDao: WarehouseDao,
    private val inventoryCountLocationDao: InventoryCountLocationDao,
    private val configDao: ConfigDao,
    private val source: RemoteDataSource,
    private val preferences: SharedPreferences
) {

    /**
     * Runs on Dispatchers.Default and is only handed to each ProductRepository built in
     * pickDocument, so work launched there shares this repository's lifetime.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.Default)
    /**
     * Assigned only in pickDocument. getCurrentDocument and every send/create method read it, so
     * calling them before any document has been picked throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productRepository: ProductRepository

    /**
     * In-memory cache of config, warehouses, per-warehouse locations, the audited search item and
     * the user. The two mutable maps sit in the third and fourth positions, and logout replaces
     * the whole object rather than clearing its fields.
     */
    private var sharedState = SharedState(
        null,
        null,
        mutableMapOf<String, List<StockLocationRemote>>(),
        mutableMapOf<String, List<StockLocation>>(),
        null,
        null,
        null,
        null,
        null
    )

    /**
     * Token value for request header of authenticated user
     */
    private var token: String? = preferences.getString("token", "")

    /**
     * Company value for select company default in users request
     */
    private var company: String? = preferences.getString("company", "")

    /**
     * Company name of user selected company
     */
    private var companyName: String? = preferences.getString("companyName", "")

    /**
     * Read from the "fcmToken" preference and kept in step with it by setFcmToken.
     */
    private var fcmToken: String? = preferences.getString("fcmToken", "")
    /**
     * Returns the in-memory value, which is null until a company with a non-empty name is selected
     * or one was stored before.
     */
    fun getCompanyName(): String? = companyName

    /**
     * getString with a "" default returns "" for missing keys. Turning blanks into null lets
     * checks such as company == null in login and the !! in remote calls treat missing and empty
     * values the same way.
     */
    init {
        if (token.isNullOrEmpty()) token = null
        if (company.isNullOrEmpty()) company = null
        if (companyName.isNullOrEmpty()) companyName = null
        if (fcmToken.isNullOrEmpty()) fcmToken = null
    }

    /**
     * Function to save a value in SharedPreferences of Android system.
     * @param key String of key who you want to use
     * @param value String value of key who you want to use
     */
    fun putInPreferences(key: String, value: String) {
        // commit = true writes synchronously, so the value is on disk when this returns;
        // setCompany, setIsAuth and setToken use the default asynchronous apply instead.
        preferences.edit(commit = true) {
            putString(
                key,
                value
            )
        }
    }

    /**
     * Function to remove a value in SharedPreferences of Android system.
     * @param key String of key who you want to use
     */
    fun removeInPreferences(key: String) {
        // Removal is synchronous too. Neither this nor putInPreferences touches the in-memory
        // token or company fields, so changing those keys here only takes effect on the next
        // construction.
        preferences.edit(commit = true) {
            remove(key)
        }
    }

    /**
     * Function to get a value of a key in SharedPreferences of Android system.
     * @param key String of name of key you want to get.
     */
    fun getInPreferences(key: String): String? {
        // Uses a null default, unlike the "" default in the field initializers, so a missing key
        // comes back as null directly.
        return preferences.getString(key, null)
    }

    /**
     * Function to know if an authenticated user is stored in SharedPreferences of Android system.
     */
    fun isAuth(): Boolean {
        // Defaults to false when the flag was never written or after logout cleared all
        // preferences.
        return preferences.getBoolean("isAuth", false)
    }

    /**
     * Maps the server's key/value map onto Config with fixed id "1", and any missing key becomes
     * "". A null or empty map gives null. Any exception, including the NullPointerException from a
     * null token or company, is caught and also gives null, which getConfig treats as a failed
     * load.
     */
    private suspend fun getWmsConfig(): Config? {
        return try {
            val config = source.getConfig(token!!, company!!)
            if (config != null && config.keys.isNotEmpty()) {
                Config(
                    id = "1",
                    receptionPurchaseOrderDraft = config["reception-purchase-order-draft"] ?: "",
                    receptionReserveInvoiceDraft = config["reception-reserve-invoice-draft"] ?: "",
                    receptionPurchaseOrderDocument = config["reception-purchase-order-document"] ?: "",
                    receptionReserveInvoiceDocument = config["reception-reserve-invoice-document"] ?: "",
                    receptionDefaultWarehouse = config["reception-default-warehouse"] ?: "",
                    receptionWarehouse = config["reception-warehouse"] ?: "",
                    receptionPartialApproval = config["reception-partial-approval"] ?: ""
                )
            } else null
        } catch (e: Exception){
            null
        }
    }

    /**
     * A failed load falls back to the stored config, or an empty one, which is then cached like a
     * loaded one.
     */
    suspend fun getConfig(): Config {
        val config = sharedState.config
        // Only the first call after construction or logout reaches the server or database; later
        // calls return the cached object.
        return if (config == null) {
            val tConfig = withContext(Dispatchers.IO) {
                var wmsConfig = getWmsConfig()
                if (wmsConfig != null) {
                    // Inserts when nothing is stored yet and updates otherwise, so a fresh server
                    // config always replaces the stored one.
                    if (configDao.getConfig() == null)
                        configDao.setConfig(wmsConfig)
                    else
                        configDao.updateConfig(wmsConfig)
                } else {
                    // Fall back to the stored config, or an empty one
                    wmsConfig = configDao.getConfig()
                    if (wmsConfig == null) {
                        // All eight constructor arguments are empty strings, so callers get a
                        // Config whose fields are all "" instead of null.
                        wmsConfig = Config("", "", "", "", "", "", "", "")
                    }
                }
                wmsConfig
            }

            sharedState.config = tConfig

            // Both branches above leave wmsConfig non-null, so the !! only narrows the type.
            tConfig!!
        } else {
            config
        }
    }

    /**
     * Guarda el código para la empresa seleccionada por el usuario.
     * @param selectedCompany Empresa seleccionada.
     */
    fun setCompany(selectedCompany: Company) {
        // The in-memory fields are always overwritten, even with empty values, but preferences are
        // written only for non-empty ones. An empty code therefore leaves the previously stored
        // company for the next app start while login sees "" now.
        company = selectedCompany.code
        companyName = selectedCompany.name

        if (!company.isNullOrEmpty()) {
            this.preferences.edit { putString("company", company) }
        }

        if (!companyName.isNullOrEmpty()) {
            this.preferences.edit { putString("companyName", companyName) }
        }
    }

    /**
     * Guarda el Booleano con valor especificado para identificar
     * si el dispositivo tiene usuario autenticado o no.
     * @param value Estado a asociar a la propiedad de autenticación.
     */
    fun setIsAuth(value: Boolean) {
        // Written with apply, so the flag may reach disk slightly after this returns.
        this.preferences.edit { putBoolean("isAuth", value) }
    }

    /**
     * Guarda el token especificado para la autenticación del usuario.
     * @param newToken Token de autenticación.
     */
    private fun setToken(newToken: String?) {
        // Called only from login with a non-null token. A null or empty value would clear the
        // in-memory token but leave the stored one untouched.
        token = newToken

        if (!token.isNullOrEmpty()) {
            this.preferences.edit { putString("token", token) }
        }

    }

    /**
     * Same pattern as setToken: an empty token clears memory only, and the stored preference keeps
     * its old value.
     */
    fun setFcmToken(newToken: String) {
        fcmToken = newToken

        if (newToken.isNotEmpty()) {
            preferences.edit { putString("fcmToken", fcmToken) }
        }
    }

    /**
     * Deletes any stored user before inserting, so getUser afterwards sees only this user. The
     * cache is updated only after both DAO calls return.
     */
    suspend fun setUser(user: User) {
        withContext(Dispatchers.IO) {
            val usr = userDao.getUser()

            if (usr != null) {
                userDao.deleteUser(usr)
            }

            userDao.setUser(user)
            sharedState.user = user
        }
    }

    /**
     * Sends neither token nor company, so this can run before login to fill a company picker.
     */
    suspend fun getCompanies(): List<Company> {
        return withContext(Dispatchers.IO) {
            source.getCompanies()
        }
    }

    suspend fun getUser(): User? {
        return withContext(Dispatchers.IO) {
            userDao.getUser()
        }
    }

    /**
     * Función que realiza la autenticación de usuario.
     * @param identifier Correo o nombre de usuario para realizar login.
     * @param password Contraseña del usuario para realizar login.
     * @return Elemento User si el inicio de sesión fue válido.
     */
    suspend fun login(identifier: String, password: String): User? {
        // Without a selected company the server is never contacted, so setCompany must run before
        // login.
        if (company == null) return null

        val result = withContext(Dispatchers.IO) {
            // The result pairs a token (first) with the user (second).
            source.login(identifier, password, company!!)
        }

        val returnUser = result.second
        // A null token means failure, and null is returned even if a user came back. On success
        // only the token is stored; persisting the user is left to setUser.
        if (result.first != null) {
            setToken(result.first)
        } else {
            return null
        }

        return returnUser
    }

    /**
     * Función para obtener los documentos pendientes de un tipo, junto a los guardados localmente.
     * @param type Tipo de documento a buscar. (Inventario, Recepción, Despacho, Transferencia)
     * @return Lista de documentos encontrados.
     */
    suspend fun getDocuments(type: String): List<DocumentItem> {
        // Both reads run together on IO. For the three local-only types the server part is null,
        // so only local documents are returned.
        val result: Pair<PendientDocuments?, List<DocumentItem>?> = withContext(Dispatchers.IO) {
            Pair(
                // Transfers, entries and exits are not fetched from the server
                if (type != "_transferencia_" && type != "entrada" && type != "salida") source.getPendients(token!!, company!!) else null,
                documentDao.getDocumentsByType(type)
            )
        }

        // parseDocuments recognises only its own type strings, so any other type yields an empty
        // server list.
        val documentList = if (result.first != null) {
            parseDocuments(type, result.first!!)
        } else {
            mutableListOf()
        }

        // Merges local documents into the server list. Example: server docEntry 15 and local
        // docEntry 15, so the local copy is skipped and the server copy (with a fresh UUID) is
        // kept. A local docEntry of 0 marks a device-created document, which is always added.
        if (result.second != null && result.second!!.isNotEmpty()){
            for (localDocument in result.second!!) {
                if (documentList.find { self ->
                        self.docEntry == localDocument.docEntry &&
                                localDocument.docEntry != 0
                    } == null) {
                    documentList.add(localDocument)
                }
            }
        }

        // Returns a read-only copy so callers cannot change the merged list.
        return documentList.toList()
    }

    suspend fun pickDocument(document: DocumentItem) {
        withContext(Dispatchers.IO) {
            // Clears the flag on the previous current document first, so only the picked document
            // remains flagged 1 afterwards.
            val current = documentDao.currentDocument()

            if (current != null) {
                documentDao.updateCurrentDocument(current.id, 0)
            }

            // Server documents get a new random id on every fetch, so they are matched by type and
            // docEntry; device-created documents (docEntry 0) can only be matched by their stored
            // id.
            val itemToCurrent = if (document.docEntry != 0) {
                documentDao.getDocumentByDocEntry(document.type, document.docEntry)
            } else {
                documentDao.getDocumentById(document.type, document.id)
            }

            // An unseen document is stored first and then flagged by its own id; a known one is
            // flagged through the stored row's id, which may differ from document.id.
            if (itemToCurrent == null) {
                //Agrega documento a la BBDD
                documentDao.addDocument(document)
                //Actualiza el documento a 1.
                documentDao.updateCurrentDocument(document.id, 1)
            } else {
                //Actualiza el documento a 1.
                documentDao.updateCurrentDocument(itemToCurrent.id, 1)
            }

            // Re-reads the flagged row so ProductRepository works with the stored copy. The !!
            // relies on the flag update above having hit a row.
            val currentDoc = documentDao.currentDocument()!!
            // For "produccion" documents the product travels only on this in-memory object and is
            // not written back through the DAO.
            if (currentDoc.type == "produccion" && document.product != null){
                currentDoc.product = document.product
            }

            // The server expects "recuento" where the app uses "inventory"; every other type is
            // sent unchanged.
            val docList = mutableListOf(
                RemoteDocumentReference(
                    document.docEntry,
                    if (document.type == "inventory") "recuento" else document.type
                )
            )

            // Uses the same three local-only types as getDocuments, so their picks are not
            // reported to the server.
            if (document.type != "_transferencia_" && document.type != "entrada" && document.type != "salida") {
                selectDocuments(docList.toList())
            }

            // A new ProductRepository is built on every pick and bound to the current document. It
            // needs getConfig to have run (config!!) and an active session (token!!, company!!),
            // and it receives this repository as its last argument.
            productRepository = ProductRepository(
                currentDoc,
                this@WmsLiteRepository.productDao,
                this@WmsLiteRepository.inventoryCountLocationDao,
                this@WmsLiteRepository.sharedState.config!!,
                this@WmsLiteRepository.source,
                this@WmsLiteRepository.repositoryScope,
                this@WmsLiteRepository.token!!,
                this@WmsLiteRepository.company!!,
                this@WmsLiteRepository
            )
        }
    }

    private suspend fun selectDocuments(documents: List<RemoteDocumentReference>) {
        withContext(Dispatchers.IO) {
            // Tells the server which documents were picked, using the session token and company.
            source.selectDocuments(documents, token!!, company!!)
        }
    }

    suspend fun addTransfer(document: DocumentItem) {
        withContext(Dispatchers.IO) {
            // Only inserts the document; it becomes current only when later passed to
            // pickDocument.
            documentDao.addDocument(document)
        }
    }

    suspend fun addInventoryInOut(document: DocumentItem) {
        withContext(Dispatchers.IO) {
            // Same as addTransfer: a plain insert with no current flag and no server call.
            documentDao.addDocument(document)
        }
    }

    /**
     * Función para obtener el documento actualmente elegido por el usuario.
     */
    fun getCurrentDocument(): DocumentItem {
        // Reads the document bound by the last pickDocument call, not the flagged row in the
        // database.
        return productRepository.document
    }

    suspend fun sendInventoryCount(params: DocumentCreationParams): Int {
        // The document is captured before the request, so the cleanup targets the one that was
        // current when the send began.
        val document = productRepository.document
        val response = withContext(Dispatchers.IO) {
            val status = source.updateInventory(params, token!!, company!!)
            // Keep the local document when the server reported an error
            if (!status.contains("ERROR")) {
                documentDao.deleteDocument(document)
                productDao.deleteDocumentProductsByDocumentId(document.id)
            }
            status
        }

        if (response.contains("ERROR")) {
            throw Exception(response)
        } else {
            // Success always returns 0; the server's response text is not parsed here.
            return 0
        }
    }

    @Throws(SendReceptionException::class)
    suspend fun sendReceptionFromPurchaseOrder(params: DocumentCreationParams): Int {
        val document = productRepository.document
        val response = withContext(Dispatchers.IO) {
            val status = source.createMerchandiseEntryPurchase(params, token!!, company!!)
            // A quantity-difference notice counts as finishable.
            val canFinish = status.contains("Hay diferencias en la cantidad recepcionada")
            if (!status.contains("ERROR") || canFinish) {
                documentDao.deleteDocument(document)
                productDao.deleteDocumentProductsByDocumentId(document.id)
            }
            Pair(status, canFinish)
        }

        if (response.first.contains("ERROR")) {
            throw SendReceptionException(response.first, response.second)
        } else {
            return response.first.toInt()
        }
    }

    @Throws(SendReceptionException::class)
    suspend fun sendReceptionFromReservation(params: DocumentCreationParams): Int {
        val document = productRepository.document

        val response = withContext(Dispatchers.IO) {
            val status = source.createMerchandiseEntryReservation(params, token!!, company!!)
            // A quantity-difference notice counts as finishable.
            val canFinish = status.contains("Hay diferencias en la cantidad recepcionada")
            if (!status.contains("ERROR") || canFinish) {
                documentDao.deleteDocument(document)
                productDao.deleteDocumentProductsByDocumentId(document.id)
            }
            Pair(status, canFinish)
        }

        if (response.first.contains("ERROR")) {
            throw SendReceptionException(response.first, response.second)
        } else {
            return response.first.toInt()
        }
    }

    /**
     * Envía un documento de transferencia de stock.
     * @param params Información del documento a enviar.
     * @return DocEntry del documento creado.
     * @throws Exception Si la respuesta contiene un error.
     */
    suspend fun sendStockTransferWithRequest(params: DocumentCreationParams): Int {
        val document = productRepository.document

        val response = withContext(Dispatchers.IO) {
            val status = source.createStockTransferWithRelation(params, token!!, company!!)
            // The local document and its products are deleted only when the response lacks "ERROR"
            if (!status.contains("ERROR")) {
                documentDao.deleteDocument(document)
                productDao.deleteDocumentProductsByDocumentId(document.id)
            }
            status
        }

        if (response.contains("ERROR")) {
            throw Exception(response)
        } else {
            // The success text is parsed as the new DocEntry, so a non-numeric success text
            // surfaces as NumberFormatException.
            return response.toInt()
        }
    }

    /**
     * Matches sendStockTransferWithRequest in cleanup and error handling; only the remote call
     * differs.
     */
    suspend fun sendStockTransfer(params: DocumentCreationParams): Int {
        val document = productRepository.document

        val response = withContext(Dispatchers.IO) {
            val status = source.createStockTransfer(params, token!!, company!!)
            // The local document and its products are deleted only when the response lacks "ERROR"
            if (!status.contains("ERROR")) {
                documentDao.deleteDocument(document)
                productDao.deleteDocumentProductsByDocumentId(document.id)
            }
            status
        }

        if (response.contains("ERROR")) {
            throw Exception(response)
        } else {
            return response.toInt()
        }
    }

    /**
     * Posts an inventory entry; the local document is removed on success, and the parsed number is
     * returned.
     */
    suspend fun sendInventoryIn(params: DocumentCreationParams): Int {
        val document = productRepository.document

        val response = withContext(Dispatchers.IO) {
            val status = source.createMerchandiseEntryInventory(params, token!!, company!!)
            // Keep the local document when the server reported an error
            if (!status.contains("ERROR")) {
                documentDao.deleteDocument(document)
                productDao.deleteDocumentProductsByDocumentId(document.id)
            }
            status
        }

        if (response.contains("ERROR")) {
            throw Exception(response)
        } else {
            return response.toInt()
        }
    }

    /**
     * Posts an inventory exit with the same delete-then-parse handling as sendInventoryIn.
     */
    suspend fun sendInventoryOut(params: DocumentCreationParams): Int {
        val document = productRepository.document
        val response = withContext(Dispatchers.IO) {
            val status = source.createMerchandiseOutInventory(params, token!!, company!!)
            // The local document and its products are deleted only when the response lacks "ERROR"
            if (!status.contains("ERROR")) {
                documentDao.deleteDocument(document)
                productDao.deleteDocumentProductsByDocumentId(document.id)
            }
            status
        }

        if (response.contains("ERROR")) {
            throw Exception(response)
        } else {
            return response.toInt()
        }
    }

    /**
     * Posts a production issue. An "ERROR" response becomes a plain Exception, and otherwise the
     * numeric response is returned.
     */
    suspend fun createProductionIssue(params: DocumentCreationParams): Int {
        val document = productRepository.document
        val response = withContext(Dispatchers.IO) {
            val status = source.createProductionIssue(params, token!!, company!!)
            // The local copy is only removed once the server accepted the document
            if (!status.contains("ERROR")) {
                documentDao.deleteDocument(document)
                productDao.deleteDocumentProductsByDocumentId(document.id)
            }
            status
        }

        if (response.contains("ERROR")) {
            throw Exception(response)
        } else {
            return response.toInt()
        }
    }

    /**
     * Handles production receipts the same way as createProductionIssue.
     */
    suspend fun createProductionReceipt(params: DocumentCreationParams): Int {
        val document = productRepository.document
        val response = withContext(Dispatchers.IO) {
            val status = source.createProductionReceipt(params, token!!, company!!)
            // The local copy is only removed once the server accepted the document
            if (!status.contains("ERROR")) {
                documentDao.deleteDocument(document)
                productDao.deleteDocumentProductsByDocumentId(document.id)
            }
            status
        }

        if (response.contains("ERROR")) {
            throw Exception(response)
        } else {
            return response.toInt()
        }
    }

    /**
     * Returns 0 on success, like sendInventoryCount, without reading a number from the response.
     */
    suspend fun sendPickingFirstRevision(params: DocumentCreationParams): Int {
        val document = productRepository.document
        val response = withContext(Dispatchers.IO) {
            val status = source.updatePickingFirstRevision(params, token!!, company!!)
            // Only a response without "ERROR" clears the local document and its products
            if (!status.contains("ERROR")) {
                documentDao.deleteDocument(document)
                productDao.deleteDocumentProductsByDocumentId(document.id)
            }
            status
        }

        if (response.contains("ERROR")) {
            throw Exception(response)
        } else {
            return 0
        }
    }

    /**
     * Same handling as sendPickingFirstRevision, but uses the other picking update endpoint.
     */
    suspend fun sendPicking(params: DocumentCreationParams): Int {
        val document = productRepository.document
        val response = withContext(Dispatchers.IO) {
            val status = source.updatePicking(params, token!!, company!!)
            // Only a response without "ERROR" clears the local document and its products
            if (!status.contains("ERROR")) {
                documentDao.deleteDocument(document)
                productDao.deleteDocumentProductsByDocumentId(document.id)
            }
            status
        }

        if (response.contains("ERROR")) {
            throw Exception(response)
        } else {
            return 0
        }
    }

    suspend fun getWarehouses(forceGet: Boolean = false): List<Warehouse> {
        // forceGet is only consulted while nothing is cached in memory. Once cached, the same list
        // is returned until logout replaces sharedState.
        if (sharedState.warehouses == null) {
            withContext(Dispatchers.IO) {
                // forceGet skips the local table so the server is always asked.
                var warehouses: List<Warehouse> = if (forceGet) emptyList() else warehouseDao.getWarehouses()
                if (warehouses.isEmpty()) {
                    // A null server result throws here, and nothing is cached then.
                    warehouses = source.getWarehouses(token!!, company!!)!!
                    // Old rows are removed only when forced; otherwise the table was already
                    // empty, so adding cannot duplicate.
                    if (forceGet) warehouseDao.deleteWarehouses()
                    warehouseDao.addWarehouses(warehouses)
                }
                sharedState.warehouses = warehouses
            }
        }

        return sharedState.warehouses!!
    }

    suspend fun getWarehouseLocations(warehouse: String, itemCode: String? = null): List<StockLocation>? {
        // Only whole-warehouse lookups use the cache. Example: ("W1", null) twice makes one remote
        // call, while ("W1", "A1") always goes to the server and is never stored.
        val result = if (sharedState.warehouseLocations.containsKey(warehouse) &&
            itemCode == null
        ) {
            sharedState.warehouseLocations[warehouse]
        } else {
            withContext(Dispatchers.IO) {
                source.getLocationsByWarehouse(warehouse, itemCode, token!!, company!!)
            }
        }

        // A null result is not cached, so the next call for that warehouse asks the server again.
        if (itemCode == null && result != null) {
            sharedState.warehouseLocations.put(warehouse, result)
        }

        return result
    }

    @Throws(IOException::class)
    suspend fun validateLocation(binCode: String): Boolean {
        // Unlike searchItems, this does not switch to Dispatchers.IO, so it runs on the caller's
        // dispatcher, and I/O errors reach the caller.
        return source.validateLocation(binCode, token!!, company!!)
    }

    @Throws(IOException::class)
    suspend fun validateWarehouse(code: String): Boolean {
        // Same pattern as validateLocation, for warehouse codes.
        return source.validateWarehouse(code, token!!, company!!)
    }

    suspend fun searchItems(text: String): List<InventoryItem>? {
        return withContext(Dispatchers.IO) {
            // Returns whatever the source gives; exceptions are not caught here.
            source.searchItems(text, token!!, company!!)
        }
    }

    //Busca el articulo junto a sus ubicaciones en un almacen
    suspend fun searchItemsWithLocations(itemCode: String, warehouse: String): List<InventoryItem>? {
        return withContext(Dispatchers.IO) {
            // Limits the lookup to one item code and one warehouse, passing the session token and
            // company.
            source.searchItemsWithLocations(itemCode, warehouse, token!!, company!!)
        }
    }

    //Obtiene el stock de la auditoria
    suspend fun getStockAudit(): List<AuditItem>? {
        return withContext(Dispatchers.IO) {
            // Uses whatever setSearchItem stored last. This throws if it was never called or
            // after logout. Date range wide enough to cover the whole history.
            source.getStockAudit(sharedState.searchItem!!.itemCode, "2000-01-01", "3000-12-12", token!!, company!!)
        }
    }

    /**
     * Stores the item later read by getStockAudit; it is kept in memory only and is lost on
     * logout.
     */
    fun setSearchItem(item: InventoryItem) {
        sharedState.searchItem = item
    }

    suspend fun logout() {
        withContext(Dispatchers.IO) {
            // Runs all local deletions on IO before the synchronous state reset below.
            val localUser: User? = userDao.getUser()
            // A missing stored user or config is skipped, so preferences are still cleared.
            localUser?.let { userDao.deleteUser(it) }

            // Clears stored documents of every type, including unsent local ones.
            documentDao.deleteDocuments()

            (sharedState.config ?: configDao.getConfig())?.let { configDao.deleteConfig(it) }
        }

        // Clears every key, including isAuth and any written through putInPreferences. Since this
        // uses apply, the write may complete after logout returns.
        preferences.edit { clear() }

        // A fresh SharedState drops the cached config, warehouses, locations, search item and
        // user, so the next getConfig and getWarehouses reload them.
        sharedState = SharedState(
            null,
            null,
            mutableMapOf<String, List<StockLocationRemote>>(),
            mutableMapOf<String, List<StockLocation>>(),
            null,
            null,
            null,
            null,
            null
        )

        // With these nulled, remote calls that use token!! or company!! throw until setCompany and
        // login run again.
        token = null
        company = null
        companyName = null
        fcmToken = null
    }

    /**
     * Builds DocumentItems from the pending lists of one type only, each with a fresh random id,
     * and returns an empty list for unknown types.
     */
    private fun parseDocuments(type: String, pendientDocuments: PendientDocuments): MutableList<DocumentItem> {
        val resultList = mutableListOf<DocumentItem>()
        // Dates come out as day/month/four-digit year, independent of the device locale.
        val df = SimpleDateFormat("dd/MM/yyyy", Locale.ROOT)

        when(type) {
            "recepcion" -> {
                // Purchase orders are exposed as type "recepcion", carrying the supplier name and
                // code from the server.
                pendientDocuments.purchaseOrders.forEach { item ->
                    val doc = DocumentItem(
                        UUID.randomUUID().toString(),
                        item.docEntry,
                        item.docNum,
                        "recepcion",
                        item.cardName,
                        item.cardCode,
                        df.format(item.docDate),
                        "01",
                        "01",
                        0,
                        0,
                        "",
                        "",
                        ""
                    )

                    resultList.add(doc)
                }
            }
            "despacho" -> {
                // Sales orders are exposed as type "despacho".
                pendientDocuments.salesOrders.forEach { item ->
                    val doc = DocumentItem(
                        UUID.randomUUID().toString(),
                        item.docEntry,
                        item.docNum,
                        "despacho",
                        item.cardName,
                        item.cardCode,
                        df.format(item.docDate),
                        "01",
                        "01",
                        0,
                        0,
                        "",
                        "",
                        ""
                    )

                    resultList.add(doc)
                }
            }
            "reservacion" -> {
                // Reservation invoices are exposed as type "reservacion".
                pendientDocuments.reservationInvoices.forEach { item ->
                    val doc = DocumentItem(
                        UUID.randomUUID().toString(),
                        item.docEntry,
                        item.docNum,
                        "reservacion",
                        item.cardName,
                        item.cardCode,
                        df.format(item.docDate),
                        "01",
                        "01",
                        0,
                        0,
                        "",
                        "",
                        ""
                    )

                    resultList.add(doc)
                }
            }
            "transferencia" -> {
                // Transfers take their origin and destination warehouses from the server, and a
                // missing card name or code becomes "".
                pendientDocuments.transferRequests.forEach { item ->
                    val doc = DocumentItem(
                        UUID.randomUUID().toString(),
                        item.docEntry,
                        item.docNum,
                        "transferencia",
                        item.cardName ?: "",
                        item.cardCode ?: "",
                        df.format(item.docDate),
                        item.fromWarehouse,
                        item.toWarehouse,
                        0,
                        0,
                        "",
                        "",
                        ""
                    )

                    resultList.add(doc)
                }
            }
            "inventory" -> {
                // Inventory counts carry their docEntry as text in the card code position and pass
                // one extra trailing argument.
                pendientDocuments.inventoryCounts.forEach { item ->
                    val doc = DocumentItem(
                        UUID.randomUUID().toString(),
                        item.docEntry,
                        item.docNum,
                        "inventory",
                        "",
                        item.docEntry.toString(),
                        df.format(item.docDate),
                        "01",
                        "01",
                        0,
                        0,
                        "",
                        "",
                        "",
                        1
                    )

                    resultList.add(doc)
                }
            }
            "picking_fr" -> {
                // Pickings use absEntry as both docEntry and docNum, put docNum as text in the
                // card code position, and date from pickDate.
                pendientDocuments.pickingsFirstRevision.forEach { item ->
                    val doc = DocumentItem(
                        UUID.randomUUID().toString(),
                        item.absEntry,
                        item.absEntry,
                        "picking_fr",
                        "",
                        item.docNum.toString(),
                        df.format(item.pickDate),
                        "01",
                        "01",
                        0,
                        0,
                        "",
                        "",
                        ""
                    )

                    resultList.add(doc)
                }
            }
            "picking_sr" -> {
                // Second-revision pickings are mapped the same way as first-revision ones, under
                // type "picking_sr".
                pendientDocuments.pickingsSecondRevision.forEach { item ->
                    val doc = DocumentItem(
                        UUID.randomUUID().toString(),
                        item.absEntry,
                        item.absEntry,
                        "picking_sr",
                        "",
                        item.docNum.toString(),
                        df.format(item.pickDate),
                        "01",
                        "01",
                        0,
                        0,
                        "",
                        "",
                        ""
                    )

                    resultList.add(doc)
                }
            }
        }

        return resultList
    }

    /**
     * Any failure, including a missing session, becomes null, so callers cannot tell a missing
     * package from an error.
     */
    suspend fun getPackageInformation(code: String): Packing? = try {
        source.getPackageInformation(code, token!!, company!!)
    } catch (e: Exception) {
        null
    }

    @Throws(IOException::class)
    suspend fun dispatchPackages(packageCodes: List<String>, transportName: String) {
        // Errors are not caught, so a failed dispatch reaches the caller as an exception.
        source.dispatchPackages(packageCodes, transportName, token!!, company!!)
    }

    /**
     * Every exception is caught here and returned as null, so callers receive no reason for a
     * failed search.
     */
    suspend fun searchPallet(query: String): PalletSearchResult? {
        return try {
            source.searchPallet(query, token!!, company!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same catch-all handling as searchPallet, so a failed lookup simply returns null.
     */
    suspend fun getPalletById(palletId: String): WmsPallet? {
        return try {
            source.getPalletById(palletId, token!!, company!!)
        } catch (e: Exception) {
            null
        }
    }

    @Throws(IOException::class)
    suspend fun changePalletStatus(palletId: String, newStatus: String) {
        // Propagates failures, unlike the pallet lookups above.
        source.changePalletStatus(palletId, newStatus, token!!, company!!)
    }

    @Throws(IOException::class)
    suspend fun createPallet(pallet: WmsPallet): WmsPallet {
        // Returns the pallet as the server sent it back, and exceptions propagate.
        return source.createPallet(pallet, token!!, company!!)
    }

    suspend fun searchProducts(query: String, limit: Int = 5): List<ProductSearchItem>? {
        return withContext(Dispatchers.IO) {
            // Any failure, including a missing session, yields no results
            try {
                // With the default limit, at most five matches are requested.
                source.searchProducts(query, limit, token!!, company!!)
            } catch (e: Exception) {
                null
            }
        }
    }

    @Throws(IOException::class)
    suspend fun processPalletOperations(palletId: String, operations: List<PalletOperation>): WmsPallet {
        // Sends the operations as one request and returns the updated pallet; exceptions
        // propagate.
        return source.processPalletOperations(palletId, operations, token!!, company!!)
    }
}
