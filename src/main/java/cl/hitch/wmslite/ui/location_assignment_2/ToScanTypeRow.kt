package cl.hitch.wmslite.ui.location_assignment_2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import cl.hitch.wmslite.repository.ActiveScanner

/**
 * Counterpart of the origin row: every button here sets the scan type to TO along with the
 * scanner.
 */
@Composable
private fun ToScanTypeRow(
    scanType: MutableState<LocationScanType>,
    activeScanner: MutableState<ActiveScanner>,
) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        IconButton(
            onClick = { scanType.value = LocationScanType.TO; activeScanner.value = ActiveScanner.PRODUCT },
            content = { AppIcon(icon = AppIcons.Product, contentDescription = "Escanear Producto") }
        )
        // Both buttons keep TO and differ only in PRODUCT versus MANUAL input.
        IconButton(
            onClick = { scanType.value = LocationScanType.TO; activeScanner.value = ActiveScanner.MANUAL },
            content = { AppIcon(icon = AppIcons.Manual, contentDescription = "Ingreso Manual") }
        )
    }

}
