/*
 * Snapshot of the warehouse assignment screen; null fields mean not loaded yet, and only the keys
 * of selected are read.
 */
package cl.hitch.wmslite.ui.change_warehouse_assignment

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.Product

data class ChangeWarehouseAssignmentViewState(
    val isLoading: Boolean = true,
    val document: DocumentItem? = null,
    val products: List<Product>? = null,
    val workProducts: List<Product>? = null,
    val error: String? = null,
    val warehouseSelected: String? = null,
    val selected: Map<Int, Int> = emptyMap()
)
