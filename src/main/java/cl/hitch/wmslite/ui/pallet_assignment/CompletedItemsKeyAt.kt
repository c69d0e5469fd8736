/*
 * Maps a list index to the key computed for the product at that index.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import cl.hitch.wmslite.model.Product

class CompletedItemsKeyAt(
    private val key: (Product) -> Any?,
    private val items: List<Product>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
