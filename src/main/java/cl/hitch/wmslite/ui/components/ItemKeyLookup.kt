/*
 * Turns a list index into the key computed for that item.
 */
package cl.hitch.wmslite.ui.components

class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = run { key(items[index]) }
}
