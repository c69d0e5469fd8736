/*
 * Draws the product at a lazy-list index as a ProductAssignmentCard. It passes the shared
 * selected-item set and the selection callback through unchanged and does not use the
 * LazyItemScope argument.
 */
package cl.hitch.wmslite.ui.pallet_assignment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import cl.hitch.wmslite.model.Product

public class PendingProductsItemContent(
    private val items: List<Product>,
    private val selectedItems: Set<String>,
    private val onItemSelect: (String) -> Unit,
) : @Composable ((LazyItemScope, Int) -> Unit) {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val product = items[index]
        ProductAssignmentCard(product, selectedItems, onItemSelect)
    }
}
