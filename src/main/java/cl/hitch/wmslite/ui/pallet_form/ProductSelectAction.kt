/*
 * Hands the given product straight to the selection callback.
 */
package cl.hitch.wmslite.ui.pallet_form

import cl.hitch.wmslite.model.ProductSearchItem

 private inline fun ProductSelectAction(
        crossinline onProductSelected: (ProductSearchItem) -> Unit,
        product: ProductSearchItem,
    ) {
        onProductSelected(
            product,
        )
    }
