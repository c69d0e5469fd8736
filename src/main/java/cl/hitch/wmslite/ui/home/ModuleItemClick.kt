package cl.hitch.wmslite.ui.home

import cl.hitch.wmslite.model.ModuleItem

/**
 * Click handler for a module entry of the module dialog.
 */
internal class ModuleItemClick(
  private val onModuleClick: (ModuleItem) -> Unit,
  private val module: ModuleItem,
  private val onDismiss: () -> Unit,
) : Function0<Unit> {
  /**
   * Runs the stored callback with the module captured at construction, then dismisses the dialog.
   */
  override operator fun invoke() {
    onModuleClick(module)
    onDismiss()
  }
}
