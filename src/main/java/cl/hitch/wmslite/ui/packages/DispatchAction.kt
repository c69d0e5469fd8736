/*
 * Callback that launches a coroutine in the given scope to run one of two dispatch steps.
 */
package cl.hitch.wmslite.ui.packages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DispatchAction(
    private val coroutineScope: CoroutineScope,
    private val uiState: PackagesViewState,
    private val viewModel: PackagesViewModel,
) : () -> Unit {
    override operator fun invoke() {
        coroutineScope.launch {
            // When isFinish is true it runs the final dispatch, otherwise the preliminary one.
            if (uiState.isFinish) {
                viewModel.dispatchPackages()
            } else {
                viewModel.preDispatchPackages()
            }
        }
    }
}
