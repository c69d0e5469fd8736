/*
 * Renders the Material Check glyph as an icon for saving a quantity.
 */
package cl.hitch.wmslite.ui.inventory_detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun SaveIcon() {
    // Default size and tint apply, since no modifier is given.
    Icon(
        imageVector = Icons.Default.Check,
        contentDescription = "Guardar Cantidad"
    )
}
