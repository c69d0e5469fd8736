/*
 * Holds one purchase order header from JSON; docDate is a java.util.Date, so Gson's date format
 * must match incoming text.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

import java.util.Date

data class PurchaseOrder(
    @SerializedName("docNum")
    val docNum: Int,
    @SerializedName("cardName")
    val cardName:String,
    @SerializedName("cardCode")
    val cardCode: String,
    @SerializedName("docDate")
    val docDate: Date,
    @SerializedName("docEntry")
    val docEntry: Int
)
