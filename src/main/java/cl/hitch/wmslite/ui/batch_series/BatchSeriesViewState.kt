package cl.hitch.wmslite.ui.batch_series

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.Product

/**
 * Holds the batch and series screen state. Nullable fields stay null until loaded; loading starts
 * off false here.
 */
data class BatchSeriesViewState(
    val isLoading: Boolean = false,
    val products: List<Product>? = null,
    val document: DocumentItem? = null,
    val error: String? = null,
    val itemCode: String? = null,
    val warehouse: String? = null,
    /**
     * Quantity of the picked product; `0` when no item has been picked yet.
     */
    val productQuantity: Int = 0,
)
