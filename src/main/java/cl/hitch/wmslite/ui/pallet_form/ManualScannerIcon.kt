/*
 * Shows a keyboard icon for manual code entry. It is tinted red while the view state's active
 * scanner is MANUAL, and otherwise uses the inherited content color.
 */
package cl.hitch.wmslite.ui.pallet_form

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import cl.hitch.wmslite.repository.ActiveScanner

@Composable
private fun ManualScannerIcon(viewState: State<PalletFormViewState>) {
    // Reading viewState.value during composition makes the tint follow scanner changes.
    Icon(
        Icons.Filled.Keyboard,
        "Escribir Codigo",
        tint =
        if (viewState.value.activeScanner == ActiveScanner.MANUAL) {
            Color.Red
        } else {
            LocalContentColor.current
        },
    )
}
