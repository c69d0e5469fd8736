/*
 * Draws the keyboard icon for manual code entry. It is tinted red while the view state's active
 * scanner is MANUAL and otherwise uses the surrounding content color, so it shows which input mode
 * is active.
 */
package cl.hitch.wmslite.ui.inventory

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import cl.hitch.wmslite.repository.ActiveScanner

@Composable
fun ScanManualIcon(viewState: State<InventoryViewState>) {
    Icon(
        Icons.Filled.Keyboard,
        contentDescription = "Escribir Codigo",
        tint = if (viewState.value.activeScanner == ActiveScanner.MANUAL) {
            Color.Red
        } else LocalContentColor.current
    )
}
