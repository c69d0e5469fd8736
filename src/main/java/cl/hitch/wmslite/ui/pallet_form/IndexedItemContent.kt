package cl.hitch.wmslite.ui.pallet_form

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import cl.hitch.wmslite.model.WmsPalletProduct

// Row content for the product at the given position of the pallet content list.
internal class IndexedItemContent(
    private val items: List<WmsPalletProduct>,
    private val onProductUpdate: (Int, WmsPalletProduct) -> Unit,
    private val onProductRemove: (Int) -> Unit
) {
    /**
     * Edits never change items here; they pass a copy of the product with the new lot or quantity,
     * plus its index, to onProductUpdate.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items or this throws before any row is emitted.
        val product = items[index]
        // Callbacks are remembered so the row is not recomposed with new lambda instances each time
        ProductItemRow(
            product,
            remember(onProductUpdate, index, product) {
                { quantity: Double -> onProductUpdate(index, product.copy(quantity = quantity)) }
            },
            remember(onProductUpdate, index, product) {
                { lot: String -> onProductUpdate(index, product.copy(lotOrSerial = lot)) }
            },
            remember(onProductRemove, index) { ProductRemoveAction(onProductRemove, index) }
        )
    }
}
