/*
 * Shows a keyboard icon that turns red while manual code entry is the active scanner, and
 * otherwise uses the surrounding content color.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import cl.hitch.wmslite.repository.ActiveScanner

@Composable
fun KeyboardIcon(uiState: State<PalletizingUiState>) {
    // Reads the state's value during composition, so the icon recomposes when activeScanner
    // changes.
    val isActive = uiState.value.activeScanner == ActiveScanner.MANUAL
    Icon(
        imageVector = Icons.Filled.Keyboard,
        contentDescription = "Escribir Codigo",
        tint = if (isActive) Color.Red else LocalContentColor.current
    )
}
