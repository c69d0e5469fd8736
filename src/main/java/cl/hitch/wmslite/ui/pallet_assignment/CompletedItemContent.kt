package cl.hitch.wmslite.ui.pallet_assignment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cl.hitch.wmslite.model.Product

/**
 * Renders each completed product row using the summary card component.
 */
class CompletedItemContent(
    private val items: List<Product>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The product is looked up by position on each render, so the index must stay within items
        // or the lookup throws.
        val product = items[index]
        CompletedProductSummaryCard(product)
    }
}
