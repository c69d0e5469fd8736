/*
 * Composable item content that draws the PackingItem at a given index as a ProductItemRow, for
 * index-based lazy list item calls.
 */
package cl.hitch.wmslite.ui.packing_creation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cl.hitch.wmslite.model.PackingItem
import cl.hitch.wmslite.ui.packing.ProductItemRow

internal class PackingItemRowContent(
    private val items: List<PackingItem>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index has to fall inside items, or this lookup throws.
        val item = items[index]
        ProductItemRow(
            itemCode = item.itemCode,
            name = item.name,
            quantity = item.quantity
        )
    }
}
