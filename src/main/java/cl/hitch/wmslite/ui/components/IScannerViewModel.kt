/*
 * Contract for view models that turn scanned codes and quantity changes into a ProductScanResult.
 * Every method suspends, so callers need a coroutine.
 */
package cl.hitch.wmslite.ui.components

import cl.hitch.wmslite.repository.ProductScanResult

interface IScannerViewModel {
    /**
     * The meaning of a null validWarehouse is left to each implementation.
     */
    suspend fun processScanCode(code: String, validWarehouse: String?): ProductScanResult
    suspend fun processLocationScanCode(code: String, validWarehouse: String?): ProductScanResult
    suspend fun processScanCodeWithLocation(code: String, location: String, validWarehouse: String?): ProductScanResult
    suspend fun changeProductQuantity(quantity: Int): ProductScanResult
    suspend fun addProductQuantity(): ProductScanResult
}
