/*
 * Immutable screen state in which isLoading starts true until the view model's first load copies
 * it to false.
 */
package cl.hitch.wmslite.ui.change_warehouse

import cl.hitch.wmslite.model.DocumentItem

data class ChangeWarehouseViewState(
    val isLoading: Boolean = true,
    val document: DocumentItem? = null,
    val error: String? = null,
    val warehouses: List<String>? = null,
    val warehouseSelected: String? = null,
)
