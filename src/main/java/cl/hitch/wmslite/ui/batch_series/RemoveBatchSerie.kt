/*
 * Wraps the view model's remove call as a one-argument callback that takes the Product to remove.
 */
package cl.hitch.wmslite.ui.batch_series

import cl.hitch.wmslite.model.Product

internal class RemoveBatchSerie(
    private val viewModel: BatchSeriesViewModel
) : Function1<Product, Unit> {
    override operator fun invoke(product: Product) {
        viewModel.removeBatchSerie(product)
    }
}
