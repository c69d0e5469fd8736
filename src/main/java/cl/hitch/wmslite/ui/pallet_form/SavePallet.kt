/*
 * Creates the current pallet when it has no code yet, and otherwise updates it.
 */
package cl.hitch.wmslite.ui.pallet_form

import androidx.compose.runtime.State

internal suspend inline fun savePallet(
    uiState: State<PalletFormViewState>,
    viewModel: PalletFormViewModel,
) {
    // The `!!` throws if no pallet is loaded.
    if (uiState.value.pallet!!.palletCode == null) {
        viewModel.createPallet()
    } else {
        viewModel.updatePallet()
    }
}
