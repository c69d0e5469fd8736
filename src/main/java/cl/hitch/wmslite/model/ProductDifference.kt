/*
 * Pairs an item code with its document stock and its read stock.
 */
package cl.hitch.wmslite.model

data class ProductDifference (
    val itemCode: String,
    val stockDocument: Int,
    val stockRead: Int
)
