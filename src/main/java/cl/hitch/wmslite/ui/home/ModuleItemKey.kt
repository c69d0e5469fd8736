package cl.hitch.wmslite.ui.home

import cl.hitch.wmslite.model.ModuleItem

/**
 * Maps a list index to the key of the item at that index.
 */
class ModuleItemKey(
  private val key: (index: Int, module: ModuleItem) -> Any,
  private val items: List<ModuleItem>,
) : (Int) -> Any {
  /**
   * Throws IndexOutOfBoundsException for an index outside items.
   */
  override operator fun invoke(index: Int): Any = key.invoke(index, items[index])
}
