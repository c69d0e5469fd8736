/*
 * Draws the QR scanner icon for product scanning. It is tinted red while the view state's active
 * scanner is PRODUCT and otherwise uses the surrounding content color, marking the current input
 * mode.
 */
package cl.hitch.wmslite.ui.inventory

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import cl.hitch.wmslite.repository.ActiveScanner

@Composable
fun ScanProductIcon(viewState: State<InventoryViewState>) {
    Icon(
        Icons.Filled.QrCodeScanner,
        contentDescription = "Escanear Producto",
        tint = if (viewState.value.activeScanner == ActiveScanner.PRODUCT) {
            Color.Red
        } else LocalContentColor.current
    )
}
