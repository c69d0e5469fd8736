/*
 * Gathers everything the reader screen shows into one data class, where the defaults describe a
 * blank screen with no loading, products, document or error.
 */
package cl.hitch.wmslite.ui.reader

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.Product

/**
 * The message, quantity and location fields default to an empty string rather than null, so code
 * reading them may see either value.
 */
data class ReaderViewState(
    val isLoading: Boolean = false,
    val isManual: Boolean = false,
    val products: List<Product>? = null,
    val document: DocumentItem? = null,
    val productSelected: Product? = null,
    val idAdded: MutableList<String> = mutableListOf(),
    val error: String? = null,
    val showQuantity: Boolean = false,
    val message: String? = "",
    val quantity: String? = "",
    val copyCode: Boolean = false,
    val location: String? = "",
    val locationWarehouse: String? = "",
    val accumulatedReads: Map<String, Int> = emptyMap()
)
