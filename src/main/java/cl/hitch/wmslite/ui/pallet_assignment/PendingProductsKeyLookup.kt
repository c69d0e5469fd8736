/*
 * Maps a lazy-list index to an item key by applying the supplied key function to the product at
 * that index.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import cl.hitch.wmslite.model.Product

internal class PendingProductsKeyLookup(
    private val key: (Product) -> Any,
    private val items: List<Product>,
) : (Int) -> Any {
    override fun invoke(
        index: Int,
    ): Any {
        val product = items[index]
        return key(product)
    }
}
