/*
 * Maps a lazy-list index to a content type by applying the supplied contentType function to the
 * product at that index.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import cl.hitch.wmslite.model.Product

internal class PendingProductsContentTypeLookup(
    private val contentType: (Product) -> Any?,
    private val items: List<Product>,
) : (Int) -> Any?{
    override fun invoke(
        index: Int,
    ): Any? {
        val product = items[index]
        return contentType(product)
    }
}
