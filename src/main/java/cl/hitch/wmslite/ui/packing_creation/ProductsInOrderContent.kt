/*
 * Adds one ProductItemRow for each entry of state.productsInOrder when this object is invoked on a
 * LazyColumn's LazyListScope.
 */
package cl.hitch.wmslite.ui.packing_creation

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import cl.hitch.wmslite.ui.packing.ProductItemRow

internal class ProductsInOrderContent(
    private val state: PackingCreationState
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
            // The quantity shown for each row comes from the product's stockDocument field.
            items(
                items = state.productsInOrder
            ) { product ->
                ProductItemRow(
                    itemCode = product.itemCode,
                    name = product.name,
                    quantity = product.stockDocument
                )
            }
        }
    }
}
