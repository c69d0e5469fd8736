/*
 * Lays out the packages screen body inside the scaffold padding. The progress indicator is always
 * composed with the loading flag, then the state chooses between FinishContent and ScreenContent.
 * Error and offline snackbar helpers are layered on top in the same box.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import cl.hitch.wmslite.ui.components.IfErrorShowSnackbar
import cl.hitch.wmslite.ui.components.IfOfflineShowSnackbar
import cl.hitch.wmslite.ui.components.ShowProgressIndicator

internal class ScaffoldBodyContent(
    uiState: PackagesViewState,
    viewModel: PackagesViewModel,
    snackbarHostState: SnackbarHostState,

    ) {
    private val uiState: PackagesViewState = uiState

    private val viewModel: PackagesViewModel = viewModel

    private val snackbarHostState: SnackbarHostState = snackbarHostState

    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Box(modifier = Modifier.padding(innerPadding), contentAlignment = Alignment.TopStart, propagateMinConstraints = false) {
            ShowProgressIndicator(uiState.isLoading)

            // Content is only shown once loading is done; a finished dispatch asks for the transport name.
            if (!uiState.isLoading) {
                if (uiState.isFinish) {
                    // A null result from FinishContent reaches setTransportName as an empty
                    // string, so the view model is never given a null name.
                    FinishContent { viewModel.setTransportName(it ?: "") }
                } else {
                    ScreenContent(uiState)
                }
            }

            // Both snackbar helpers are composed regardless of the loading or finish flags and
            // share the host state given at construction.
            IfErrorShowSnackbar(snackbarHostState, message = uiState.error)
            IfOfflineShowSnackbar(snackbarHostState)
        }
    }
}
