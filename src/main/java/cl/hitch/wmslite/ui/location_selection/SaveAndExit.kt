/*
 * Save action that persists changes, resets the view model state, then navigates to inventory, all
 * in one coroutine so each step follows the previous one.
 */
package cl.hitch.wmslite.ui.location_selection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveAndExit(
    private val scope: CoroutineScope,
    private val viewModel: LocationSelectionViewModel,
    private val goInventory: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // If saveChanges throws, the reset and navigation steps are skipped.
        scope.launch {
            viewModel.saveChanges()
            viewModel.resetState()
            goInventory()
        }
    }
}
