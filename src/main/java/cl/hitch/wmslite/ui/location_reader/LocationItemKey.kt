/*
 * Computes each list key from the index and its location string.
 */
package cl.hitch.wmslite.ui.location_reader

class LocationItemKey(
    private val key: (Int, String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
