/*
 * Draws a checkbox icon for a selection flag: filled in the theme's primary color when selected, a
 * gray empty outline otherwise.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun BatchSelectionIcon(isSelected: Boolean) {
    // The description is fixed, so only the glyph and tint show the state.
    Icon(
        imageVector = if (isSelected) Icons.Default.CheckBox else Icons.Default.CheckBoxOutlineBlank,
        contentDescription = "Seleccionar",
        tint = if (isSelected) MaterialTheme.colorScheme.primary else Color.Gray
    )
}
