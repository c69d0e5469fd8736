/*
 * Immutable screen state whose defaults describe an initial load: isLoading true, no error, null
 * lists and empty maps.
 */
package cl.hitch.wmslite.ui.location_recommendation

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.model.Recommendation

/**
 * Being a data class, a changed state is made with copy(). Product lists default to null, while
 * the string-keyed maps default to empty.
 */
data class LocationRecommendationSelectionViewState(
    val isLoading: Boolean = true,
    val document: DocumentItem? = null,
    val products: List<Product>? = null,
    val workProducts: List<Product>? = null,
    val error: String? = null,
    val locationType: String? = null,
    val locationSelected: String? = null,
    val reset: Boolean = false,
    val warehouse: String? = null,
    val selected: Map<String, Int> = emptyMap(),
    val quantities: Map<String, Int> = emptyMap(),
    val workProductsRecommendation: Map<String, List<Recommendation>> = emptyMap(),
)
