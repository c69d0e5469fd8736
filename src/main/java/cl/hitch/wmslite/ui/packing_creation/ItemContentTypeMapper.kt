/*
 * Turns a per-item content-type function into an index-based one by looking up items[index];
 * out-of-range indexes throw.
 */
package cl.hitch.wmslite.ui.packing_creation

import cl.hitch.wmslite.model.PackingItem

class ItemContentTypeMapper(
    private val contentType: (PackingItem) -> Any?,
    private val items: List<PackingItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
