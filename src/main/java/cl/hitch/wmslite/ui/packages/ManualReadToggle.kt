/*
 * Checked-change callback that stores the new value in the shared Compose state, then passes it on
 * to the view model.
 */
package cl.hitch.wmslite.ui.packages

import androidx.compose.runtime.MutableState

internal class ManualReadToggle(
    private val manualCheckedState: MutableState<Boolean>,
    private val viewModel: PackagesViewModel,
) : (Boolean) -> Unit {

    override operator fun invoke(checked: Boolean) {
        manualCheckedState.value = checked
        viewModel.toggleManualRead(checked)
    }
}
