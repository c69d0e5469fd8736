/*
 * Draws the QR scanner icon, red while the active scanner is PRODUCT and in the current content
 * color otherwise. Because activeScanner holds a single value, this icon and the keyboard icon are
 * never both red.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import cl.hitch.wmslite.repository.ActiveScanner

private class PackagesScanIcon(private val uiState: PackagesViewState) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        androidx.compose.material3.Icon(
            imageVector = Icons.Filled.QrCodeScanner,
            contentDescription = "Escanear Producto",
            tint = when (uiState.activeScanner) {
                // Only PRODUCT highlights this icon, while MANUAL and any other value keep the
                // default tint.
                ActiveScanner.PRODUCT -> Color.Red
                else -> LocalContentColor.current
            },
        )
    }
}
