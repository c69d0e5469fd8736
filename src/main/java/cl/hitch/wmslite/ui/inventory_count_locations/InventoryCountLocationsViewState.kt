/*
 * The defaults, null locations with loading true, stand for the state before any load.
 */
package cl.hitch.wmslite.ui.inventory_count_locations

import cl.hitch.wmslite.model.InventoryCountLocation

data class InventoryCountLocationsViewState(
    val locations: List<InventoryCountLocation>? = null,
    val isLoading: Boolean = true,
)
