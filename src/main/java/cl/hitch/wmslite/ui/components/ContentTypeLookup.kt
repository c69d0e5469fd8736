/*
 * Adapts a per-item content-type function into an index-based lookup over a list.
 */
package cl.hitch.wmslite.ui.components

class ContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = run { contentType(items[index]) }
}
