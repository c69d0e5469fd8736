package cl.hitch.wmslite.ui.location_reader

class LocationItemContentType(
    private val items: List<String>,
) : (Int) -> Any? {
    // All items share the same (null) content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // Indexing throws for an out-of-range index before returning null.
        items[index]
        return null
    }
}
