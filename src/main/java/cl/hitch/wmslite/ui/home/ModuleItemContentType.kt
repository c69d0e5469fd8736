package cl.hitch.wmslite.ui.home

import cl.hitch.wmslite.model.ModuleItem

/**
 * Content type of the item at a list index; always null.
 */
class ModuleItemContentType(
  private val items: List<ModuleItem>,
) : (Int) -> Any? {
  /**
   * A null result puts every item in one shared content type.
   */
  override operator fun invoke(index: Int): Any? {
    items[index]
    return null
  }
}
