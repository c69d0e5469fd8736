package cl.hitch.wmslite.ui.audit

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Botón de retroceso de la TopAppBar.
 * Delega en [AuditViewModel.resetState] antes de invocar [goBack].
 *
 * @param model   ViewModel que puede resetear el estado al salir.
 * @param goBack  Navegación hacia atrás (provista por [AuditScreen]).
 */
@Composable
internal fun AuditNavigationIcon(
    model  : AuditViewModel,
    goBack : () -> Unit,
) {
    // Keyed on model and goBack so a new model or navigation callback rebuilds the click lambda
    // instead of calling the old one.
    IconButton(onClick = remember(model, goBack) {
        {
            // Reset runs before goBack, so the state is already cleared when the screen is left.
            model.resetState()
            goBack()
        }
    }) { 
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
