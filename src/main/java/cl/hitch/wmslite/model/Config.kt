/*
 * Holds an id and seven reception settings, every field being a non-null String, including the
 * partial-approval setting.
 */
package cl.hitch.wmslite.model

data class Config(
    val id: String,
    val receptionPurchaseOrderDraft: String,
    val receptionReserveInvoiceDraft: String,
    val receptionPurchaseOrderDocument: String,
    val receptionReserveInvoiceDocument: String,
    val receptionDefaultWarehouse: String,
    val receptionWarehouse: String,
    val receptionPartialApproval: String
)
