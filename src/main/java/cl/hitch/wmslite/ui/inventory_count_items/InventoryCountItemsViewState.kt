/*
 * Screen state: starts loading, with no items until the list arrives.
 */
package cl.hitch.wmslite.ui.inventory_count_items

import cl.hitch.wmslite.model.Product

data class InventoryCountItemsViewState(val items: List<Product>? = null, val isLoading: Boolean = true)
