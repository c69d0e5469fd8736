/*
 * Turns a key function over items into one over indices.
 */
package cl.hitch.wmslite.ui.location_assignment

private class ItemKeyAdapter(
	private val key: (Any?) -> Any,
	private val items: List<*>,
) : (Int) -> Any {
	override fun invoke(index: Int): Any = key(items[index])
}
