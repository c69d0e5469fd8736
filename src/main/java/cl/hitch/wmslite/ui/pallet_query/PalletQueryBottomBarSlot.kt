/*
 * Wraps the pallet query bottom bar in an object that can be used as a no-argument composable
 * slot.
 */
package cl.hitch.wmslite.ui.pallet_query

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class PalletQueryBottomBarSlot(private val uiState: State<PalletQueryViewState>, private val viewModel: PalletQueryViewModel) : @Composable () -> Unit {
	@Composable
	override fun invoke() {
		// The bar gets the shared state and a bound reference to the scanner toggle, not the view
		// model itself.
		PalletQueryBottomBar(uiState, viewModel::toggleActiveScanner)
	}
}
