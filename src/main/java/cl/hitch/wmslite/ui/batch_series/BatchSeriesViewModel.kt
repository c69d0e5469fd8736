/*
 * Builds and edits the batch or serial entries for one item code, and tracks how much of the
 * item's read stock is still unassigned. getBatchSeries loads the item's rows from the repository
 * and subtracts what they already hold. It then merges any temporary entries, clears them and
 * publishes the result in uiState. addBatchSerie and removeBatchSerie edit that list and move
 * productQuantity down or up, and saveChanges writes the list only once productQuantity is zero.
 * The edit methods assert uiState.products is non-null, so they rely on getBatchSeries having
 * filled it.
 */
package cl.hitch.wmslite.ui.batch_series

import android.app.Application

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.WmsLiteRepository

import java.util.UUID

import kotlinx.coroutines.launch

class BatchSeriesViewModel(
    application: Application,
    private val repository: WmsLiteRepository,
    private val itemCode: String
) : AndroidViewModel(application) {
    /**
     * Each change replaces the whole state with a copy, so Compose observers see a new value and
     * recompose.
     */
    var uiState by mutableStateOf(BatchSeriesViewState())
        private set

    /**
     * Remaining stock is the first row's stockRead minus what every kept row already holds, then
     * adjusted by each temporary entry that is merged in.
     */
    suspend fun getBatchSeries() {
        var definedStock = 0
        var products = repository.getProducts()!!.filter {
            it.itemCode == itemCode && it.stockRead != 0
        }.toMutableList()

        val currentDocument = repository.getCurrentDocument()
        // The start value comes from the first row before the transfer filter; with stockRead 10
        // and two rows holding 3 and 4, the remainder is 3.
        definedStock = products.firstOrNull()?.stockRead ?: 0

        // For either transfer type, only source rows are kept, meaning locationType is empty or
        // "FROM".
        if (products.size > 0 && (currentDocument.type == "transferencia" || currentDocument.type == "_transferencia_")) {
            products = products.filter {
                it.locationType.isNullOrEmpty() || it.locationType == "FROM"
            }.toMutableList()
        }

        products.forEach {
            // Rows without a location, empty or "-", count their batchSerieQuantity; rows with a
            // location count locationQuantity.
            if (it.location.isNullOrEmpty() || it.location == "-") {
                definedStock -= it.batchSerieQuantity
            } else {
                definedStock -= it.locationQuantity
            }
        }

        val batchSeriesTemp = repository.getBatchSeriesTemp()

        if (!batchSeriesTemp.isNullOrEmpty()) {
            batchSeriesTemp.forEach {
                // Entry with the same number, or else the first one still without a number
                val resultProduct = products.firstOrNull { product ->
                    product.batchSerieNumber == it.number || product.batchSerieNumber.isNullOrEmpty()
                }
                val resultProductIndex: Int = if (resultProduct != null)
                    findProductIndex(resultProduct.id, products)
                else
                    -1

                // With no matching row and no blank row, the new entry copies the first row of the
                // previously published state and gets a fresh id.
                val productFound = if (resultProduct != null)
                    resultProduct.copy(
                        batchSerieNumber = it.number,
                        expiration = it.expiration,
                        batchSerieQuantity = it.quantity
                    )
                else
                    uiState.products!![0].copy(
                        id = UUID.randomUUID().toString(),
                        batchSerieNumber = it.number,
                        expiration = it.expiration,
                        batchSerieQuantity = it.quantity,
                        lineNum = uiState.products!![0].lineNum
                    )

                // When the row already carried this number, its old amount is given back before
                // the new one is taken, so it is replaced rather than counted twice: holding 4,
                // with a temporary entry of 6, the remainder changes by +4 then -6.
                if (resultProduct != null && resultProduct.batchSerieNumber == it.number) {
                    definedStock += if (resultProduct.location.isNullOrEmpty() || resultProduct.location == "-") resultProduct.batchSerieQuantity else resultProduct.locationQuantity
                }
                definedStock -= it.quantity

                products = products.toMutableList()
                if (resultProductIndex != -1) {
                    products[resultProductIndex] = productFound
                } else {
                    products.add(productFound)
                }
            }
        }

        // Clearing the temporary entries keeps a later load from applying them again.
        repository.setBatchSeriesTemp(null)

        // The warehouse comes from the document's initialWarehouse for any type containing
        // "transferencia", otherwise from the first row's warehouseDestination.
        uiState = uiState.copy(
            products = products,
            documentItem = currentDocument,
            itemCode = products.firstOrNull()?.itemCode ?: itemCode,
            warehouse = if (currentDocument.type.contains("transferencia")) {
                currentDocument.initialWarehouse
            } else {
                products.firstOrNull()?.warehouseDestination
            },
            productQuantity = definedStock
        )
    }

    /**
     * The message is cleared first so an earlier message does not stay visible. A nonzero
     * remainder blocks the write, whether stock is left over or over-assigned.
     */
    suspend fun saveChanges() {
        uiState = uiState.copy(message = null)

        if (uiState.productQuantity != 0) {
            uiState = uiState.copy(message = "La cantidad de lotes/series debe ser igual al stock ingresado del articulo")
            return
        }

        // The write completes before the success message is set; a failure reaches the caller.
        repository.assignProductBatchSeries(uiState.products!!)

        uiState = uiState.copy(message = "Datos actualizados!")
    }

    /**
     * Checks run in order, and the first failure sets a message and returns without changing the
     * list. They cover an empty number or zero quantity, a quantity above the remainder, and a
     * missing expiration when batches are managed.
     */
    fun addBatchSerie(number: String, quantity: Int, expiration: String?) {
        uiState = uiState.copy(message = null)

        if (number.isEmpty() || quantity == 0) {
            uiState = uiState.copy(message = "Debes ingresar numero y cantidad")
            return
        }

        if (quantity > uiState.productQuantity) {
            uiState = uiState.copy(message = "La cantidad ingresada no puede ser mayor a la necesitada por el articulo")
            return
        }

        if (expiration.isNullOrEmpty() && uiState.products!![0].manageBatch == 1) {
            uiState = uiState.copy(message = "Debes ingresar la fecha de expiracion del lote")
            return
        }

        // Entry with the same number, or else the first one still without a number
        val resultProduct = uiState.products!!.firstOrNull {
            it.batchSerieNumber == number || it.batchSerieNumber.isNullOrEmpty()
        }

        val resultProductIndex: Int = if (resultProduct != null)
            findProductIndex(resultProduct.id, uiState.products!!)
        else
            -1

        // Expiration date parts are reversed and joined with "-"
        val productFound = if (resultProduct != null)
            // A row that already has this number gains the quantity (3 plus 2 gives 5), while a
            // blank row takes it as is. In both cases the location is cleared, and an entry read
            // as "a/b/c" is stored as "c-b-a".
            resultProduct.copy(
                location = null,
                locationQuantity = 0,
                batchSerieNumber = number,
                batchSerieQuantity = if (!resultProduct.batchSerieNumber.isNullOrEmpty()) resultProduct.batchSerieQuantity + quantity else quantity,
                expiration = if (uiState.products!![0].manageBatch == 1)
                    expiration!!.split("/").reversed().joinToString("-")
                else
                    null
            )
        else
            uiState.products!![0].copy(
                id = UUID.randomUUID().toString(),
                location = null,
                locationQuantity = 0,
                batchSerieNumber = number,
                batchSerieQuantity = quantity,
                lineNum = uiState.products!![0].lineNum,
                expiration = if (uiState.products!![0].manageBatch == 1)
                    expiration!!.split("/").reversed().joinToString("-")
                else
                    null
            )

        // A row found by id is replaced in place; otherwise the new entry is appended at the end.
        var products = uiState.products!!.toMutableList()

        if (resultProductIndex != -1) {
            products[resultProductIndex] = productFound
        } else {
            products.add(productFound)
        }

        uiState = uiState.copy(
            products = products.toList(),
            productQuantity = uiState.productQuantity - quantity
        )
    }

    /**
     * Only this product's row is removed, and its quantity is returned to the remaining amount.
     */
    fun removeBatchSerie(product: Product) {
        // If this was the last row, a blank copy of it is kept so later calls that read
        // products[0] still find a row.
        val products =
            uiState.products!!.filter { it.id != product.id }.toMutableList()

        if (products.size == 0) {
            products.add(
                product.copy(
                    location = null,
                    locationQuantity = 0,
                    batchSerieNumber = null,
                    expiration = null,
                    batchSerieQuantity = 0
                )
            )
        }

        uiState = uiState.copy(
            products = products.toList(),
            productQuantity = uiState.productQuantity + product.batchSerieQuantity
        )
    }

    /**
     * Restores a fresh default state, dropping the products, the remainder and any message.
     */
    fun resetState() {
        uiState = BatchSeriesViewState()
    }

    /**
     * Scans in order and returns the first index whose id matches, or -1 when none does.
     */
    private fun findProductIndex(id: String, array: List<Product>): Int {
        val size = array.size
        for (i in 0 until size) {
            val product = array[i]
            if (product.id == id) return i
        }
        return -1
    }

    companion object {
        /**
         * The factory hands the repository and item code to each new view model; requests for any
         * other class throw IllegalArgumentException.
         */
        fun provideFactory(
            application: Application,
            repository: WmsLiteRepository,
            itemCode: String
        ): ViewModelProvider.AndroidViewModelFactory = object : ViewModelProvider.AndroidViewModelFactory(application) {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (!modelClass.isAssignableFrom(BatchSeriesViewModel::class.java)) {
                    throw IllegalArgumentException("Cannot create Instance for BatchSeriesViewModel class")
                }

                @Suppress("UNCHECKED_CAST")
                return BatchSeriesViewModel(application, repository, itemCode) as T
            }
        }
    }
}
