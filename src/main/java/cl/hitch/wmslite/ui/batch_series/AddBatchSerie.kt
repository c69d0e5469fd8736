/*
 * Wraps the view model's add call as a plain three-argument callback.
 */
package cl.hitch.wmslite.ui.batch_series

internal class AddBatchSerie(
    private val viewModel: BatchSeriesViewModel
) : Function3<String, Int, String?, Unit> {
    override operator fun invoke(
        number: String,
        quantity: Int,
        note: String?
    ) {
        // Arguments pass through unchanged, and the note may be null.
        viewModel.addBatchSerie(number, quantity, note)
    }
}
