package cl.hitch.wmslite.ui.home

import cl.hitch.wmslite.model.ModuleItem

/* Key lookup for an indexed grid item. */
class ScreenContentItemKey(
    private val key: (Int, ModuleItem) -> Any,
    private val items: List<ModuleItem>
) : Function1<Int, Any> {
    /**
     * index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
