package cl.hitch.wmslite.ui.audit

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * [SnackbarHost] de la pantalla de auditoría, con 48 dp de margen
 * inferior.
 *
 * @param snackbarHostState Estado del host.
 */
@Composable
internal fun AuditSnackbar(
    snackbarHostState: SnackbarHostState,
) {
    // The 48 dp padding wraps the whole host, so every snackbar it shows sits 48 dp above the
    // bottom of its slot.
    SnackbarHost(
        hostState = snackbarHostState,
        modifier  = Modifier.padding(bottom = 48.dp),
    )
}
