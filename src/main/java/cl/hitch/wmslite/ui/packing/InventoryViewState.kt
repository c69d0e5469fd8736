/*
 * Holds an immutable snapshot of the packing inventory screen's state. It starts as loading on tab
 * 0, neither sending nor successful.
 */
package cl.hitch.wmslite.ui.packing

import cl.hitch.wmslite.model.DocumentItem
import cl.hitch.wmslite.model.PackingItem
import cl.hitch.wmslite.model.Product

/**
 * Unlike the nullable products and document, packingItems defaults to an empty list, so it never
 * needs a null check.
 */
data class InventoryViewState(
    val isLoading: Boolean = true,
    val products: List<Product>? = null,
    val packingItems: List<PackingItem> = emptyList(),
    val document: DocumentItem? = null,
    val error: String? = null,
    val message: String? = null,
    val isSuccess: Boolean = false,
    val isSending: Boolean = false,
    val selectedTab: Int = 0
)
