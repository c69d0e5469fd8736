/*
 * Builds the row of actions in the packages bottom bar from values passed at construction. The
 * main button launches a coroutine that calls LoadPackages. The other buttons call the view model
 * to cancel the dispatch or to switch the active scanner. Every label and toggle decision reads
 * the uiState held by this instance, so the buttons reflect the state the instance was built with.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cl.hitch.wmslite.repository.ActiveScanner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BottomAppBarRowContent(
    coroutineScope: CoroutineScope,
    uiState: PackagesViewState,
    viewModel: PackagesViewModel,

    ) {
    private val coroutineScope: CoroutineScope = coroutineScope

    private val uiState: PackagesViewState = uiState

    private val viewModel: PackagesViewModel = viewModel

    /**
     * LoadPackages runs in a coroutine launched in the given scope, so the click handler returns
     * at once and the work is bound to that scope's lifetime.
     */
    private fun launchPackages(
        coroutineScope: CoroutineScope, uiState: PackagesViewState, viewModel: PackagesViewModel,
    ) {
        coroutineScope.launch {
            LoadPackages(uiState, viewModel)

        }
    }

    // Bottom bar actions: main button, cancel button once finished, and the scanner toggles otherwise.
    @Composable
    operator fun invoke(bottomAppBarScope: RowScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = { launchPackages(coroutineScope, uiState, viewModel) }) {
                ScanLabelContent(uiState)
            }
            if (uiState.isFinish) {
                TextButton(onClick = {
                    viewModel.cancelDispatch()
                }) {
                    Text("Terminar sin despachar")
                }
            }
            // The weighted spacer takes all leftover width. This pushes the scanner toggles to the
            // end of the row while the main and cancel buttons stay at the start.
            Spacer(modifier = Modifier.weight(1.0f))
            if (!uiState.isFinish) {
                // Each toggle sends null when its own scanner is already active, so a second tap
                // switches it off. For example, with PRODUCT active, a tap here sends null and a
                // tap on the keyboard button sends MANUAL.
                IconButton(onClick = {
                    viewModel.toggleActiveScanner(
                        if (uiState.activeScanner == ActiveScanner.PRODUCT) null else ActiveScanner.PRODUCT,
                    )
                }) {
                    Icon(
                        imageVector = Icons.Filled.QrCodeScanner,
                        contentDescription = if (uiState.activeScanner != ActiveScanner.PRODUCT) "Activar lector" else "Desactivar lector",
                    )
                }
                Spacer(Modifier.width(8.dp))
                IconButton(onClick = {
                    viewModel.toggleActiveScanner(
                        if (uiState.activeScanner == ActiveScanner.MANUAL) null else ActiveScanner.MANUAL,
                    )
                }) {
                    Icon(
                        imageVector = Icons.Filled.Keyboard,
                        contentDescription = if (uiState.activeScanner != ActiveScanner.MANUAL) "Activar teclado" else "Desactivar teclado",
                    )
                }
            }
        }
    }
}
