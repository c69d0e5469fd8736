/*
 * Turns a list index into the content type of the item stored there.
 */
package cl.hitch.wmslite.ui.components

class ContentTypeLookupCopy(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = run { contentType(items[index]) }
}
