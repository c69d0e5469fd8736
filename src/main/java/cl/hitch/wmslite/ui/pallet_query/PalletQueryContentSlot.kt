/*
 * Wraps the pallet query screen content in an object that can be used as a composable slot taking
 * the scaffold's inner padding. The object turns a chosen status into a view model call and an
 * update-content click into navigation with the found pallet's id.
 */
package cl.hitch.wmslite.ui.pallet_query

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PalletQueryContentSlot(
	private val uiState: State<PalletQueryViewState>,
	private val snackbarHostState: SnackbarHostState,
	private val scope: CoroutineScope,
	private val viewModel: PalletQueryViewModel,
	private val goPalletUpdate: (String) -> Unit,
) : @Composable (PaddingValues) -> Unit {
	@Composable
	override fun invoke(innerPadding: PaddingValues) {
		// The content gets the State holder itself, so it reads the current value on each
		// recomposition.
		PalletQueryScreenContent(
			viewState = uiState,
			contentPadding = innerPadding,
			snackbarHostState = snackbarHostState,
			onPalletStatusChange = { newStatus ->
				scope.launch {
					// This runs in a coroutine launched in the given scope, not directly in the
					// status callback.
					viewModel.changePalletStatus(newStatus)
				}
			},
			onUpdateContentClick = { goPalletUpdate(uiState.value.foundPallet!!.id) },
		)
	}
}
