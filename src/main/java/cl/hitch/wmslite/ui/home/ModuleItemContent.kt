/*
 * Draws the button for one module by list index, with a click that passes that module to the
 * callback and then closes the dialog.
 */
package cl.hitch.wmslite.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cl.hitch.wmslite.model.ModuleItem

/**
 * Button for the module at a list index of the module dialog.
 */
class ModuleItemContent(
  private val items: List<ModuleItem>,
  private val onModuleClick: (ModuleItem) -> Unit,
  private val onDismiss: () -> Unit,
) {
  @Composable
  operator fun invoke(
    itemScope: LazyItemScope,
    index: Int,
  ) {
    // Index must lie within items, otherwise the lookup throws IndexOutOfBoundsException.
    val module: ModuleItem = items[index]
    // The click handler is remembered per callback and module, so a new ModuleItemClick is built
    // only when one of them changes.
    TextButton(
      onClick = remember(onModuleClick, module, onDismiss) {
        ModuleItemClick(
          onModuleClick = onModuleClick,
          module = module,
          onDismiss = onDismiss
        )
      },
      content = { ModuleLabelText(module)(this) },
    )
  }
}
