/*
 * Immutable screen state for reading a count location, starting as loading with no document,
 * locations or selection.
 */
package cl.hitch.wmslite.ui.inventory_count_read_location

import cl.hitch.wmslite.model.DocumentItem

data class InventoryCountReadLocationViewState(
    val isLoading: Boolean = true,
    val document: DocumentItem? = null,
    val error: String? = null,
    val locations: List<String>? = null,
    val locationSelected: String? = null,
    val isManual: Boolean = false,
    val message: String? = null
)
