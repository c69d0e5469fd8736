package cl.hitch.wmslite.ui.packages

// Content type of each list item; every item has none.
private class PackageItemKey(private val items: List<String>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // Indexing still throws for an index outside the list, even though the value is discarded.
        items[index]
        return null
    }
}
