/*
 * Suspending action driven by the same isFinish flag as the label: it calls dispatchPackages when
 * finishing and preDispatchPackages otherwise.
 */
package cl.hitch.wmslite.ui.packages

internal class PackagesDispatchEffect(private val uiState: PackagesViewState, private val viewModel: PackagesViewModel): suspend () -> Unit {

    override suspend fun invoke() {
        if (uiState.isFinish) {
            viewModel.dispatchPackages()
        } else {
            viewModel.preDispatchPackages()
        }
    }
}
