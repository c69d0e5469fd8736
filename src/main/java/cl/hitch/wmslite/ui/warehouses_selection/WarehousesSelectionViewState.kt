package cl.hitch.wmslite.ui.warehouses_selection

import cl.hitch.wmslite.model.Warehouse

/**
 * A ui representation of the state of the warehouse selection screen
 */
data class WarehousesSelectionViewState (
    val isLoading: Boolean = true,
    val error: String? = null,
    val warehouses: List<Warehouse>? = null,
    val warehouseOrigin: String? = null,
    val warehouseTarget: String? = null,
    val warehouseOriginSearch: String = "",
    val warehouseTargetSearch: String = "",
)
