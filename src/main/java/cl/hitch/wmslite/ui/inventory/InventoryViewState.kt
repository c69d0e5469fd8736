/*
 * Immutable inventory view state that starts loading, with empty products, locations and
 * completion states.
 */
package cl.hitch.wmslite.ui.inventory

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.InventoryCountLocation
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.ActiveScanner
import cl.hitch.wmslite.repository.ProductCompletionState

/**
 * document, canAssignLocations and canAssignPallets have no defaults, so callers must supply them;
 * the summary query and filter are separate fields and can differ from searchQuery and
 * activeFilter.
 */
data class InventoryViewState(
    val isLoading: Boolean = true,
    val products: List<Product> = emptyList(),
    val selectedProduct: Product? = null,
    val inventoryLocations: List<InventoryCountLocation> = emptyList(),
    val document: DocumentItem,
    val completionStates: Map<String, ProductCompletionState> = emptyMap(),
    val error: String? = null,
    val activeScanner: ActiveScanner? = null,
    val canAssignLocations: Boolean,
    val canAssignPallets: Boolean,
    val searchQuery: String = "",
    val activeFilter: ProductFilter = ProductFilter.All,
    val searchQuerySummary: String = "",
    val activeFilterSummary: ProductFilter = ProductFilter.All,
)
