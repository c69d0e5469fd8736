/*
 * Immutable screen state; only document must be given, while the other fields start empty, null or
 * Idle until the view model loads a product.
 */
package cl.hitch.wmslite.ui.product_locations

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.utils.SaveState

data class ProductLocationsViewState(
    val product: Product? = null,
    val document: DocumentItem,
    val error: String? = null,
    val locationRows: List<LocationRowInfo> = emptyList(),
    val saveState: SaveState = SaveState.Idle
)
