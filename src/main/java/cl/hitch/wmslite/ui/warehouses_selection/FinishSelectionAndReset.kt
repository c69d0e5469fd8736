/*
 * Completes the warehouse selection on the view model, then clears its state, then navigates back
 * to the Transfer module.
 */
package cl.hitch.wmslite.ui.warehouses_selection

import cl.hitch.wmslite.model.ModuleType

internal suspend fun finishSelectionAndReset(
    viewModel: WarehousesSelectionViewModel,
    goBack: (ModuleType) -> Unit,
) {
    viewModel.finishSelection()
    viewModel.resetState()
    goBack(ModuleType.Transfer)
}
