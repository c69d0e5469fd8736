/*
 * A suspending wrapper that runs the view model's saveChanges when invoked.
 */
package cl.hitch.wmslite.ui.batch_series

internal class SaveChanges(
    private val viewModel: BatchSeriesViewModel
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        viewModel.saveChanges()
    }
}
