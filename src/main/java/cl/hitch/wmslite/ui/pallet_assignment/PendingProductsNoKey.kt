package cl.hitch.wmslite.ui.pallet_assignment

import cl.hitch.wmslite.model.Product

/**
 * Returns null for every product, so all rows share one content type.
 */
object PendingProductsNoKey : (Product) -> Any? {
    override fun invoke(product: Product): Any? {
        return null  // Items have no specific content type
    }
}
