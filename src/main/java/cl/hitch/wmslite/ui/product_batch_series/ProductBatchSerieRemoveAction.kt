/*
 * Wraps the view model's batch-serie removal as a plain (ProductBatchSerie) -> Unit function value
 * for callers.
 */
package cl.hitch.wmslite.ui.product_batch_series

import cl.hitch.wmslite.model.ProductBatchSerie

class ProductBatchSerieRemoveAction(
    private val viewModel: ProductBatchSeriesViewModel
) : (ProductBatchSerie) -> Unit {
    override fun invoke(batchSerie: ProductBatchSerie) {
        viewModel.removeBatchSerie(batchSerie)
    }
}
