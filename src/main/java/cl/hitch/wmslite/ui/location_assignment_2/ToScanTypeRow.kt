/*
 * Draws two icon buttons that make the destination location the scan target and choose how it is
 * entered. Each press writes TO into the caller's scan type state and a mode into the active
 * scanner state, so one click changes both.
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
internal fun ToScanTypeRow(
    scanType: MutableState<LocationScanType?>,
    activeScanner: MutableState<ActiveScanner?>,
) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // Scan button: pairs TO with PRODUCT.
        IconButton(
            onClick = { scanType.value = LocationScanType.TO; activeScanner.value = ActiveScanner.PRODUCT },
            content = { Icon(painter = painterResource(id = R.drawable.qr_code_scanner_24px), contentDescription = "Escanear Producto") }
        )
        // Manual button: pairs TO with MANUAL.
        IconButton(
            onClick = { scanType.value = LocationScanType.TO; activeScanner.value = ActiveScanner.MANUAL },
            content = { Icon(Icons.Default.Edit, contentDescription = "Ingreso Manual") }
        )
    }

}
