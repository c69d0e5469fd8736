/*
 * Resets the view model's state, then calls goInventory; used as the Cancel button's click
 * handler.
 */
package cl.hitch.wmslite.ui.change_warehouse_assignment

internal class ResetAndExitClick(
    private val viewModel: ChangeWarehouseAssignmentViewModel,
    private val goInventory: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.resetState()
        goInventory()
    }
}
