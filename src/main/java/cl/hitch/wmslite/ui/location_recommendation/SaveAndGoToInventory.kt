/*
 * A callable that launches a coroutine on the given scope which saves the changes, resets the
 * state and then navigates to inventory, in that order.
 */
package cl.hitch.wmslite.ui.location_recommendation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveAndGoToInventory(
    private val coroutineScope: CoroutineScope,
    private val viewModel: LocationRecommendationSelectionViewModel,
    private val goInventory: () -> Unit
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            viewModel.saveChanges()
            viewModel.resetState()
            goInventory()
        }
    }

}
