/*
 * Resolves an index to its item's key; an out-of-range index throws.
 */
package cl.hitch.wmslite.ui.components

class ItemKeyLookupCopy(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = run { key(items[index]) }
}
