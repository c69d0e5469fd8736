/*
 * Ties a count document to a warehouse, optionally a product and location.
 */
package cl.hitch.wmslite.model

data class InventoryCountLocation(
    val id: String,
    val documentId: String,
    val productCode: String?,
    val productName: String?,
    val warehouse: String,
    val location: String?
)
