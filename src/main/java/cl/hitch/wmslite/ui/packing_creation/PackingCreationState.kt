/*
 * Immutable state of the packing-creation screen, covering order products, the package being
 * filled, all generated packages and the entry inputs, with every field defaulting to an empty
 * start.
 */
package cl.hitch.wmslite.ui.packing_creation

import cl.hitch.wmslite.model.PackingItem
import cl.hitch.wmslite.model.Product

/**
 * All fields are val, so updates need a new instance, for example via copy(); quantity stays raw
 * text defaulting to "1", and packageCounter starts at 1.
 */
data class PackingCreationState(
    val productsInOrder: List<Product> = emptyList(),
    val originalProducts: List<Product> = emptyList(), // Productos originales del pedido
    val currentPackageItems: List<PackingItem> = emptyList(),
    val allGeneratedPackages: List<PackingItem> = emptyList(),
    val selectedItemCode: String? = null,
    val barcode: String = "",
    val quantity: String = "1",
    val isManual: Boolean = false,
    val message: String? = null,
    val packageCounter: Int = 1
)
