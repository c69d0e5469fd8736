package cl.hitch.wmslite.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import cl.hitch.wmslite.model.ModuleItem

/**
 * Label shown inside the button of a module entry.
 */
internal class ModuleLabelText(
  private val module: ModuleItem,
) {
  @Composable
  operator fun invoke(
    textButtonScope: RowScope,
  ) {
    // Shows module.label as given, with only the default Text style.
    Text(text = module.label)
  }
}
