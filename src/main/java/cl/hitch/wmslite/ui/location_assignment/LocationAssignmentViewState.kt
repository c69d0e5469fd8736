/*
 * Screen state for location assignment: assignment rows, warehouses, search text, the active
 * filter (All by default) and per-batch text inputs keyed by string.
 */
package cl.hitch.wmslite.ui.location_assignment

import cl.hitch.wmslite.model.Warehouse

data class LocationAssignmentViewState(
    val assignmentData: List<ProductLocationAssignment> = emptyList(),
    val warehouses: List<Warehouse> = emptyList(),
    val searchQuery: String = "",
    val activeFilter: LocationAssignmentFilter = LocationAssignmentFilter.All,
    val batchItemUiStates: Map<String, BatchItemUiState> = emptyMap()
)
