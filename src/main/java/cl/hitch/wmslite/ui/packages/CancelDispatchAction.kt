/*
 * Forwards a no-argument callback to the view model's dispatch cancellation.
 */
package cl.hitch.wmslite.ui.packages

internal class CancelDispatchAction(
    private val viewModel: PackagesViewModel,
) : () -> Unit {

    override operator fun invoke() {
        viewModel.cancelDispatch()
    }
}
