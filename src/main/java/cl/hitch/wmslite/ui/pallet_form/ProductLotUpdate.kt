/*
 * Handles lot edits for one product row: each new string is stored in a copy of product's
 * lotOrSerial and sent with index to onProductUpdate.
 */
package cl.hitch.wmslite.ui.pallet_form

import cl.hitch.wmslite.model.WmsPalletProduct

internal class ProductLotUpdate(private val onProductUpdate: Function2<Int, WmsPalletProduct, Unit>, private val index: Int, private val product: WmsPalletProduct) : Function1<String, Unit> {
    override operator fun invoke(newLot: String) {
        return onProductUpdate(index, product.copy(lotOrSerial = newLot))
    }
}
