/*
 * Identifies a batch or serial number and its quantity for one item.
 */
package cl.hitch.wmslite.model

data class BatchSerieItem(
    val number: String,
    val quantity: Int,
    val expDate: String?,
    val itemCode: String,
    val whsCode: String,
    val binCode: String?
)
