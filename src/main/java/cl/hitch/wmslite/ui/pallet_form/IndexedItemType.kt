package cl.hitch.wmslite.ui.pallet_form

// Content type lookup by index; items carry no content type, so it is always null.
internal class IndexedItemType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range position, matching the key lookup.
        items[index]
        return null
    }
}
