/*
 * Handles quantity edits for one product row: each new value is stored in a copy of product's
 * quantity and sent with index to onProductUpdate.
 */
package cl.hitch.wmslite.ui.pallet_form

import cl.hitch.wmslite.model.WmsPalletProduct

internal class ProductQuantityUpdate(private val onProductUpdate: Function2<Int, WmsPalletProduct, Unit>, private val index: Int, private val product: WmsPalletProduct) : Function1<Double, Unit> {
    override operator fun invoke(it: Double) {
        return onProductUpdate(index, product.copy(quantity = it))
    }
}
