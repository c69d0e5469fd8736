/*
 * One packed line mapped by Gson: package number, pick entry, order line, quantity and item code.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

/**
 * Location, BatchSerie and Comments default to empty strings when omitted.
 */
data class PackingItemParams(
    @SerializedName("PackageNum") val PackageNum: Int,
    @SerializedName("PickEntry") val PickEntry: Int,
    @SerializedName("OrderLineNum") val OrderLineNum: Int,
    @SerializedName("Quantity") val Quantity: Double,
    @SerializedName("ItemCode") val ItemCode: String,
    @SerializedName("Location") val Location: String = "",
    @SerializedName("BatchSerie") val BatchSerie: String = "",
    @SerializedName("Comments") val Comments: String = ""
)
