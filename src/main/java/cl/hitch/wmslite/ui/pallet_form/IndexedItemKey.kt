package cl.hitch.wmslite.ui.pallet_form

// Adapts an (index, item) key function to an index-only key lookup over `items`.
internal class IndexedItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before key is called.
     */
    override fun invoke(index: Int): Any? = key(index, items[index])
}
