/*
 * Turns a per-item key function into an index-based one; the index must lie within items.
 */
package cl.hitch.wmslite.ui.packing_creation

import cl.hitch.wmslite.model.PackingItem

class ItemKeyMapper(
    private val key: (PackingItem) -> Any?,
    private val items: List<PackingItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
