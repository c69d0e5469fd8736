/*
 * Immutable screen state, replaced by copy on each change; the defaults mean loading, with no data
 * and nothing selected.
 */
package cl.hitch.wmslite.ui.change_cost_center_assignment

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.Product

/**
 * Keys in selected are workProducts row indexes; a key's presence alone marks that row as chosen.
 */
data class ChangeCostCenterAssignmentViewState(
    val isLoading: Boolean = true,
    val document: DocumentItem? = null,
    val products: List<Product>? = null,
    val workProducts: List<Product>? = null,
    val error: String? = null,
    val costCenterSelected: String? = null,
    val selected: Map<Int, Int> = emptyMap()
)
