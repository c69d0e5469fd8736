/*
 * Returns null for every index, though reading items[index] still throws when the index is out of
 * range.
 */
package cl.hitch.wmslite.ui.location_assignment

private class IndexedNullContentType(
	private val items: List<*>,
) : (Int) -> Any? {
	override fun invoke(index: Int): Any? {
		items[index]
		return null
	}
}
