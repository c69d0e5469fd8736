/*
 * Draws the keyboard icon. It is tinted red while the view state's active scanner is MANUAL, and
 * takes the surrounding content color otherwise.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import cl.hitch.wmslite.repository.ActiveScanner

private class PackagesManualIcon(private val uiState: PackagesViewState) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Filled.Keyboard,
            contentDescription = "Escribir Codigo",
            tint = when (uiState.activeScanner) {
                // Every other scanner value, PRODUCT included, falls back to LocalContentColor, so
                // the icon matches the content color of its container.
                ActiveScanner.MANUAL -> Color.Red
                else -> LocalContentColor.current
            },
        )
    }
}
