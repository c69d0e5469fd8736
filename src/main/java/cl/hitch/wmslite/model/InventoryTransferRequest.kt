/*
 * Holds an inventory transfer request header read by Gson: document entry, number and date, an
 * optional business partner code and name, and the source and destination warehouses.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class InventoryTransferRequest(
    @SerializedName("docDate")
    val docDate: Date,
    @SerializedName("docEntry")
    val docEntry: Int,
    @SerializedName("docNum")
    val docNum: Int,
    @SerializedName("cardCode")
    val cardCode: String?,
    @SerializedName("cardName")
    val cardName: String?,
    @SerializedName("fromWarehouse")
    val fromWarehouse: String,
    @SerializedName("toWarehouse")
    val toWarehouse: String
)
