/*
 * A click handler that clears the view model state, then runs the supplied back navigation.
 */
package cl.hitch.wmslite.ui.batch_series

internal class ResetAndGoBack(
    private val viewModel: BatchSeriesViewModel,
    private val goBack: () -> Unit
) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.resetState()
        goBack()
    }
}
