/*
 * A suspending callback that runs the view model's getBatchSeries, so it must be called from a
 * coroutine.
 */
package cl.hitch.wmslite.ui.batch_series

internal class LoadBatchSeries(
    private val viewModel: BatchSeriesViewModel
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        viewModel.getBatchSeries()
    }
}
