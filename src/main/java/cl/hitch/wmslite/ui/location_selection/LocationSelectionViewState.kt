/*
 * Holds an immutable snapshot of the location-selection screen's state. It starts as loading, with
 * no document, products or error, and no location chosen.
 */
package cl.hitch.wmslite.ui.location_selection

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.Product

/**
 * The two Int-to-Int maps default to empty rather than null, so readers can look up keys without a
 * null check.
 */
data class LocationSelectionViewState(
    val isLoading: Boolean = true,
    val document: DocumentItem? = null,
    val products: List<Product>? = null,
    val workProducts: List<Product>? = null,
    val error: String? = null,
    val locationType: String? = null,
    val locationSelected: String? = null,
    val reset: Boolean = false,
    val warehouse: String? = null,
    val selected: Map<Int, Int> = emptyMap(),
    val quantities: Map<Int, Int> = emptyMap()
)
