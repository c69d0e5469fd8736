/*
 * Renders the Material Clear glyph as a standalone close icon composable.
 */
package cl.hitch.wmslite.ui.inventory_detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun CloseIcon() {
    // No modifier or tint is passed, so Material defaults apply.
    Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = "Cerrar"
    )
}
