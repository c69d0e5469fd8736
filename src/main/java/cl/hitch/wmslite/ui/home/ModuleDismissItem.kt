/*
 * Draws the closing entry of the module dialog, a "Cancelar" text button that calls the dismiss
 * callback it was built with, using the theme's medium shape.
 */
package cl.hitch.wmslite.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

/**
 * Last list item of the module dialog: an end-aligned button that dismisses it.
 */
internal class ModuleDismissItem(
  private val onDismiss: () -> Unit,
) {
  @Composable
  operator fun invoke(
    itemScope: LazyItemScope,
  ) {
    val shape: Shape = MaterialTheme.shapes.medium
    // fillMaxWidth gives the item the whole row, then wrapContentWidth(End) shrinks the button to
    // its own size and pins it to the right edge; swapping the two calls would stop it filling the
    // row.
    val modifier = Modifier
      .fillMaxWidth()
      .wrapContentWidth(Alignment.End)
    TextButton(
      onClick = onDismiss,
      modifier = modifier,
      shape = shape,
      content = { Text(text = "Cancelar") },
    )
  }
}
