/*
 * Builds the screen that reports the outcome of sending a document and lets the user leave or try
 * again. Everything shown is driven by the view model's uiState: the bottom bar picks its buttons
 * from success, error and canFinish. The full body is drawn by SendScreenContent, which gets the
 * same state and snackbar host. The close icon clears the view model state before navigating back,
 * but the system back gesture only navigates.
 */
package cl.hitch.wmslite.ui.send

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SendScreen(
    goBack: () -> Unit,
    goHome: () -> Unit,
    viewModel: SendViewModel
) {
    val uiState = viewModel.uiState
    // Remembered so the same host survives recomposition and SendScreenContent keeps showing
    // snackbars through it.
    val snackbarHostState = remember { SnackbarHostState() }
    // This scope is tied to the composition, so a send still running when the screen leaves
    // composition is cancelled.
    val coroutineScope = rememberCoroutineScope()

    // Unlike the close icon, this does not call resetState, so the view model keeps its result.
    BackHandler {
        goBack()
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {},
                    actions = {
                        IconButton({
                            // Reset happens before navigation so the state is cleared while the
                            // view model is still in reach.
                            viewModel.resetState()
                            goBack()
                        }) {
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    }
                )
            },
            bottomBar = {
                BottomAppBar {
                    // If canFinish is true, only this button shows, even when error is set; with
                    // success and error both set and canFinish false, both buttons appear.
                    if (!uiState.success.isNullOrEmpty() || uiState.canFinish) {
                        TextButton(onClick = {
                            goHome()
                        }) {
                            Text("Ir al inicio")
                        }
                    }
                    // Retry is offered only while the failure is recoverable
                    if (!uiState.error.isNullOrEmpty() && !uiState.canFinish) {
                        // The send runs in the composition scope rather than the click callback.
                        TextButton(onClick = {
                            coroutineScope.launch { viewModel.sendDocument() }
                        }) {
                            Text("Reintentar")
                        }
                    }
                }
            },
            snackbarHost = {
                SnackbarHost(hostState = snackbarHostState, modifier = Modifier.padding(bottom = 48.dp))
            }
        ) { innerPadding ->
            SendScreenContent(snackbarHostState, uiState, innerPadding)
        }
    }
}
