/*
 * Shows the product-scan icon, tinted red while the active scanner is PRODUCT and otherwise the
 * inherited content color.
 */
package cl.hitch.wmslite.ui.pallet_form

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import cl.hitch.wmslite.repository.ActiveScanner

@Composable
internal fun ProductScannerIcon(viewState: State<PalletFormViewState>) {
    Icon(
        Icons.Filled.QrCodeScanner,
        "Escanear Producto",
        tint =
        if (viewState.value.activeScanner == ActiveScanner.PRODUCT) {
            // Only PRODUCT turns the icon red, so MANUAL or any other scanner keeps the default
            // tint.
            Color.Red
        } else {
            LocalContentColor.current
        },
    )
}
