/*
 * Holds the screen state for the inventory detail view, which its view model replaces as a whole
 * through copy.
 */
package cl.hitch.wmslite.ui.inventory_detail

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.Product
import cl.hitch.wmslite.repository.ActiveScanner

data class InventoryDetailViewState(
    val product: Product? = null,
    val document: DocumentItem,
    val error: String? = null,
    val message: String? = null,
    val activeScanner: ActiveScanner? = null,
)
