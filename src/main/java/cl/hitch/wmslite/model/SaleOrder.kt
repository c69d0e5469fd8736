/*
 * Order header decoded by Gson; docDate becomes a java.util.Date, so its JSON text must match the
 * date format Gson accepts.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

import java.util.Date

data class SaleOrder(
    @SerializedName("docNum") val docNum: Int,
    @SerializedName("cardName") val cardName: String,
    @SerializedName("cardCode") val cardCode: String,
    @SerializedName("docDate") val docDate: Date,
    @SerializedName("docEntry") val docEntry: Int,
    @SerializedName("type") val type: String
)
