/*
 * Shows a QR scanner icon that turns red while the product scanner is active, and otherwise uses
 * the surrounding content color.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import cl.hitch.wmslite.repository.ActiveScanner

@Composable
fun QrScannerIcon(uiState: State<PalletizingUiState>) {
    // Only PRODUCT counts as active; MANUAL and any other value leave the default tint.
    val isActive = uiState.value.activeScanner == ActiveScanner.PRODUCT
    Icon(
        imageVector = Icons.Filled.QrCodeScanner,
        contentDescription = "Escanear Producto",
        tint = if (isActive) Color.Red else LocalContentColor.current
    )
}
