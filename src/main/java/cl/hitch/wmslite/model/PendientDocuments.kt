/*
 * Bundles pending documents into one list per kind: sales orders, transfer requests, purchase
 * orders, reservation invoices, first- and second-revision pickings, and inventory counts.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * reservationInvoices uses PurchaseOrder as its element type, and no list is declared nullable.
 */
data class PendientDocuments (
    @SerializedName("salesOrders")
    val salesOrders: List<SaleOrder>,

    @SerializedName("transferRequests")
    val transferRequests: List<InventoryTransferRequest>,

    @SerializedName("purchaseOrders")
    val purchaseOrders: List<PurchaseOrder>,

    @SerializedName("reservationInvoices")
    val reservationInvoices: List<PurchaseOrder>,

    @SerializedName("pickingsFirstRevision")
    val pickingsFirstRevision: List<PickingList>,

    @SerializedName("pickingsSecondRevision")
    val pickingsSecondRevision: List<PickingList>,

    @SerializedName("inventoryCounts")
    val inventoryCounts: List<InventoryCount>
    )
