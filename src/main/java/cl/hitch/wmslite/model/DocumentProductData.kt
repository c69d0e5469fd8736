/*
 * Pairs a list of products with their inventory-count locations as one immutable value.
 */
package cl.hitch.wmslite.model

data class DocumentProductData (
    val products : List<Product>,
    val locations : List<InventoryCountLocation>
)
