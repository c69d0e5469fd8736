/*
 * Draws a row of two icon buttons that make the source location the scan target and choose how it
 * is entered. Both buttons write FROM into the caller's scan type state. They differ only in the
 * mode written to the active scanner state: scanning or manual input. Because both are
 * MutableState, composables reading them recompose after a press.
 */
package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import cl.hitch.wmslite.R
import cl.hitch.wmslite.repository.ActiveScanner

@Composable
internal fun ScanTypeRow(
    scanType: MutableState<LocationScanType?>,
    activeScanner: MutableState<ActiveScanner?>,
) {
    // --- From Options Row ---
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Scan button: sets the scan type to FROM and the active scanner to PRODUCT.
            IconButton(
                onClick = { scanType.value = LocationScanType.FROM; activeScanner.value = ActiveScanner.PRODUCT },
                content = { Icon(painter = painterResource(id = R.drawable.qr_code_scanner_24px), contentDescription = "Escanear Producto") }
            )
            // Manual button: keeps the FROM scan type but sets the active scanner to MANUAL.
            IconButton(
                onClick = { scanType.value = LocationScanType.FROM; activeScanner.value = ActiveScanner.MANUAL },
                content = { Icon(Icons.Default.Edit, contentDescription = "Ingreso Manual") }
            )
        }

}
