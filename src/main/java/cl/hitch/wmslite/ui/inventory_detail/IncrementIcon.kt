/*
 * Renders the Material Add glyph as an icon for adding one to a quantity.
 */
package cl.hitch.wmslite.ui.inventory_detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun IncrementIcon() {
    // Screen readers announce the contentDescription text for this icon.
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = "Sumar uno a la cantidad"
    )
}
