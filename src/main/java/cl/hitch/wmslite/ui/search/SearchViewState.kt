package cl.hitch.wmslite.ui.search

import cl.hitch.wmslite.model.InventoryItem
import cl.hitch.wmslite.repository.ActiveScanner

// Estados de UI
data class SearchViewState(
    val isLoading: Boolean = false,
    val results: List<InventoryItem>? = null,
    val error: String? = null,
    val target: String? = null,
    val activeScanner: ActiveScanner? = null
)
