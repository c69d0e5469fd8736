/*
 * Runs in a coroutine: saveChanges, then resetState, then goInventory, so navigation waits for the
 * save and is skipped if saveChanges throws.
 */
package cl.hitch.wmslite.ui.change_warehouse_assignment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveAndExitClick(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ChangeWarehouseAssignmentViewModel,
    private val goInventory: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            viewModel.saveChanges()
            viewModel.resetState()
            goInventory()
        }
    }
}
