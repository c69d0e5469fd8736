/*
 * Adapts a key function that takes both index and item into a lookup by index alone.
 */
package cl.hitch.wmslite.ui.location_assignment

private class IndexedItemKeyAdapter(
	private val key: (Int, Any?) -> Any,
	private val items: List<*>,
) : (Int) -> Any {
	override fun invoke(index: Int): Any = key(index, items[index])
}
