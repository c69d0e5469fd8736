/*
 * Immutable snapshot of the cost-center screen, whose defaults describe the loading state before
 * any data arrives.
 */
package cl.hitch.wmslite.ui.change_cost_center

import cl.hitch.wmslite.model.CostCenter
import cl.hitch.wmslite.model.DocumentItem

data class ChangeCostCenterViewState(
    val isLoading: Boolean = true,
    val document: DocumentItem? = null,
    val error: String? = null,
    val costCenters: List<CostCenter>? = null,
    val costCenterSelected: String? = null
)
