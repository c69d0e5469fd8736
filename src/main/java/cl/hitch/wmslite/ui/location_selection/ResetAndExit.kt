/*
 * Cancel action that clears the view model state and then navigates to inventory, without saving.
 */
package cl.hitch.wmslite.ui.location_selection

internal class ResetAndExit(
    private val viewModel: LocationSelectionViewModel,
    private val goInventory: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.resetState()
        goInventory()
    }
}
