/*
 * Pairs an operation type string with the pallet product it affects.
 */
package cl.hitch.wmslite.model

data class PalletOperation(
    val operationType: String,
    val product: WmsPalletProduct
)
