package cl.hitch.wmslite.ui.home

import cl.hitch.wmslite.model.ModuleItem

// Content type of each grid item; no item gets a content type.
internal class ItemsIndexedKeyLambda(
    private val items: List<ModuleItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index, even though the item itself is unused.
        items[index]
        return null
    }
}
