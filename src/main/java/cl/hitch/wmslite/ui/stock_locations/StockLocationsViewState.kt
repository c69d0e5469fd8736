package cl.hitch.wmslite.ui.stock_locations

import cl.hitch.wmslite.model.InventoryItem

// Una fila por ubicacion del articulo en la bodega
data class StockLocationsViewState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val results: List<InventoryItem>? = null
)
