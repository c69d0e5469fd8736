/*
 * Maps a list index to the content type of the product there; an invalid index throws.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import cl.hitch.wmslite.model.Product

class CompletedItemsContentTypeAt(
    private val contentType: (Product) -> Any?,
    private val items: List<Product>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
