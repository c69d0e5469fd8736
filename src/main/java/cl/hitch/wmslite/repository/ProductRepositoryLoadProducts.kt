package cl.hitch.wmslite.repository

import cl.hitch.wmslite.model.DocumentProductData
import cl.hitch.wmslite.model.InventoryCountLocation
import cl.hitch.wmslite.model.Product
import kotlin.jvm.internal.Ref

/**
 * Carga los productos y ubicaciones locales del documento; si no hay productos y no se
 * permite comenzar sin ellos, los obtiene del servidor y los guarda localmente.
 */
internal suspend fun ProductRepository.loadProductsAndLocations(
    productsList: Ref.ObjectRef<List<Product>>,
    locationsList: Ref.ObjectRef<List<InventoryCountLocation>>
) {
    productsList.element = getProductsInLocal()
    locationsList.element = inventoryDao.getInventoryCountLocations(document.id)
    // Remote fetch happens only when no local products exist and starting without products is
    // disallowed.
    if (productsList.element.isEmpty() && !canStartWithoutProducts) {
        val docProducts: DocumentProductData = getProductsRemote()
        productsList.element = docProducts.products
        locationsList.element = docProducts.locations
        productsList.element.forEach {
            addAndSaveProduct(it, true)
        }
        // An empty remote location list keeps the stored locations; otherwise they are replaced,
        // deleting before adding.
        if (locationsList.element.isNotEmpty()) {
            inventoryDao.deleteInventoryCountLocations(document.id)
            inventoryDao.addInventoryCountLocations(locationsList.element)
        }
    }
}
