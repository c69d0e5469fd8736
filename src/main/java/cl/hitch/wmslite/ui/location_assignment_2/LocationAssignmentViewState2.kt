/*
 * Immutable screen state for location assignment: product assignment data, warehouses, search
 * text, active filter and per-item input fields.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import cl.hitch.wmslite.model.Warehouse
import cl.hitch.wmslite.ui.location_assignment.LocationAssignmentFilter

/**
 * Every field has a default, so a no-argument instance is an empty starting state with the All
 * filter.
 */
data class LocationAssignmentViewState2(
    val assignmentData: List<ProductLocationAssignment2> = emptyList(),
    val warehouses: List<Warehouse> = emptyList(),
    val searchQuery: String = "",
    val activeFilter: LocationAssignmentFilter = LocationAssignmentFilter.All,
    val batchItemUiStates: Map<String, BatchItemUiState2> = emptyMap()
)
