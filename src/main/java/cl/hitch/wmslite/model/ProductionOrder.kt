/*
 * Holds one production order read by Gson, each property bound to the JSON key in its annotation.
 */
package cl.hitch.wmslite.model

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * postDate is a java.util.Date, so the Gson date format must match the JSON; manageBatch and
 * manageSerie stay strings.
 */
data class ProductionOrder(
    @SerializedName("docEntry")
    val docEntry: Int,
    @SerializedName("docNum")
    val docNum: Int,
    @SerializedName("postDate")
    val postDate: Date,
    @SerializedName("cardCode")
    val cardCode: String,
    @SerializedName("cardName")
    val cardName: String,
    @SerializedName("itemCode")
    val itemCode: String,
    @SerializedName("sku")
    val sku: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("warehouse")
    val warehouse: String,
    @SerializedName("stockDocument")
    val stockDocument: Int,
    @SerializedName("manageBatch")
    val manageBatch: String,
    @SerializedName("manageSerie")
    val manageSerie: String
)
