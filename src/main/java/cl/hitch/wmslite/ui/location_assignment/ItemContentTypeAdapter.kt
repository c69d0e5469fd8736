/*
 * Maps an index to its item, then to that item's content type.
 */
package cl.hitch.wmslite.ui.location_assignment

private class ItemContentTypeAdapter(
	private val contentType: (Any?) -> Any?,
	private val items: List<*>,
) : (Int) -> Any? {
	override fun invoke(index: Int): Any? = contentType(items[index])
}
