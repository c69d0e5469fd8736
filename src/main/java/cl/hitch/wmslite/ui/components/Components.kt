/*
 * Shows short snackbars from composables when the device is offline or when an error message is
 * present. Both public functions pass their text to one private helper, which starts the snackbar
 * from a LaunchedEffect.
 */
package cl.hitch.wmslite.ui.components

import android.content.Context
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import cl.hitch.wmslite.utils.NetworkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun LaunchSnackBar(
    state: SnackbarHostState,
    message: String,
    scope: CoroutineScope = rememberCoroutineScope()
) {
    // Keyed on the remembered scope and the message, so the snackbar shows once per entry into
    // composition and again whenever the message changes.
    LaunchedEffect(scope, message) {
        // showSnackbar suspends until the snackbar is dismissed. Launching it in the remembered
        // scope means a key change cancels only the effect, not a snackbar already showing.
        scope.launch {
            state.showSnackbar(message, duration = SnackbarDuration.Short)
        }
    }
}

@Composable
fun IfOfflineShowSnackbar(
    snackbarHostState: SnackbarHostState,
    context: Context = LocalContext.current,
) {
    // The message is fixed, so staying offline does not repeat the snackbar until this call leaves
    // and re-enters composition.
    if (!NetworkManager(context).checkForActiveNetwork()) {
        LaunchSnackBar(snackbarHostState, "Sin conexion")
    }
}

@Composable
fun IfErrorShowSnackbar(
    snackbarHostState: SnackbarHostState,
    context: Context = LocalContext.current,
    message: String?
) {
    // Null means no error. The same message is not shown again until it changes.
    if (message != null) {
        LaunchSnackBar(snackbarHostState, message)
    }
}
