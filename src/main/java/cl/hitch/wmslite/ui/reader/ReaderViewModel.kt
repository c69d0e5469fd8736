/*
 * Holds the state of a code-reading screen for one warehouse document and turns each scanned code
 * into changes to the read stock of the document's product lines, which it then writes back
 * through the repository. On creation it loads the current document and its products, filtered or
 * reset according to the document type, into one Compose state value. Every method reads that
 * value through uiState and replaces it through setUiState with a copy. readProduct matches a code
 * against the lines or looks it up through getProductInSap, and updateProductQuantity applies a
 * typed quantity to the selected line. Both route their edits through changeProduct, which also
 * records the ids of new lines in idAdded. saveChanges then inserts those new lines and updates
 * the others, with extra destination handling for transfers.
 */
package cl.hitch.wmslite.ui.reader

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.WmsLiteRepository
import cl.hitch.wmslite.utils.findProductInList
import cl.hitch.wmslite.utils.findProductIndex
import cl.hitch.wmslite.utils.findProductIndexes
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.UUID

/**
 * Keeps one ReaderViewState for the reading screen; the repository is passed in through
 * provideFactory below.
 */
class ReaderViewModel(
    application: Application,
    private val repository: WmsLiteRepository
): AndroidViewModel(application) {

    /**
     * Backing Compose state. uiState re-reads it on every access, so a value read before a
     * setUiState call is stale afterwards; that is why methods rebuild from uiState after calling
     * changeProduct or setProductSelected.
     */
    private val uiStateHolder = mutableStateOf(
        ReaderViewState()
    )
    val uiState: ReaderViewState get() = uiStateHolder.value

    /**
     * Runs once per ViewModel in viewModelScope, so until the document has loaded, the screen sees
     * the default ReaderViewState.
     */
    init {
        viewModelScope.launch {
            val document = repository.getCurrentDocument()
            var products: List<Product>? = emptyList()
            // location and locationId stay empty strings unless the document is a picking.
            var location: String? = ""
            var locationId: String? = ""

            // For a full inventory (inventoryType 0) only the first line seen for each item code
            // is kept; e.g. three lines for code A with stockRead 5, 2 and 0 become one A line
            // with stockRead 0.
            if (document.type == "inventory" && document.inventoryType == 0) {
                // One entry per item code, with the read stock reset
                val product = mutableMapOf<String, Product>()
                // getProducts must return a list here, because the !! throws inside the coroutine
                // otherwise.
                repository.getProducts()!!.forEach {
                    if (!product.containsKey(it.itemCode)) {
                        product[it.itemCode] = it.copy(stockRead = 0)
                    }
                }
                products = product.values.toList()
                setUiState(
                    uiState.copy(
                        products = products,
                        document = document
                    )
                )
            } else {
                // A recuento document starts with no lines, so every product in it comes from
                // reading codes.
                if (document.type != "recuento") {
                    products = repository.getProducts()

                    if (!products.isNullOrEmpty()) {
                        // Transfers show only origin lines: lines with locationType FROM or with
                        // no location type pass, and TO lines are dropped.
                        if (document.type == "transferencia" || document.type == "_transferencia_") {
                            products = products.filter {
                                if (!it.locationType.isNullOrEmpty()) {
                                    it.locationType == "FROM"
                                }
                                else {
                                    true
                                }
                            }
                        }
                    }

                    setUiState(
                        uiState.copy(
                            products = products ?: emptyList(),
                            document = document
                        )
                    )
                }
                else {
                    setUiState(
                        uiState.copy(
                            products = emptyList(),
                            document = document
                        )
                    )
                }
            }

            // For picking, the temporary destination location is read and its id is the text
            // before the first dash, e.g. "A01-3" gives "A01"; a null location throws at the !!.
            if (document.type == "picking") {
                location = repository.getTempLocationTo()
                locationId = location!!.split("-").first()
            }

            // Rewrites products and document together with the location fields, so the earlier
            // writes in this block hold only until this one.
            setUiState(
                uiState.copy(
                    products = products ?: emptyList(),
                    document = document,
                    location =  location,
                    locationId =  locationId
                )
            )
        }
    }

    /**
     * The only place the state is replaced. Callers pass a copy built from the current uiState, so
     * the fields they don't touch are kept.
     */
    private fun setUiState(uiState: ReaderViewState) {
        uiStateHolder.value = uiState
    }

    /**
     * Clears the previous save message, waits half a second and then persists the in-memory lines.
     * onCompletion gets true after any save with lines present, even an incomplete picking, and
     * false when there are no lines or an exception is thrown.
     */
    suspend fun saveChanges(
        onCompletion: (value: Boolean) -> Unit
    ) {
        try {
            setUiState(
                uiState.copy(
                    saveMessage = null
                )
            )
            delay(500L)
            if (!uiState.products.isNullOrEmpty()) {
                // recuento and inventory documents don't write lines one by one; their whole list
                // is stored in the else branch as the last count read.
                if (uiState.document!!.type != "recuento" && uiState.document!!.type != "inventory") {

                    for (product in uiState.products!!.iterator()) {
                        // Lines whose id is in idAdded were created on this screen and are
                        // inserted, and all others are updated. Removing the id from the list held
                        // in state means a second save updates the line instead of inserting it
                        // again.
                        if (uiState.idAdded.contains(product.id)) {
                            uiState.idAdded.remove(product.id)

                            if (uiState.document!!.type == "_transferencia_" || uiState.document!!.type == "transferencia") {
                                // The warehouses are set on the in-memory line before it is
                                // inserted, so the TO copy made below carries them too.
                                product.warehouseOrigin = uiState.document!!.initialWarehouse
                                product.warehouseDestination = uiState.document!!.targetWarehouse
                            }

                            repository.addProduct(product)

                            // Transfers also store the destination side of the movement
                            if (uiState.document!!.type == "_transferencia_" || uiState.document!!.type == "transferencia") {
                                // The destination line is inserted as a copy of this one, so the
                                // in-memory line keeps its own type and id.
                                repository.addProduct(
                                    product.copy(
                                        locationType = "TO",
                                        id = UUID.randomUUID().toString()
                                    )
                                )
                            }
                        }
                        else {
                            repository.updateProduct(product)

                            if (uiState.document!!.type == "_transferencia_" || uiState.document!!.type == "transferencia") {
                                // For transfers, the matching destination line is updated as well.
                                repository.updateSameProductDestination(product)
                            }
                        }
                    }

                    // isPickingCompleted is false for every non-picking type, so those types
                    // always reach the else branch.
                    if (isPickingCompleted()) {
                        setUiState(
                            uiState.copy(
                                saveMessage = "Haz completado el picking!"
                            )
                        )
                    }
                    else {
                        // An incomplete picking calls getProducts(true) and sets no save message.
                        if (uiState.document!!.type == "picking") {
                            repository.getProducts(true)
                        }
                        else {
                            setUiState(
                                uiState.copy(
                                    saveMessage = "Stock actualizado!"
                                )
                            )
                        }
                    }
                }
                else {
                    // Passes a snapshot copy of the current list, not the list held in state.
                    repository.setInventoryCountLastRead(uiState.products!!.toList())
                }
                onCompletion(true)
            }
            else {
                setUiState(
                    uiState.copy(
                        saveMessage = "Debes leer un producto"
                    )
                )
                onCompletion(false)
            }
        }
        catch (ex: Exception) {
            // Any failure, including a null document, reports false without setting a message.
            onCompletion(false)
        }
    }

    /**
     * True only for picking documents in which each line's read stock equals its document stock;
     * an empty list counts as complete because all() is true on empty input.
     */
    fun isPickingCompleted(): Boolean {
        if (uiState.document!!.type == "picking") {
            return uiState.products!!.all { it.stockRead == it.stockDocument }
        }
        return false
    }

    /**
     * readProduct passes the scanned code as sku and an empty gtin.
     */
    @Throws(IOException::class)
    suspend fun getProductInSap(sku: String?, gtin: String?): Product? {
        return repository.getItem(sku, gtin)
    }

    /**
     * An index of -1 appends product as a new line and records its id in idAdded, so that
     * saveChanges inserts it; any other index replaces that line. Both lists are copied before
     * editing, so the new state holds fresh lists.
     */
    fun changeProduct(
        index: Int,
        product: Product
    ) {
        val result = uiState.products!!.toMutableList()
        val idAdded = uiState.idAdded.toMutableList()

        if (index == -1) {
            result.add(product)
            idAdded.add(product.id)
        } else {
            result[index] = product
        }

        // Every line sharing the document line gets the summed read stock
        if (product.lineNum != -1) {
            val count: Int =
                if (uiState.document!!.type == "picking") {
                    result.sumOf { if (it.lineNum == product.lineNum && it.pickEntry == product.pickEntry && it.location == product.location) it.stockRead else 0 }
                } else {
                    result.sumOf { if (it.lineNum == product.lineNum) it.stockRead else 0 }
                }

            for (i in result.indices) {

                if (uiState.document!!.type == "picking") {
                    if (result[i].lineNum == product.lineNum && result[i].pickEntry == product.pickEntry && result[i].location == product.location) {
                        // This assigns to the Product objects themselves, which the previous list
                        // also holds, since toMutableList copies only the references.
                        result[i].stockRead = count
                    }
                } else {
                    if (result[i].lineNum == product.lineNum) {
                        result[i].stockRead = count
                    }
                }
            }
        }

        setUiState(
            uiState.copy(
                products = result.toList(),
                idAdded = idAdded
            )
        )
    }

    fun setProductSelected(value: Product?) {
        setUiState(
            uiState.copy(
                productSelected = value
            )
        )
    }

    fun setQuantity(value: String) {
        setUiState(
            uiState.copy(
                quantity = value
            )
        )
    }

    fun setMessage(value: String) {
        setUiState(
            uiState.copy(
                message = value
            )
        )
    }

    /**
     * Only stores the flag; nothing in this class reads it.
     */
    fun toggleManualRead(value: Boolean) {
        setUiState(
            uiState.copy(
                manualRead = value
            )
        )
    }

    /**
     * Replaces all state, including the document and products, with defaults. init does not run
     * again, so the lines stay empty for the rest of this ViewModel's life.
     */
    fun resetState() {
        setUiState(ReaderViewState())
    }

    /**
     * Handles one scanned code. A matching line gets its read stock raised by one, an unknown code
     * may be fetched through getProductInSap and appended, and otherwise a rejection message is
     * set. The quantity, message and showQuantity are written together at the end in every case,
     * failures included.
     */
    suspend fun readProduct(code: String) {
        var quantityDefault = ""
        var message = uiState.message
        var showQuantity = uiState.showQuantity
        // Cleared once the read is rejected
        var isValid = true

        try {
            val products = uiState.products ?: emptyList()
            // The third argument is false only for inventory and _transferencia_, the fourth is
            // true only for picking, and the current location is passed too; -1 means no line
            // matched.
            val idx = findProductInList(
                code,
                products,
                !( uiState.document!!.type == "inventory" || uiState.document!!.type == "_transferencia_" ),
                uiState.document!!.type == "picking",
                uiState.location
            )

            if (idx != -1) {
                message = "${uiState.products!![idx].itemCode} - ${uiState.products!![idx].sku}"
                // Holds the group's read stock plus the unit this scan adds; e.g. a picking group
                // with stockRead 2 and 1 gives 4, which exceeds a stockDocument of 3 and rejects
                // the read.
                var sumStockRead = 0
                if (uiState.document!!.type == "picking") {
                    uiState.products!!.filter { it.lineNum == uiState.products!![idx].lineNum && it.pickEntry == uiState.products!![idx].pickEntry && it.location == uiState.products!![idx].location }.forEach { sumStockRead += it.stockRead }
                } else {
                    uiState.products!!.filter { it.lineNum == uiState.products!![idx].lineNum }.forEach { sumStockRead += it.stockRead }
                }
                // The new stockRead is this line's own read stock plus one, not the group sum.
                quantityDefault = (uiState.products!![idx].stockRead + 1).toString()
                sumStockRead += 1

                setProductSelected(
                    uiState.products!![idx]
                )

                // The cap applies only to types outside this list, such as picking, and only to
                // lines whose isAdditional is 0. Its limit is the stockDocument of the matched
                // line.
                if (!(uiState.document!!.type == "entrada" ||
                        uiState.document!!.type == "salida" ||
                        uiState.document!!.type == "_transferencia_" ||
                        uiState.document!!.type == "recuento" ||
                        uiState.document!!.type == "inventory" ||
                        uiState.document!!.type == "recepcion") &&
                    sumStockRead > uiState.products!![idx].stockDocument &&
                    uiState.products!![idx].isAdditional == 0
                ) {
                    setProductSelected(null)
                    message = "Ya se ha registrado el maximo del producto!"
                    quantityDefault = "1"
                    isValid = false
                    showQuantity = false
                }
                else {
                    showQuantity = true
                }

                if (isValid) {
                    changeProduct(
                        idx,
                        uiState.products!![idx].copy(
                            stockRead = quantityDefault.toInt()
                        )
                    )
                }
            }
            else {
                var product: Product? = null

                // Unknown codes are looked up only for these types, for inventories whose
                // inventoryType isn't 0 and for produccion. Every other type, including picking,
                // recepcion and full inventory, rejects them.
                if (uiState.document!!.type == "entrada" ||
                    uiState.document!!.type == "salida" ||
                    uiState.document!!.type == "_transferencia_" ||
                    uiState.document!!.type == "recuento" ||
                    (uiState.document!!.type == "inventory" && uiState.document!!.inventoryType != 0)
                ) {
                    product = getProductInSap(code, "")
                }
                else if (uiState.document!!.type == "produccion") {
                    product = getProductInSap(code, "")
                }
                else {
                    setProductSelected(null)
                    quantityDefault = "1"
                    message = "El producto no existe en el documento!"
                    isValid = false
                    showQuantity = false
                }

                // For picking, the product is always null here. When no unfinished line at the
                // current location matches the code, the location message replaces the generic
                // one.
                if (product == null && uiState.document!!.type.contains("picking") && isLocationIncorrect(code)) {
                    setProductSelected(null)
                    quantityDefault = "1"
                    message = "El producto existe en el documento pero la ubicacion no corresponde!"
                    isValid = false
                    showQuantity = false
                }

                // Only a type that did a lookup can still be valid here; a null result for a
                // non-empty code rejects the read with quantity 0.
                if (product == null && code.isNotEmpty() && isValid) {
                    message = "El producto no existe en SAP"
                    quantityDefault = "0"
                    setProductSelected(null)
                    showQuantity = false
                    isValid = false
                }

                // The new line gets a fresh id, one unit read, and cleared location, warehouse and
                // document links. lineNum -1 keeps changeProduct from summing it with document
                // lines. locationType is FROM for any type containing transferencia and TO
                // otherwise, and only produccion marks the line additional.
                if (isValid) {
                    // Product read from SAP is added as a new line outside the document
                    val newProduct = product!!.copy(
                        id = UUID.randomUUID().toString(),
                        stockRead = 1,
                        location = null,
                        pickEntry = 0,
                        locationType = if (uiState.document!!.type.contains("transferencia")) "FROM" else "TO",
                        warehouseOrigin = null,
                        warehouseDestination = null,
                        docEntry = 0,
                        lineNum = -1,
                        baseLine = 0,
                        isAdditional = if (uiState.document!!.type == "produccion") 1 else 0
                    )
                    setProductSelected(newProduct)
                    message = "${newProduct.itemCode} - ${newProduct.sku}"
                    // Appends the line and registers its id for insertion by saveChanges.
                    changeProduct(-1, newProduct)
                    showQuantity = true
                    quantityDefault = "1"
                }
            }
        } catch (ex: Exception) {
            // Errors from the lookup or a missing document end up here; the exception text goes
            // into the message and the quantity field resets to 1.
            setProductSelected(null)
            quantityDefault = "1"
            showQuantity = false
            message = "Ha fallado la lectura del codigo. Error: \"${ex.message}\""
        }

        // Built from the state left by any setProductSelected and changeProduct calls above, so
        // their changes are kept.
        setUiState(
            uiState.copy(
                quantity = quantityDefault,
                message = message,
                showQuantity = showQuantity,
            )
        )
    }

    /**
     * True when no line matches the code (by item code ignoring case, or by its barcode list),
     * still has stock left to read and sits at the current location. A matching line at another
     * location still gives true.
     */
    fun isLocationIncorrect(code: String): Boolean {
        return uiState.products!!.none {
            (it.itemCode.uppercase() == code.uppercase() || containsBarcode(it, code)) &&
            it.stockRead != it.stockDocument &&
            it.location == uiState.location
        }
    }

    /**
     * barcodes holds a JSON array of strings, parsed with Gson on each call and matched exactly,
     * so case matters; null or empty text gives false without parsing.
     */
    fun containsBarcode(product: Product, code: String): Boolean {
        return if (product.barcodes.isNullOrEmpty()) {
            false
        }
        else {
            val listType = object : TypeToken<List<String?>?>() {}.type
            val arrayList: List<String> = Gson().fromJson(product.barcodes ?: "[]", listType)
            arrayList.contains(code)
        }
    }

    /**
     * Applies the typed quantity to the selected product: isAdd adds it to the read stock, and
     * otherwise it replaces the read stock. An empty quantity counts as 1, and a non-numeric one
     * lands in the catch, which resets the field to 1.
     */
    fun updateProductQuantity(
        isAdd: Boolean = true
    ) {
        var quantity = uiState.quantity
        var showQuantity = uiState.showQuantity
        var message = uiState.message

        if (uiState.quantity == null || uiState.quantity!!.isEmpty()) {
            quantity = "1"
        }

        try {
            if (uiState.productSelected != null) {
                val currentProducts = uiState.products!!
                // For picking, the quantity is spread over every line findProductIndexes returns
                // for the selection, in that order; other types use the single line with the
                // selected id.
                val idxs: List<Int> = if (uiState.document!!.type == "picking") {
                    findProductIndexes(uiState.productSelected!!, currentProducts)
                }
                else {
                    listOf(findProductIndex(uiState.productSelected!!.id, uiState.products!!))
                }
                val products = idxs.map { currentProducts[it] }

                // When setting rather than adding, the read stock is taken as 0, so the limit
                // becomes the whole document stock.
                val stockRead = if (isAdd) { products.sumOf { it.stockRead } } else { 0 }
                val stockDocument = products.sumOf { it.stockDocument }
                var qty = quantity!!.toInt()
                var isValid = true
                for (i in idxs) {
                    // Stops once the whole quantity has been handed out.
                    if (qty <= 0) {
                        break
                    }

                    val p: Product = currentProducts[i]

                    // Only types outside this list with non-additional lines are limited. A
                    // quantity above the group's remaining stock rejects the update; otherwise
                    // each line takes at most what it still lacks (when adding) or its document
                    // stock (when setting). E.g. adding 5 to lines lacking 2 and 4 gives 2 to the
                    // first and 3 to the second.
                    val max = if (uiState.document!!.type == "entrada" ||
                        uiState.document!!.type == "salida" ||
                        uiState.document!!.type == "_transferencia_" ||
                        uiState.document!!.type == "recuento" ||
                        uiState.document!!.type == "inventory" ||
                        uiState.document!!.type == "recepcion" ||
                        p.isAdditional != 0
                    ) {
                        Int.MAX_VALUE
                    } else {
                        if (qty > stockDocument - stockRead) {
                            setProductSelected(null)
                            message = "Ya se ha registrado el maximo del producto!"
                            quantity = "1"
                            showQuantity = false
                            isValid = false
                        }
                        if (isAdd) {
                            p.stockDocument - p.stockRead
                        } else {
                            p.stockDocument
                        }
                    }

                    if (isValid) {
                        val count = minOf(qty, max)

                        val product =
                            if (isAdd) uiState.products!![i].copy(
                                stockRead = uiState.products!![i].stockRead + count
                            )
                            else uiState.products!![i].copy(
                                stockRead = count
                            )

                        // Goes through changeProduct so the read stock of the line group is
                        // re-summed as well.
                        changeProduct(i, product)
                        qty -= count
                    }
                }
            }
        } catch (ex: Exception) {
            // Any failure, such as a non-numeric quantity, resets only the quantity field.
            quantity = "1"
        }

        setUiState(
            uiState.copy(
                quantity = quantity,
                message = message,
                showQuantity = showQuantity,
            )
        )
    }

    companion object {
        /**
         * Returns a factory that builds ReaderViewModel with the given application and repository;
         * asking it for any other ViewModel class throws IllegalArgumentException.
         */
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
        ): ViewModelProvider.AndroidViewModelFactory {
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel?> create(
                    modelClass: Class<T>
                ): T {
                    if (modelClass.isAssignableFrom(ReaderViewModel::class.java)) {
                        @Suppress("UNCHECKED_CAST")
                        return ReaderViewModel(application, repository) as T
                    }

                    throw IllegalArgumentException("Cannot create Instance for ReaderViewModel class")
                }
            }
        }
    }
}
